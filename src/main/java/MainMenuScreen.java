/*
 * Builds and runs the main menu: a centred background image with up to five image buttons stacked
 * below it. Which buttons appear depends on the saved-game and registration state read from the
 * MIDlet. Keys move the highlighted item with wrap-around and FIRE activates it, while a tap
 * activates the item under it. Each item carries an action code that either selects the next
 * screen through GameView or exits the game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen
  implements GameScreen
{
  /**
   * Index into items of the highlighted entry; it starts at 0, the first item built.
   */
  public int selected;
  private GameView gameView;
  private KnightMIDlet midlet;
  /**
   * Static, yet reloaded each time a menu is built.
   */
  private static Image backgroundImage;
  MenuItem[] items;
  public int itemCount;

  public MainMenuScreen(GameView paramGameView, KnightMIDlet paramKnightMIDlet)
  {
    this.gameView = paramGameView;
    this.midlet = paramKnightMIDlet;
    this.selected = 0;
    backgroundImage = KnightMIDlet.loadImage("/Main.png");
    this.itemCount = 0;
    // Five slots cover the largest set: continue, start, how to play, register and exit.
    this.items = new MenuItem[5];

    // The base y is the background's top when centred vertically, plus 95; each later item sits 22
    // px lower.
    int i = (this.gameView.getHeight() - backgroundImage.getHeight()) / 2 + 95;
    if ((paramKnightMIDlet.hasSavedGame == true) && (paramKnightMIDlet.currentLevel > 0)) {
      // Action 4 resumes currentLevel directly through startLevel, skipping the level list.
      this.items[this.itemCount] = new MenuItem(4);
      this.items[this.itemCount].image = KnightMIDlet.loadImage("/continue.png");
      // The box is half the image's width, centred; e.g. a 120 px image on a 240 px canvas gives a
      // 60 px box at x 90.
      int m = this.items[this.itemCount].image.getWidth() / 2;
      int n = this.items[this.itemCount].image.getHeight();
      this.items[this.itemCount].setBounds((this.gameView.getWidth() - m) / 2, i, m, n);
      this.itemCount += 1;
    }
    this.items[this.itemCount] = new MenuItem(1);
    this.items[this.itemCount].image = KnightMIDlet.loadImage("/start.png");
    int j = this.items[this.itemCount].image.getWidth() / 2;
    int k = this.items[this.itemCount].image.getHeight();
    // Start is placed at base + 22 whether or not continue took the base slot.
    i += 22;
    this.items[this.itemCount].setBounds((this.gameView.getWidth() - j) / 2, i, j, k);
    this.itemCount += 1;

    this.items[this.itemCount] = new MenuItem(3);
    this.items[this.itemCount].image = KnightMIDlet.loadImage("/howtoplay.png");
    j = this.items[this.itemCount].image.getWidth() / 2;
    k = this.items[this.itemCount].image.getHeight();
    i += 22;
    this.items[this.itemCount].setBounds((this.gameView.getWidth() - j) / 2, i, j, k);
    this.itemCount += 1;

    if (paramKnightMIDlet.isRegistered != true) {
      // Action 5 opens the register form; it is offered only while not registered.
      this.items[this.itemCount] = new MenuItem(5);
      this.items[this.itemCount].image = KnightMIDlet.loadImage("/regsiter.png");
      j = this.items[this.itemCount].image.getWidth() / 2;
      k = this.items[this.itemCount].image.getHeight();
      i += 22;
      this.items[this.itemCount].setBounds((this.gameView.getWidth() - j) / 2, i, j, k);
      this.itemCount += 1;
    }

    this.items[this.itemCount] = new MenuItem(2);
    this.items[this.itemCount].image = KnightMIDlet.loadImage("/exit.png");
    j = this.items[this.itemCount].image.getWidth() / 2;
    k = this.items[this.itemCount].image.getHeight();
    i += 22;
    this.items[this.itemCount].setBounds((this.gameView.getWidth() - j) / 2, i, j, k);
    this.itemCount += 1;
  }

  public final void update()
  {
    this.gameView.scrollOffset += 80;
  }

  public final void onKey(int paramInt)
  {
    int i = this.gameView.getGameAction(paramInt);
    if ((i == Canvas.UP) || (paramInt == Canvas.KEY_NUM2)) {
      this.selected -= 1;
      // Wraps to the last item, e.g. UP from 0 with four items selects 3; DOWN from the last item
      // goes back to 0.
      if (this.selected < 0)
        this.selected = (this.itemCount - 1);
    } else if ((i == Canvas.DOWN) || (paramInt == Canvas.KEY_NUM8)) {
      this.selected += 1;
      if (this.selected >= this.itemCount)
        this.selected = 0;
    } else if (i == Canvas.FIRE) {
      // Only the FIRE game action activates an item; key 5 is not checked here. Actions are 1
      // level select, 2 exit, 3 how to play, 4 continue and 5 register.
      if (this.items[this.selected].action == 1) {
        this.gameView.setScreen(4);
        return;
      }
      if (this.items[this.selected].action == 2) {
        this.midlet.exitGame();
        return;
      }
      if (this.items[this.selected].action == 3) {
        this.gameView.setScreen(3);
        return;
      }
      if (this.items[this.selected].action == 4) {
        this.gameView.startLevel(this.midlet.currentLevel);
        return;
      }
      if (this.items[this.selected].action == 5) {
        this.gameView.setScreen(5);
        return;
      }
    }
  }

  public final void render(Graphics paramGraphics)
  {
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(0, 0, 240, 320);

    int i = (this.gameView.getWidth() - backgroundImage.getWidth()) / 2;
    int j = (this.gameView.getHeight() - backgroundImage.getHeight()) / 2;
    if (backgroundImage != null) {
      paramGraphics.setClip(0, 0, 240, 320);
      paramGraphics.drawImage(backgroundImage, i, j, Graphics.TOP | Graphics.LEFT);

      // The selected item is drawn with frame argument 1 and the rest with 0, each within its
      // half-width box.
      for (int k = 0; k < this.itemCount; k++)
        if (k == this.selected)
          KnightMIDlet.drawFrame(paramGraphics, this.items[k].image, this.items[k].x, this.items[k].y, this.items[k].width, this.items[k].height, 1);
        else {
          KnightMIDlet.drawFrame(paramGraphics, this.items[k].image, this.items[k].x, this.items[k].y, this.items[k].width, this.items[k].height, 0);
        }


      paramGraphics.setColor(255, 255, 255);
      paramGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
      paramGraphics.drawString("V1.0.00", 10, 291, Graphics.TOP | Graphics.LEFT);
    } else {
      paramGraphics.setColor(16777215);
      paramGraphics.fillRect(0, 0, 240, 320);
    }
  }

  public final void onPointer(int paramInt1, int paramInt2)
  {
    // Items are tested in build order and the first box containing the tap decides; a tap outside
    // every box does nothing.
    for (int i = 0; i < this.itemCount; i++)
      if (KnightMIDlet.hitTest(paramInt1, paramInt2, this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height)) {
        if (this.items[i].action == 1) {
          this.gameView.setScreen(4);
          return;
        }
        if (this.items[i].action == 2) {
          this.midlet.exitGame();
          return;
        }
        if (this.items[i].action == 3) {
          this.gameView.setScreen(3);
          return;
        }
        if (this.items[i].action == 4) {
          this.gameView.startLevel(this.midlet.currentLevel);
          return;
        }
        if (this.items[i].action == 5) {
          this.gameView.setScreen(5);
          return;
        }
        return;
      }
  }

  /**
   * Holds one menu entry: its action code, its image, and the box used both for drawing and for
   * tap tests.
   */
  private static final class MenuItem
  {
    int action;
    Image image;
    int x;
    int y;
    int width;
    int height;

    MenuItem(int paramInt)
    {
      this.action = paramInt;
    }

    void setBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
      this.x = paramInt1;
      this.y = paramInt2;
      this.width = paramInt3;
      this.height = paramInt4;
    }
  }
}
