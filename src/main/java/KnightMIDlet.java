/*
 * Runs the game as a MIDlet and holds what persists between runs. startApp builds one GameView on
 * its first call and restarts it on each resume, while pauseApp and destroyApp stop it. Settings
 * live in a record store as two records, each a pair of UTF strings. loadSettings reads them,
 * creating both on first start, and fills currentLevel, hasSavedGame, registrationData and
 * isRegistered, which the screens read. Static helpers load images, hit-test rectangles and draw
 * one frame of a horizontal strip.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class KnightMIDlet extends MIDlet
{
  // record 1: the saved level and the saved-game flag; record 2: the installation's code and the key
  private static final String STORE_NAME = "KnightSettings";

  private GameView gameView;
  public boolean isRegistered;
  public boolean hasSavedGame;
  public int currentLevel;
  public String[] registrationData;

  protected final void startApp()
  {
    // startApp runs again after every pauseApp, so the view is built and made current once and
    // later calls just restart it.
    if (this.gameView == null) {
      this.gameView = new GameView(this);
      Display.getDisplay(this).setCurrent(this.gameView);
    }
    this.gameView.start();
  }

  protected final void pauseApp()
  {
    this.gameView.stop();
  }

  protected final void destroyApp(boolean paramBoolean)
  {
    // The platform may destroy the MIDlet before startApp has run, so the view can still be null
    // here.
    if (this.gameView != null)
      this.gameView.stop();
  }

  final void exitGame()
  {
    // notifyDestroyed does not make the platform call destroyApp, so cleanup runs here first.
    destroyApp(true);
    notifyDestroyed();
  }

  final void loadSettings()
  {
    String[] localSettings = readRecord(1);
    // readRecord gives null when the store has no record 1 or reading fails.
    if (localSettings == null) {
      // the very first start: this installation's code is made once and kept
      writeRecord(1, "0", "false");
      // Record 1 must be added before record 2 because a fresh store hands out ids in order from
      // 1; the code is 100000 plus 0..899999, so it has six digits.
      writeRecord(2, String.valueOf(100000 + new Random().nextInt(900000)), "");
      localSettings = readRecord(1);
    }
    this.currentLevel = Integer.parseInt(localSettings[0]);
    this.hasSavedGame = localSettings[1].equals("true");
    this.registrationData = readRecord(2);
    this.isRegistered = checkRegistrationKey(this.registrationData[0], this.registrationData[1]);
  }

  final void setCurrentLevel(int paramInt)
  {
    this.currentLevel = paramInt;
    // Any level change marks a saved game, and both values go to record 1 as text, the form
    // loadSettings parses back.
    this.hasSavedGame = true;
    writeRecord(1, String.valueOf(this.currentLevel), String.valueOf(this.hasSavedGame));
  }

  static void saveRegistration(String paramString1, String paramString2)
  {
    writeRecord(2, paramString1, paramString2);
  }

  static boolean checkRegistrationKey(String paramString1, String paramString2)
  {
    // A missing code or key, or a key of any length other than five, fails at once.
    if ((paramString1 == null) || (paramString2 == null) || (paramString2.length() != 5))
      return false;
    int i = 0;
    // Hash of the code kept below 100000 at each step; for code "12" it goes 49, then 49 * 31 + 50
    // = 1569.
    for (int j = 0; j < paramString1.length(); j++)
      i = (i * 31 + paramString1.charAt(j)) % 100000;
    int k = 0;
    for (int j = 0; j < 5; j++) {
      char c = paramString2.charAt(j);
      if ((c < '0') || (c > '9'))
        return false;
      // k ends as the key's value, 0 to 99999, so k * 7 + i stays far below int overflow; key
      // "00012" gives k = 12.
      k = k * 10 + (c - '0');
    }
    // the fixed rule that ties the key to the code
    return (k * 7 + i) % 100000 == 24680;
  }

  private static String[] readRecord(int paramInt)
  {
    try {
      RecordStore localRecordStore = RecordStore.openRecordStore(STORE_NAME, true);
      try {
        // Ids are taken to run 1..n, so a store with fewer records than the id has no such record.
        if (localRecordStore.getNumRecords() < paramInt)
          return null;
        DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(localRecordStore.getRecord(paramInt)));
        return new String[] { localDataInputStream.readUTF(), localDataInputStream.readUTF() };
      } finally {
        // The finally closes the store on the early return as well as after reading.
        localRecordStore.closeRecordStore();
      }
    } catch (Exception localException) {
      // Any failure, including a record that is not two UTF strings, reaches the caller as null.
      System.out.println(localException.toString());
      return null;
    }
  }

  private static void writeRecord(int paramInt, String paramString1, String paramString2)
  {
    try {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      localDataOutputStream.writeUTF(paramString1);
      localDataOutputStream.writeUTF(paramString2);
      byte[] localBytes = localByteArrayOutputStream.toByteArray();
      RecordStore localRecordStore = RecordStore.openRecordStore(STORE_NAME, true);
      // addRecord takes the store's next id, which matches paramInt only when exactly paramInt - 1
      // records exist.
      if (localRecordStore.getNumRecords() < paramInt)
        localRecordStore.addRecord(localBytes, 0, localBytes.length);
      else
        localRecordStore.setRecord(paramInt, localBytes, 0, localBytes.length);
      localRecordStore.closeRecordStore();
    } catch (Exception localException) {
      System.out.println(localException.toString());
    }
  }

  static Image loadImage(String paramString)
  {
    try {
      return Image.createImage(paramString);
    } catch (IOException localIOException) {
      System.out.println(paramString + ": " + localIOException.toString());
      return null;
    }
  }

  static boolean hitTest(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // Half-open rectangle test: with left 10 and width 5, x from 10 to 14 hits and 15 misses.
    return (paramInt1 >= paramInt3) && (paramInt1 < paramInt3 + paramInt5) && (paramInt2 >= paramInt4) && (paramInt2 < paramInt4 + paramInt6);
  }

  static void drawFrame(Graphics paramGraphics, Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // Frames sit side by side in one strip, so frame paramInt5 starts at x = paramInt5 *
    // paramInt3; frame 2 of 24-pixel frames starts at x 48.
    paramGraphics.drawRegion(paramImage, paramInt5 * paramInt3, 0, paramInt3, paramInt4, Sprite.TRANS_NONE, paramInt1, paramInt2, Graphics.TOP | Graphics.LEFT);
  }
}
