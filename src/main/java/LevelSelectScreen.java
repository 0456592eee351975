/*
 * Lets the player pick a level from a native LCDUI List that replaces the game canvas on the
 * display. Registered players see 21 levels and others see only level 1. Play stores the chosen
 * index as the current level and starts it on the game view, while Menu returns to the main menu.
 * The GameScreen methods do nothing because the List, not the canvas, is shown while this screen
 * is current.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public final class LevelSelectScreen
  implements GameScreen, CommandListener
{
  GameView gameView;
  /**
   * This is set only at the end of the constructor, and commandAction ignores commands until the
   * list and both commands exist.
   */
  boolean ready = false;
  int selectedLevel;
  List levelList;
  Command playCommand;
  Command menuCommand;
  KnightMIDlet midlet;
	
  public LevelSelectScreen(GameView paramGameView, KnightMIDlet paramKnightMIDlet)
  {
    this.gameView = paramGameView;
    this.midlet = paramKnightMIDlet;
	  
    if(this.midlet.isRegistered == true ){
    	this.levelList = new List("Select a level", Choice.IMPLICIT);
    }else{
    	this.levelList = new List("Select a level(UnRegister)", Choice.IMPLICIT);
    }
    
    // List index 0 is level 1, so each index is one less than the number on its label.
    this.levelList.append("1.  Level 1", null);
    
  	if (this.midlet.isRegistered == true) {
      this.levelList.append("2.  Level 2", null);
      this.levelList.append("3.  Level 3", null);
      this.levelList.append("4.  Level 4", null);
      this.levelList.append("5.  Level 5", null);
      this.levelList.append("6.  Level 6", null);
      this.levelList.append("7.  Level 7", null);
      this.levelList.append("8.  Level 8", null);
      this.levelList.append("9.  Level 9", null);
      this.levelList.append("10. Level 10", null);
      this.levelList.append("11. Level 11", null);
      this.levelList.append("12. Level 12", null);
      this.levelList.append("13. Level 13", null);
      this.levelList.append("14. Level 14", null);
      this.levelList.append("15. Level 15", null);
      this.levelList.append("16. Level 16", null);
      this.levelList.append("17. Level 17", null);
      this.levelList.append("18. Level 18", null);
      this.levelList.append("19. Level 19", null);
      this.levelList.append("20. Level 20", null);
      this.levelList.append("21. Level 21", null);
  	} 
    // Preselects index currentLevel when a saved game exists and it is not the first level.
    if ((this.midlet.hasSavedGame == true) && (this.midlet.currentLevel > 0))
      this.levelList.setSelectedIndex(this.midlet.currentLevel, true);
    this.playCommand = new Command("Play", Command.CANCEL, 0);
    this.menuCommand = new Command("Menu", Command.OK, 1);
    this.levelList.addCommand(this.menuCommand);
    this.levelList.addCommand(this.playCommand);
    this.levelList.setCommandListener(this);

    Display.getDisplay(this.midlet).setCurrent(this.levelList);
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
    if ((this.ready == true) && (this.levelList != null)) 
    {
      if (paramCommand == this.playCommand) 
      {
        // The zero-based index is passed unchanged to setCurrentLevel and startLevel; e.g. picking
        // "5.  Level 5" passes 4.
        this.selectedLevel = this.levelList.getSelectedIndex();
        this.midlet.setCurrentLevel(this.selectedLevel);

        // The display switches back to the canvas before startLevel swaps in the play screen.
        Display.getDisplay(this.midlet).setCurrent(this.gameView);
        this.gameView.startLevel(this.selectedLevel);
      }
      else if (paramCommand == this.menuCommand) 
      {
        // Commands are removed before leaving; setScreen(1) then builds a new main menu and the
        // canvas is shown again.
        this.levelList.removeCommand(this.playCommand);
        this.levelList.removeCommand(this.menuCommand);

        this.gameView.setScreen(1);
        Display.getDisplay(this.midlet).setCurrent(this.gameView);
      }
    }
  }
}
