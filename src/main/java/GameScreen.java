/*
 * Contract each game screen fulfils: per-tick update, drawing, key input and pointer input.
 */
import javax.microedition.lcdui.Graphics;

interface GameScreen
{
  void update();

  void render(Graphics paramGraphics);

  void onKey(int paramInt);

  void onPointer(int paramInt1, int paramInt2);
}
