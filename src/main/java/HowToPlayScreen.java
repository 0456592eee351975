/*
 * Shows the help screen: a title image, a scrollable TextPanel holding the game description, and
 * an arrow image beside a menu image at the bottom. Up and down keys, or taps on the upper or
 * lower half of the arrow image, scroll the text. FIRE, key 5 or a tap on the menu image returns
 * to the main menu through setScreen(1). onPointer rebuilds the same bottom-row geometry that
 * render draws, so the two must change together.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HowToPlayScreen
  implements GameScreen
{
  private GameView gameView;
  private static Image helpImage;
  private static Image arrowImage;
  private static Image menuImage;
  TextPanel textPanel;

  public HowToPlayScreen(GameView paramGameView, KnightMIDlet paramKnightMIDlet)
  {
    this.gameView = paramGameView;
	helpImage = KnightMIDlet.loadImage("/howtoplay2.png");
    this.arrowImage = KnightMIDlet.loadImage("/up_down.png");
    this.menuImage = KnightMIDlet.loadImage("/menu2.png");

    this.textPanel = new TextPanel(paramGameView.graphics);
    // The text is drawn inside a fixed box at x 10, y 20, 156 wide and 120 high, whatever the
    // canvas size.
    this.textPanel.setBounds(10, 20, 156, 120);
    
    String text1 = "Knights and the dragon are fighting inside the dungeon. "
		+ "Can you drive the dragon out of the dungeon?\n\n";
    String text2 = "Knights and Dragon is a puzzle game originated from a "
    	+ "classical puzzle game \u201cKlotski\u201d. "
        + " The object of the game is to move the blocks in order to "
        + "drive dragon out of the dungeon. "
        + " There are 21 levels in this game and each level is more "
        + "difficult than the previous one. "
        + " See if you can complete all levels!\n\n";
    Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    this.textPanel.setText(text1 + text2, font);
  }

  public final void onKey(int paramInt)
  {
    int i = this.gameView.getGameAction(paramInt);
    if ((i == Canvas.UP) || (paramInt == Canvas.KEY_NUM2))
      this.textPanel.scrollUp();
    if ((i == Canvas.DOWN) || (paramInt == Canvas.KEY_NUM8))
      this.textPanel.scrollDown();
    else if ((i == Canvas.FIRE) || (paramInt == Canvas.KEY_NUM5))
      this.gameView.setScreen(1);
  }

  public final void update()
  {
    // Advances the shared scrollOffset on GameView by 80 every frame; nothing in this screen reads
    // it.
    this.gameView.scrollOffset += 80;
  }

  public final void render(Graphics paramGraphics)
  {
    paramGraphics.setColor(0, 0, 0);
    paramGraphics.fillRect(0, 0, 240, 320);
    paramGraphics.drawImage(helpImage, (this.gameView.getWidth() - helpImage.getWidth()) / 2, 0, Graphics.TOP | Graphics.LEFT);
    this.textPanel.render(paramGraphics);
    // This is the width of the arrow and menu images side by side with a 2 px gap; halving the
    // leftover width centres the pair.
    int i = this.arrowImage.getWidth() + this.menuImage.getWidth() + 2;
    paramGraphics.drawImage(this.arrowImage, (this.gameView.getWidth() - i) / 2, this.gameView.getHeight() - 4, Graphics.BOTTOM | Graphics.LEFT);
    int j = this.arrowImage.getHeight();
    int k = this.menuImage.getHeight();
    // The menu image's bottom is raised by half the height difference so it sits centred against
    // the arrow; e.g. an arrow 40 high and a menu 20 high lift it by 10.
    paramGraphics.drawImage(this.menuImage, (this.gameView.getWidth() - i) / 2 + this.arrowImage.getWidth() + 2, this.gameView.getHeight() - 4 - (j - k) / 2, Graphics.BOTTOM | Graphics.LEFT);
  }

  public final void onPointer(int paramInt1, int paramInt2)
  {
    int i = this.arrowImage.getWidth() + this.menuImage.getWidth() + 2;
    int j = (this.gameView.getWidth() - i) / 2;
    int k = this.gameView.getHeight() - 4 - this.arrowImage.getHeight();
    int m = this.arrowImage.getWidth();
    // With a 320 high canvas and a 40 high arrow, k is 276, so the up half starts at y 276 and the
    // down half at 296.
    int n = this.arrowImage.getHeight() / 2;
    // upper half of the arrow image scrolls up, lower half scrolls down
    if (KnightMIDlet.hitTest(paramInt1, paramInt2, j, k, m, n)) {
      this.textPanel.scrollUp();
      return;
    }
    if (KnightMIDlet.hitTest(paramInt1, paramInt2, j, k + this.arrowImage.getHeight() / 2, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2)) {
      this.textPanel.scrollDown();
      return;
    }
    // This is the top of the menu image as render places it: its bottom, height - 4 - (arrow -
    // menu) / 2, minus its own height. With 320, 40 and 20 that gives 286.
    int i1 = this.gameView.getHeight() - 4 - (this.arrowImage.getHeight() + this.menuImage.getHeight()) / 2;
    if (KnightMIDlet.hitTest(paramInt1, paramInt2, j + this.arrowImage.getWidth() + 2, i1, this.menuImage.getWidth(), this.menuImage.getHeight())) {
      this.gameView.setScreen(1);
      return;
    }
  }
}
