/*
 * Shows a registration form with a numeric key field, a message line and Register and Menu
 * commands, replacing the game canvas on the display. Register checks the entered key against
 * registrationData[0]. On success the key is saved, isRegistered is set and only a Menu command is
 * left; a wrong key clears the field and shows an error. Menu returns to a newly built main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class RegisterScreen
  implements GameScreen, CommandListener
{
  GameView gameView;
  boolean ready = false;
  Form form;
  StringItem messageItem;
  TextField keyField;
  Command registerCommand;
  Command menuCommand;
  private KnightMIDlet midlet;

  public RegisterScreen(GameView paramGameView, KnightMIDlet paramKnightMIDlet)
  {
    this.gameView = paramGameView;
    this.form = new Form("Register");

    this.midlet = paramKnightMIDlet;

    // Numeric input, at most 5 characters.
    this.keyField = new TextField("Please enter the registration key:", "", 5, TextField.NUMERIC);
    this.form.append(this.keyField);

    this.messageItem = new StringItem(null, null);
    this.form.append(this.messageItem);

    this.registerCommand = new Command("Register", Command.CANCEL, 0);
    this.menuCommand = new Command("Menu", Command.OK, 1);
    this.form.addCommand(this.registerCommand);
    this.form.addCommand(this.menuCommand);
    this.form.setCommandListener(this);

    Display.getDisplay(this.midlet).setCurrent(this.form);

    // commandAction acts only once ready is set here.
    this.ready = true;
  }

  public final void update()
  {
  }

  public final void onKey(int paramInt)
  {
  }

  public final void onPointer(int paramInt1, int paramInt2)
  {
  }

  public final void render(Graphics paramGraphics)
  {
  }

  public final void commandAction(Command paramCommand, Displayable paramDisplayable)
  {
    if ((this.ready == true) && (this.form != null)) {
      if (paramCommand == this.registerCommand) {
        // Slot 0 of registrationData is the value the key is checked against, and slot 1 receives
        // the accepted key.
        if (KnightMIDlet.checkRegistrationKey(this.midlet.registrationData[0], this.keyField.getString())) {
          this.midlet.registrationData[1] = this.keyField.getString();
          KnightMIDlet.saveRegistration(this.midlet.registrationData[0], this.midlet.registrationData[1]);
          this.messageItem.setText("\nThank you for your Registeration. Have fun!");
          this.form.removeCommand(this.registerCommand);
          this.form.removeCommand(this.menuCommand);
          // The replacement is stored in menuCommand so that the menu branch below still matches
          // it.
          this.menuCommand = null;
          this.menuCommand = new Command("Menu", Command.CANCEL, 0);
          this.form.addCommand(this.menuCommand);

          // The main menu built on leaving reads this flag and then leaves out the register item.
          this.midlet.isRegistered = true;
        }
        else
        {
          this.keyField.setString("");
          this.messageItem.setText("\nSorry, but the registration key is wrong. Please try again.");
          return;
        }
      }
      else if (paramCommand == this.menuCommand)
      {
        this.form.removeCommand(this.registerCommand);
        this.form.removeCommand(this.menuCommand);

        this.gameView.setScreen(1);
        Display.getDisplay(this.midlet).setCurrent(this.gameView);
        return;
      }
    }
  }
}
