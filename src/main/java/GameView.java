/*
 * Runs the game's frame loop on its own thread and routes input to whichever GameScreen is
 * current. Each frame calls update, then render into the canvas's off-screen Graphics, then
 * flushGraphics, and paces frames to about 80 ms. Key presses go both to the screen's onKey and
 * into the keyState bitmask, which keyReleased clears bit by bit; taps go to onPointer. setScreen
 * and startLevel swap the current screen, and the screens call back into them to move between
 * menu, help, level list, play and register.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameView extends GameCanvas
  implements Runnable
{
  /**
   * Volatile so the loop thread sees the null written by stop; run keeps looping only while this
   * field still holds its own thread.
   */
  private volatile Thread thread = null;

  public final Graphics graphics;
  public KnightMIDlet midlet;
  GameScreen screen;
  public int keyState;
  public int scrollOffset;

  GameView(KnightMIDlet paramKnightMIDlet)
  {
    // Passing false keeps key events flowing to keyPressed and keyReleased instead of suppressing
    // them in favour of getKeyStates.
    super(false);

    this.midlet = paramKnightMIDlet;
    setFullScreenMode(true);

    this.graphics = getGraphics();
    this.keyState = 0;

    // Settings load first because the main menu built by setScreen(1) reads hasSavedGame,
    // currentLevel and isRegistered when it lays out its items.
    paramKnightMIDlet.loadSettings();
    setScreen(1);
  }

  public final void start()
  {
    this.thread = new Thread(this);
    this.thread.start();
  }

  public final void stop()
  {
    // There is no interrupt here: the loop notices the change at its next check, so at most one
    // more frame is drawn.
    this.thread = null;
  }

  protected final void showNotify()
  {
  }

  protected final void hideNotify()
  {
  }

  public final void run()
  {
    try
    {
      Thread localThread = Thread.currentThread();
      while (localThread == this.thread)
      {
        long l1 = System.currentTimeMillis();
        this.screen.update();
        this.screen.render(this.graphics);
        flushGraphics();
        long l2 = System.currentTimeMillis();
        // Sleeps for the rest of an 80 ms budget, e.g. a 30 ms frame sleeps 50 ms; a frame of 80
        // ms or more starts the next one at once.
        if (l2 - l1 < 80L)
          Thread.sleep(l1 - l2 + 80L);
      }
    }
    catch (InterruptedException localInterruptedException)
    {
      System.out.println(localInterruptedException.toString());
    }
  }

  final void setScreen(int paramInt)
  {
    // Codes are 1 main menu, 2 play, 3 how to play, 4 level select and 5 register; any other value
    // leaves the current screen in place.
    switch (paramInt) {
    case 1:
      this.screen = new MainMenuScreen(this, this.midlet);
      break;
    case 2:
      this.screen = new PlayScreen(this, this.midlet);
      break;
    case 3:
      this.screen = new HowToPlayScreen(this, this.midlet);
      break;
    case 4:
      this.screen = new LevelSelectScreen(this, this.midlet);
      break;
    case 5:
      this.screen = new RegisterScreen(this, this.midlet);
      // falls through: no garbage collection for the register form
    default:
      return;
    }
    System.gc();
  }

  protected final void keyPressed(int paramInt)
  {
    this.screen.onKey(paramInt);
    int i = 0;
    int j = 0;
    // Bits: digits 1-9 and 0 take 1 through 512, LEFT 1024, UP 4096, DOWN 8192, FIRE 16384 and
    // RIGHT 32768. One key can set a bit from each switch, e.g. a digit that the device also maps
    // to a game action.
    switch (getGameAction(paramInt)) {
    case UP:
      this.keyState |= 4096;
      break;
    case DOWN:
      this.keyState |= 8192;
      break;
    case RIGHT:
      this.keyState |= 32768;
      break;
    case FIRE:
      this.keyState |= 16384;
      break;
    case LEFT:
      this.keyState |= 1024;
      break;
    default:
      i = 1;
    }
    switch (paramInt) {
    case KEY_NUM1:
      this.keyState |= 1;
      break;
    case KEY_NUM2:
      this.keyState |= 2;
      break;
    case KEY_NUM3:
      this.keyState |= 4;
      break;
    case KEY_NUM4:
      this.keyState |= 8;
      break;
    case KEY_NUM5:
      this.keyState |= 16;
      break;
    case KEY_NUM6:
      this.keyState |= 32;
      break;
    case KEY_NUM7:
      this.keyState |= 64;
      break;
    case KEY_NUM8:
      this.keyState |= 128;
      break;
    case KEY_NUM9:
      this.keyState |= 256;
      break;
    case KEY_NUM0:
      this.keyState |= 512;
      break;
    default:
      j = 1;
    }
    // A key that matches neither a game action nor a digit sets the RIGHT bit, and keyReleased
    // clears that bit by the same rule.
    if ((i == 1) && (j == 1))
      this.keyState |= 32768;
  }

  protected final void keyReleased(int paramInt)
  {
    int i = 0;
    int j = 0;
    switch (getGameAction(paramInt)) {
    case UP:
      // Each mask is the complement of the bit keyPressed set, e.g. -4097 is ~4096, so only that
      // one bit is cleared.
      this.keyState &= -4097;
      break;
    case DOWN:
      this.keyState &= -8193;
      break;
    case RIGHT:
      this.keyState &= -32769;
      break;
    case FIRE:
      this.keyState &= -16385;
      break;
    case LEFT:
      this.keyState &= -1025;
      break;
    default:
      i = 1;
    }
    switch (paramInt) {
    case KEY_NUM1:
      this.keyState &= -2;
      break;
    case KEY_NUM2:
      this.keyState &= -3;
      break;
    case KEY_NUM3:
      this.keyState &= -5;
      break;
    case KEY_NUM4:
      this.keyState &= -9;
      break;
    case KEY_NUM5:
      this.keyState &= -17;
      break;
    case KEY_NUM6:
      this.keyState &= -33;
      break;
    case KEY_NUM7:
      this.keyState &= -65;
      break;
    case KEY_NUM8:
      this.keyState &= -129;
      break;
    case KEY_NUM9:
      this.keyState &= -257;
      break;
    case KEY_NUM0:
      this.keyState &= -513;
      break;
    default:
      j = 1;
    }
    if ((i == 1) && (j == 1))
      this.keyState &= -32769;
  }

  protected final void pointerPressed(int paramInt1, int paramInt2)
  {
    if (!hasPointerEvents()) {
      return;
    }
    this.screen.onPointer(paramInt1, paramInt2);
  }

  public final void startLevel(int paramInt)
  {
    // The new screen is fully loaded before it is stored, so the run loop, which reads screen
    // every frame, never updates or renders it half loaded.
    PlayScreen localPlayScreen = new PlayScreen(this, this.midlet);
    localPlayScreen.load(paramInt);
    this.screen = localPlayScreen;
  }
}
