/*
 * Runs the MIDlet in MicroEmulator's headless host and drives GameView with key and pointer
 * events. The tests check the screens it switches to, the record store, the key check, word
 * wrapping and play on level one. Every test shares the static midlet and view found at start, and
 * each begins back on the main menu. The @Order values run the first-start check before the store
 * is changed and the exit test last, since it ends the MIDlet.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The game as MicroEmulator's headless runtime starts it, with its record store in memory.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KnightMIDletTest
{
  static KnightMIDlet midlet;
  static GameView view;

  @BeforeAll
  static void startHost() throws Exception
  {
    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "KnightMIDlet" });
    // Waits up to 100 times 50 ms for the game's view to become current.
    for (int i = 0; (i < 100) && !(display() instanceof GameView); i++)
      Thread.sleep(50);
    midlet = (KnightMIDlet) MIDletBridge.getCurrentMIDlet();
    view = (GameView) Display.getDisplay(midlet).getCurrent();
  }

  static Object display()
  {
    // Null once no MIDlet is current, as after exit.
    return MIDletBridge.getCurrentMIDlet() == null ? null : Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
  }

  // the host hands a new current screen over on its own thread
  static void assertShown(Object expected) throws InterruptedException
  {
    // Polls up to two seconds, then asserts, so a wrong screen fails with both values shown.
    for (int i = 0; (i < 100) && (display() != expected); i++)
      Thread.sleep(20);
    assertSame(expected, display());
  }

  @BeforeEach
  void backToMenu()
  {
    // Tests leave the view on other screens or another Displayable current, so both are reset.
    view.setScreen(1);
    Display.getDisplay(midlet).setCurrent(view);
  }

  static void press(int gameAction)
  {
    // Uses the view's own mapping from game action to key code, so no device key numbers are fixed
    // here.
    view.keyPressed(view.getKeyCode(gameAction));
  }

  static MainMenuScreen menu()
  {
    return (MainMenuScreen) view.screen;
  }

  // the unregistered menu: Start, How to play, Register, Exit
  static final int START = 0, HELP = 1, REGISTER = 2, EXIT = 3;

  static void select(int item)
  {
    while (menu().selected != item)
      press(Canvas.DOWN);
    press(Canvas.FIRE);
  }

  @Test
  @Order(1)
  void startShowsMainMenuUnregistered()
  {
    // Runs on the store that loadSettings just created: unregistered, with four menu items.
    assertFalse(midlet.isRegistered);
    assertEquals(4, menu().itemCount);

    // A saved game past level one adds a fifth item once the menu is rebuilt; the level is set
    // back to 0 for later tests.
    midlet.currentLevel = 1;
    midlet.hasSavedGame = true;
    view.setScreen(1);
    midlet.currentLevel = 0;
    assertEquals(5, menu().itemCount);
  }

  @Test
  void menuKeysWrapAndTapOpens()
  {
    press(Canvas.UP);
    // Up from the first item wraps to the last, and key 2 also moves up.
    assertEquals(menu().itemCount - 1, menu().selected);
    view.keyPressed(Canvas.KEY_NUM2);
    assertEquals(menu().itemCount - 2, menu().selected);
    press(Canvas.DOWN);
    press(Canvas.DOWN);
    assertEquals(0, menu().selected);
    // The y value is measured in a 320-pixel-tall layout centred on the screen and lands on the
    // item that opens the help screen.
    view.pointerPressed(view.getWidth() / 2, (view.getHeight() - 320) / 2 + 95 + 2 * 22 + 1);
    assertTrue(view.screen instanceof HowToPlayScreen);
  }

  @Test
  void howToPlayScrollsAndReturns()
  {
    select(HELP);
    HowToPlayScreen help = (HowToPlayScreen) view.screen;
    assertTrue(help.textPanel.lines.size() > 5);
    press(Canvas.DOWN);
    view.keyPressed(Canvas.KEY_NUM8);
    // A game-action down and key 8 each scroll one line.
    assertEquals(2, help.textPanel.topLine);
    // The arrows sit in a 72-pixel-wide area above the bottom margin; a tap near its top scrolls
    // up and one near its bottom scrolls down.
    int arrowX = (view.getWidth() - 72) / 2;
    view.pointerPressed(arrowX + 1, view.getHeight() - 4 - 40 + 1);
    assertEquals(1, help.textPanel.topLine);
    view.pointerPressed(arrowX + 1, view.getHeight() - 4 - 1);
    assertEquals(2, help.textPanel.topLine);
    press(Canvas.FIRE);
    assertTrue(view.screen instanceof MainMenuScreen);
    select(HELP);
    // A tap at this point of the same area returns to the menu, as fire does.
    view.pointerPressed(arrowX + 22 + 1, view.getHeight() - 4 - 30 + 1);
    assertTrue(view.screen instanceof MainMenuScreen);
  }

  @Test
  void levelSelectOffersLevelOneUnregistered() throws Exception
  {
    select(START);
    LevelSelectScreen levels = (LevelSelectScreen) view.screen;
    // The level list is its own Displayable, made current on the host's thread, hence the wait.
    assertShown(levels.levelList);
    assertEquals(1, levels.levelList.size());
    assertTrue(levels.levelList.getTitle().endsWith("(UnRegister)"));
    levels.commandAction(levels.menuCommand, levels.levelList);
    assertTrue(view.screen instanceof MainMenuScreen);
    assertShown(view);
  }

  @Test
  void wrongOrEmptyKeyIsRefused()
  {
    select(REGISTER);
    RegisterScreen register = (RegisterScreen) view.screen;
    // A four-digit key fails the length check; the field is cleared and a refusal shown.
    register.keyField.setString("1234");
    register.commandAction(register.registerCommand, register.form);
    assertEquals("", register.keyField.getString());
    assertTrue(register.messageItem.getText().indexOf("Sorry") >= 0);
    assertFalse(midlet.isRegistered);
    register.commandAction(register.menuCommand, register.form);
    assertTrue(view.screen instanceof MainMenuScreen);
  }

  @Test
  void keyCheckRefusesWrongKeys()
  {
    // Refused: a wrong length, digits that do not fit this code, a non-digit, and a missing code.
    assertFalse(KnightMIDlet.checkRegistrationKey("123456", ""));
    assertFalse(KnightMIDlet.checkRegistrationKey("123456", "12345"));
    assertFalse(KnightMIDlet.checkRegistrationKey("123456", "12a45"));
    assertFalse(KnightMIDlet.checkRegistrationKey(null, "12345"));
  }

  @Test
  void recordStoreKeepsLevelAndCode()
  {
    String code = midlet.registrationData[0];
    // Saves level 0 with the saved-game flag, then spoils the in-memory values so that
    // loadSettings must read them back.
    midlet.setCurrentLevel(0);
    midlet.hasSavedGame = false;
    midlet.currentLevel = 7;
    midlet.loadSettings();
    assertTrue(midlet.hasSavedGame);
    assertEquals(0, midlet.currentLevel);
    // Record 1 exists, so no new code is made and the old one is read again.
    assertEquals(code, midlet.registrationData[0]);
    assertFalse(midlet.isRegistered);
  }

  @Test
  void textPanelBreaksLinesAndStopsScrolling()
  {
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    TextPanel panel = new TextPanel(view.graphics);
    // Just wide enough for "ab ab", so the third word wraps, the double space is dropped and the
    // newline starts a new line.
    panel.setBounds(0, 0, font.stringWidth("ab ab"), 2 * font.getHeight());
    panel.setText("ab ab ab  ab\nab", font);
    assertEquals("[ab ab, ab ab, ab]", panel.lines.toString());
    panel.scrollUp();
    assertEquals(0, panel.topLine);
    panel.scrollDown();
    panel.scrollDown();
    // Three lines with two visible, so the second scrollDown is refused.
    assertEquals(1, panel.topLine);
  }

  static PlayScreen playLevelOne()
  {
    select(START);
    LevelSelectScreen levels = (LevelSelectScreen) view.screen;
    levels.commandAction(levels.playCommand, levels.levelList);
    return (PlayScreen) view.screen;
  }

  static void keys(int... keyCodes)
  {
    for (int i = 0; i < keyCodes.length; i++)
      view.keyPressed(keyCodes[i]);
  }

  static void tap(PlayScreen play, int column, int row)
  {
    // One pixel inside the cell's top-left corner.
    view.pointerPressed(play.boardX + column * play.cellSize + 1, play.boardY + row * play.cellSize + 1);
  }

  @Test
  void playLevelOneToTheEndUnregistered() throws Exception
  {
    midlet.hasSavedGame = false;
    PlayScreen play = playLevelOne();
    assertShown(view);
    assertEquals(0, play.level);
    // Starting play records a saved game.
    assertTrue(midlet.hasSavedGame);
    int u = view.getKeyCode(Canvas.UP), d = view.getKeyCode(Canvas.DOWN), l = view.getKeyCode(Canvas.LEFT);
    int r = view.getKeyCode(Canvas.RIGHT), f = view.getKeyCode(Canvas.FIRE);
    // the knight below the dragon's right goes left, the upright one at the left up, the first knight left again
    keys(r, r, d, d, d, d, f, l, f, l, u, f, u, f, r, d, d, Canvas.KEY_NUM5, Canvas.KEY_NUM4, f, r, u, f);
    // The cursor walks to column 2, row 4, and that knight goes left. The upright at column 0,
    // rows 3 to 4 then slides up into the empty cell 8. Key 5 picks the knight at column 1, row 4,
    // and key 4 sends it into the cell the upright left. The last fire picks the dragon under the
    // cursor at column 1, row 3.
    assertEquals(3, play.moves);
    assertFalse(play.complete);
    // Cells 17 and 18 are now free, so the dragon drops to row 3 and the level is complete.
    press(Canvas.DOWN);
    assertEquals(4, play.moves);
    assertTrue(play.complete);
    press(Canvas.FIRE);
    assertTrue(view.screen instanceof MainMenuScreen);
    // Unregistered, fire leads to the menu and no level is saved.
    assertEquals(0, midlet.currentLevel);
  }

  @Test
  void slidesIntoABlockOrOffTheBoardAreRefused()
  {
    PlayScreen play = playLevelOne();
    int[] cells = (int[]) play.cells.clone();
    // Picks the knight at column 0, row 0; up and left leave the board, while right and down run
    // into lying blocks.
    press(Canvas.FIRE);
    press(Canvas.UP);
    press(Canvas.LEFT);
    press(Canvas.RIGHT);
    press(Canvas.DOWN);
    assertEquals(0, play.moves);
    // A refused slide leaves the grid and the move count untouched.
    assertArrayEquals(cells, play.cells);
    view.keyPressed(Canvas.KEY_NUM0);
    assertTrue(view.screen instanceof MainMenuScreen);
  }

  @Test
  void tapPicksAndSlides()
  {
    PlayScreen play = playLevelOne();
    int knight = play.cells[18];
    tap(play, 2, 4);
    assertEquals(knight, play.selected);
    // Cell 8 is free but not beside the knight, so nothing moves.
    tap(play, 0, 2);
    assertEquals(0, play.moves);
    tap(play, 1, 4);
    assertEquals(1, play.moves);
    assertEquals(knight, play.cells[17]);
    assertEquals(-1, play.cells[18]);
    // This point falls on the menu image at the bottom.
    view.pointerPressed(view.getWidth() / 2, view.getHeight() - 10);
    assertTrue(view.screen instanceof MainMenuScreen);
  }

  @Test
  @Order(Integer.MAX_VALUE)
  void exitEndsTheMidlet()
  {
    select(EXIT);
    // After exit the host no longer reports this MIDlet as current.
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
