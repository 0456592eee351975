/*
 * Word-wraps a text to a fixed width and shows a scrolling window of its lines. setBounds must
 * come before setText, which wraps against the width, and setText must come before scrolling or
 * render, which need the font. topLine is the first line shown, and scrollDown stops once the last
 * line is in view. render clips drawing to the panel and then restores the caller's clip.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class TextPanel
{
  private int x;
  private int y;
  private int width;
  private int height;
  private Font font;
  Vector lines = new Vector();
  int topLine;

  // the panel draws on the Graphics that render is given
  TextPanel(Graphics paramGraphics)
  {
  }

  final void setBounds(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.x = paramInt1;
    this.y = paramInt2;
    this.width = paramInt3;
    this.height = paramInt4;
  }

  final void setText(String paramString, Font paramFont)
  {
    this.font = paramFont;
    this.lines = new Vector();
    this.topLine = 0;
    int i = 0;
    // Each pass takes one paragraph up to the next newline; a trailing newline adds no empty line
    // because the loop ends there.
    while (i < paramString.length()) {
      int j = paramString.indexOf('\n', i);
      if (j < 0)
        j = paramString.length();
      StringBuffer localLine = new StringBuffer();
      int k = i;
      while (k < j) {
        int m = paramString.indexOf(' ', k);
        // A space beyond the newline belongs to a later paragraph, so the word ends at the
        // newline.
        if ((m < 0) || (m > j))
          m = j;
        String localWord = paramString.substring(k, m);
        k = m + 1;
        // Runs of spaces yield empty words, which are dropped, so "ab  ab" still joins as "ab ab".
        if (localWord.length() == 0)
          continue;
        // A word wraps only when the line already has text, so one word wider than the panel
        // stands alone, uncut.
        if ((localLine.length() > 0) && (paramFont.stringWidth(localLine.toString() + " " + localWord) > this.width)) {
          this.lines.addElement(localLine.toString());
          localLine.setLength(0);
        }
        if (localLine.length() > 0)
          localLine.append(' ');
        localLine.append(localWord);
      }
      // An empty paragraph, as between two newlines, still adds an empty line.
      this.lines.addElement(localLine.toString());
      i = j + 1;
    }
  }

  final void scrollUp()
  {
    if (this.topLine > 0)
      this.topLine -= 1;
  }

  final void scrollDown()
  {
    // With three lines and two visible, topLine stops at 1.
    if (this.topLine + visibleLines() < this.lines.size())
      this.topLine += 1;
  }

  private int visibleLines()
  {
    // Integer division leaves out a line that only partly fits.
    return this.height / this.font.getHeight();
  }

  final void render(Graphics paramGraphics)
  {
    int i = paramGraphics.getClipX();
    int j = paramGraphics.getClipY();
    int k = paramGraphics.getClipWidth();
    int m = paramGraphics.getClipHeight();
    paramGraphics.setClip(this.x, this.y, this.width, this.height);
    paramGraphics.setColor(255, 255, 255);
    paramGraphics.setFont(this.font);
    for (int n = 0; (n < visibleLines()) && (this.topLine + n < this.lines.size()); n++)
      paramGraphics.drawString((String)this.lines.elementAt(this.topLine + n), this.x, this.y + n * this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
    paramGraphics.setClip(i, j, k, m);
  }
}
