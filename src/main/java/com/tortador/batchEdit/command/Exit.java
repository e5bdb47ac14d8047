package com.tortador.batchEdit.command;

import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.YesNoCancel;

/**
 * The exit command is rather simple.  As the name suggests, the command exits the
 * program but ensures that modified states are handled appropriately. 
 */
public class Exit extends Command
{
  @Override
  public boolean execute()
  {
    if (getConfig().hasErrors())
    {
      // The error flag is cleared, so a second exit attempt goes through.
      getConfig().setHasErrors(false);
      
      return false;
    }
    
    return true;
  } // end execute

  @Override
  public boolean exit()
  {
    if (getConfig().isModified())
    {
      YesNoCancel ync = Message.qstConfigModified();

      // User has cancelled the exit process
      if (ync.equals(YesNoCancel.CANCEL))
        return false;
      else if (ync.equals(YesNoCancel.YES))
      {
        Command cmd = new Save();
        cmd.setArgs(new String[0]);
        // A Save with no arguments; if it leaves errors, exit is refused so no data is lost.
        cmd.execute();
        
        if (getConfig().hasErrors())
          return false;
      }
      else
        Message.infChangesDiscarded();
    }

    return true;
  } // end exit
} // end Exit
