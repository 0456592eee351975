/*
 * Plays one sliding-block level on a board four cells wide and five tall. load turns a layout
 * string into per-block position and size arrays plus cells, a row-major grid that holds each
 * covered cell's block index or -1. Keys and taps move a cursor, pick a block, or slide the picked
 * block one cell through move, which checks the target against cells, rewrites the grid and counts
 * the move. The level is complete once the dragon reaches column 1, row 3; goOn then saves and
 * loads the next level for a registered player or returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlayScreen
  implements GameScreen
{
  // the boards row by row from the top: D dragon, V upright, H lying, K small knight, . empty
  private static final String[] LEVELS = {
    "KHHKHHKV.DDVVDDKV.KK",
    "HHV.HHVK.DDKVDDKVKKK",
    "HHKVHHKVK.DD.VDDKVKK",
    "HHHHVDDKVDDKVKKKVK..",
    "VVVKVVVKDDV.DDV.KKHH",
    "HHKK.DDKVDDVV.KVHHKK",
    "VVKKVV.VKDDVKDDVHH.V",
    "HHDDKKDDHHKV.VKV.VKK",
    "KVK.VVK.VVDDVVDDVKHH",
    "KDDKKDDKHHKVHHVV..VK",
    ".KKVDDKVDDKVVV.VVVHH",
    ".DDK.DDKHHVKVKVKVKHH",
    "KDDVKDDVKVKV.VVVHHV.",
    ".DD.VDDVVHHVKKHHKKKK",
    "VDDKVDDVVKVVVKV.KHH.",
    "KDDKVDDVVV.V.VVKHHVK",
    "KDD.VDDKVVKKVV.VVHHV",
    ".DDV.DDVHHKKVVVKVVVK",
    "V.DDVVDDVVKKVHHVKK.V",
    "VDDVVDDVHHKVKKVV..VK",
    "VDDVVDDVVHHVVKKVK..K"
  };

  private GameView gameView;
  private KnightMIDlet midlet;
  private static Image menuImage;
  int level;
  int moves;
  /**
   * Set by move once the dragon's top-left is at column 1, row 3; while set, direction keys are
   * ignored and fire or a tap calls goOn.
   */
  boolean complete;
  /**
   * Twenty cells, index row * 4 + column, each holding the covering block's index or -1 when
   * empty.
   */
  int[] cells = new int[20];
  /**
   * Per-block top-left cell and size in cells, by block number; each block covers at least one of
   * the twenty cells, so twenty slots suffice.
   */
  int[] blockX = new int[20];
  int[] blockY = new int[20];
  int[] blockWidth = new int[20];
  int[] blockHeight = new int[20];
  int blockCount;
  int dragon;
  /**
   * Picked block index, or -1 when none is picked and direction keys move the cursor.
   */
  int selected;
  int cursorX;
  int cursorY;
  int cellSize;
  int boardX;
  int boardY;

  public PlayScreen(GameView paramGameView, KnightMIDlet paramKnightMIDlet)
  {
    this.gameView = paramGameView;
    this.midlet = paramKnightMIDlet;
    // menuImage is static and is reloaded by every new PlayScreen.
    menuImage = KnightMIDlet.loadImage("/menu2.png");
    // Cell size fits five cells across the width and five down the height less 70 pixels; on 240
    // by 320 that is min(48, 50) = 48.
    this.cellSize = Math.min(this.gameView.getWidth() / 5, (this.gameView.getHeight() - 70) / 5);
    // Centres the four-column board: (240 - 4 * 48) / 2 = 24.
    this.boardX = (this.gameView.getWidth() - 4 * this.cellSize) / 2;
    this.boardY = 24;
  }

  final void load(int paramInt)
  {
    this.level = paramInt;
    this.moves = 0;
    this.complete = false;
    this.selected = -1;
    this.cursorX = 0;
    this.cursorY = 0;
    this.blockCount = 0;
    // Clearing first lets the loop below tell a letter that starts a block from one already
    // covered by a wider or taller block.
    for (int i = 0; i < 20; i++)
      this.cells[i] = -1;
    String localLayout = LEVELS[paramInt];
    for (int i = 0; i < 20; i++) {
      char c = localLayout.charAt(i);
      // Letters are read left to right, top to bottom, so each block starts at its top-left letter
      // and its other letters are skipped; in the first layout, index 1 starts an H at column 1
      // and index 2 is already covered, and "HHHH" gives two lying blocks.
      if ((c == '.') || (this.cells[i] != -1))
        continue;
      if (c == 'D')
        this.dragon = this.blockCount;
      this.blockX[this.blockCount] = i % 4;
      this.blockY[this.blockCount] = i / 4;
      // D and H are two cells wide, D and V two cells tall, and K is one by one.
      this.blockWidth[this.blockCount] = ((c == 'D') || (c == 'H')) ? 2 : 1;
      this.blockHeight[this.blockCount] = ((c == 'D') || (c == 'V')) ? 2 : 1;
      fill(this.blockCount, this.blockCount);
      this.blockCount += 1;
    }
  }

  /**
   * Writes paramInt2 into every cell block paramInt1 covers; move calls it with -1 to clear a
   * block and with the block's own index to mark it.
   */
  private void fill(int paramInt1, int paramInt2)
  {
    for (int i = 0; i < this.blockWidth[paramInt1]; i++)
      for (int j = 0; j < this.blockHeight[paramInt1]; j++)
        this.cells[(this.blockY[paramInt1] + j) * 4 + this.blockX[paramInt1] + i] = paramInt2;
  }

  // slides the picked block one cell, or moves the cursor when none is picked
  private void move(int paramInt1, int paramInt2)
  {
    if (this.selected < 0) {
      this.cursorX = Math.max(0, Math.min(3, this.cursorX + paramInt1));
      this.cursorY = Math.max(0, Math.min(4, this.cursorY + paramInt2));
      return;
    }
    int i = this.blockX[this.selected] + paramInt1;
    int j = this.blockY[this.selected] + paramInt2;
    // A slide that would push any part of the block off the board does nothing.
    if ((i < 0) || (j < 0) || (i + this.blockWidth[this.selected] > 4) || (j + this.blockHeight[this.selected] > 5))
      return;
    // Target cells may be empty or the block's own, since a one-cell slide overlaps its old place;
    // the dragon at column 1, row 2 moving down checks cells 13, 14, 17 and 18, of which 13 and 14
    // are its own.
    for (int k = 0; k < this.blockWidth[this.selected]; k++)
      for (int m = 0; m < this.blockHeight[this.selected]; m++) {
        int n = this.cells[(j + m) * 4 + i + k];
        if ((n != -1) && (n != this.selected))
          return;
      }
    // Clearing before marking makes the cells left behind -1 while the overlapped ones get the
    // block index again.
    fill(this.selected, -1);
    this.blockX[this.selected] = i;
    this.blockY[this.selected] = j;
    fill(this.selected, this.selected);
    // The cursor moves with the block, so it stays on one of its cells.
    this.cursorX += paramInt1;
    this.cursorY += paramInt2;
    this.moves += 1;
    // Column 1, row 3 puts the 2x2 dragon over the middle columns of the bottom two rows, above
    // the exit gap render draws.
    this.complete = (this.blockX[this.dragon] == 1) && (this.blockY[this.dragon] == 3);
  }

  // after a completed level: the next level for a registered player, else the main menu
  private void goOn()
  {
    // Only the registered path calls setCurrentLevel, so unregistered progress is not saved, and
    // the last level also falls through to the menu.
    if ((this.midlet.isRegistered == true) && (this.level < LEVELS.length - 1)) {
      this.midlet.setCurrentLevel(this.level + 1);
      load(this.level + 1);
    } else {
      this.gameView.setScreen(1);
    }
  }

  public final void update()
  {
  }

  public final void onKey(int paramInt)
  {
    // Key 0 leaves for the menu in any state, before the key is mapped to a game action.
    if (paramInt == Canvas.KEY_NUM0) {
      this.gameView.setScreen(1);
      return;
    }
    int i = this.gameView.getGameAction(paramInt);
    // Fire or key 5 goes on after a finished level, drops a picked block, or picks the block under
    // the cursor; an empty cell gives -1, so nothing is picked.
    if ((i == Canvas.FIRE) || (paramInt == Canvas.KEY_NUM5)) {
      if (this.complete)
        goOn();
      else if (this.selected >= 0)
        this.selected = -1;
      else
        this.selected = this.cells[this.cursorY * 4 + this.cursorX];
    } else if (this.complete) {
      return;
    } else if ((i == Canvas.UP) || (paramInt == Canvas.KEY_NUM2)) {
      // Digit keys 2, 8, 4 and 6 work alongside the device's direction keys.
      move(0, -1);
    } else if ((i == Canvas.DOWN) || (paramInt == Canvas.KEY_NUM8)) {
      move(0, 1);
    } else if ((i == Canvas.LEFT) || (paramInt == Canvas.KEY_NUM4)) {
      move(-1, 0);
    } else if ((i == Canvas.RIGHT) || (paramInt == Canvas.KEY_NUM6)) {
      move(1, 0);
    }
  }

  public final void onPointer(int paramInt1, int paramInt2)
  {
    // Same placement render uses for the menu image; it is tested before the completed state, so a
    // tap there reaches the menu either way.
    int i = (this.gameView.getWidth() - menuImage.getWidth()) / 2;
    if (KnightMIDlet.hitTest(paramInt1, paramInt2, i, this.gameView.getHeight() - 4 - menuImage.getHeight(), menuImage.getWidth(), menuImage.getHeight())) {
      this.gameView.setScreen(1);
      return;
    }
    if (this.complete) {
      goOn();
      return;
    }
    if (!KnightMIDlet.hitTest(paramInt1, paramInt2, this.boardX, this.boardY, 4 * this.cellSize, 5 * this.cellSize))
      return;
    // Pixel to cell: with boardX 24 and cellSize 48, x = 130 gives column (130 - 24) / 48 = 2.
    int j = (paramInt1 - this.boardX) / this.cellSize;
    int k = (paramInt2 - this.boardY) / this.cellSize;
    // Tapping any block picks it, even while another is picked, and puts the cursor on the tapped
    // cell.
    if (this.cells[k * 4 + j] != -1) {
      this.selected = this.cells[k * 4 + j];
      this.cursorX = j;
      this.cursorY = k;
      return;
    }
    if (this.selected < 0)
      return;
    // a free cell beside the picked block: slide the block towards it
    int m = this.blockX[this.selected];
    int n = this.blockY[this.selected];
    boolean localInBlockRows = (k >= n) && (k < n + this.blockHeight[this.selected]);
    boolean localInBlockColumns = (j >= m) && (j < m + this.blockWidth[this.selected]);
    // With a knight at column 2, row 4, a tap at column 1, row 4 slides it left; a free cell that
    // is diagonal or two cells away is ignored.
    if (localInBlockRows && (j == m - 1))
      move(-1, 0);
    else if (localInBlockRows && (j == m + this.blockWidth[this.selected]))
      move(1, 0);
    else if (localInBlockColumns && (k == n - 1))
      move(0, -1);
    else if (localInBlockColumns && (k == n + this.blockHeight[this.selected]))
      move(0, 1);
  }

  public final void render(Graphics paramGraphics)
  {
    paramGraphics.setColor(0, 0, 0);
    // Clears a fixed 240 by 320 area, whatever the view's size.
    paramGraphics.fillRect(0, 0, 240, 320);
    int i = this.cellSize;

    paramGraphics.setColor(128, 128, 128);
    paramGraphics.fillRect(this.boardX - 4, this.boardY - 4, 4 * i + 8, 5 * i + 8);
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(this.boardX, this.boardY, 4 * i, 5 * i);
    // the exit: a gap in the wall below the middle two columns
    paramGraphics.fillRect(this.boardX + i, this.boardY + 5 * i, 2 * i, 4);

    for (int j = 0; j < this.blockCount; j++) {
      if (j == this.dragon)
        paramGraphics.setColor(200, 40, 40);
      else
        paramGraphics.setColor(90, 110, 200);
      int k = this.boardX + this.blockX[j] * i;
      int m = this.boardY + this.blockY[j] * i;
      // Blocks are inset one pixel so neighbours show a gap; drawRect spans one pixel more than
      // its width, hence -3 against the fill's -2.
      paramGraphics.fillRect(k + 1, m + 1, this.blockWidth[j] * i - 2, this.blockHeight[j] * i - 2);
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.drawRect(k + 1, m + 1, this.blockWidth[j] * i - 3, this.blockHeight[j] * i - 3);
      if (j == this.selected) {
        paramGraphics.setColor(255, 255, 0);
        paramGraphics.drawRect(k + 2, m + 2, this.blockWidth[j] * i - 5, this.blockHeight[j] * i - 5);
        paramGraphics.drawRect(k + 3, m + 3, this.blockWidth[j] * i - 7, this.blockHeight[j] * i - 7);
      }
    }
    // The cursor square is drawn only while nothing is picked; with a pick, the block's yellow
    // border marks the place.
    if (this.selected < 0) {
      paramGraphics.setColor(255, 255, 0);
      paramGraphics.drawRect(this.boardX + this.cursorX * i, this.boardY + this.cursorY * i, i - 1, i - 1);
    }

    Font localFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    paramGraphics.setFont(localFont);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.drawString("Level " + (this.level + 1), 4, 2, Graphics.TOP | Graphics.LEFT);
    paramGraphics.drawString("Moves: " + this.moves, this.gameView.getWidth() - 4, 2, Graphics.TOP | Graphics.RIGHT);
    if (this.complete) {
      String localMessage;
      // An unregistered player sees the register hint on every level, matching goOn sending them
      // to the menu.
      if (this.midlet.isRegistered != true)
        localMessage = "Register for more levels";
      else if (this.level < LEVELS.length - 1)
        localMessage = "Fire: next level";
      else
        localMessage = "All levels done!";
      int n = this.boardY + 2 * i;
      paramGraphics.setColor(0, 0, 0);
      paramGraphics.fillRect(0, n, this.gameView.getWidth(), 2 * localFont.getHeight() + 8);
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.drawString("Level complete!", this.gameView.getWidth() / 2, n + 4, Graphics.TOP | Graphics.HCENTER);
      paramGraphics.drawString(localMessage, this.gameView.getWidth() / 2, n + 4 + localFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
    }
    // Anchored at its bottom left, 4 pixels above the screen bottom: the spot onPointer tests.
    paramGraphics.drawImage(menuImage, (this.gameView.getWidth() - menuImage.getWidth()) / 2, this.gameView.getHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
  }
}
