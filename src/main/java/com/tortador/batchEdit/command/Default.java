package com.tortador.batchEdit.command;

/**
 * A default command is used for readability.  Sometimes a complex set of
 * conditions requires repetitive logic.  The Default is for an entry that
 * can act as a None or Other that will take control of the current flow
 * in order to act anyway.
 */
public class Default extends Command
{
  private boolean execute = true;

  /**
   * Returns true if execute is set to true
   */
  @Override
  public boolean execute()
  {
    // Callers use the flag to force or block the flow; it is true until setExecute is called.
    return execute;
  } // end execute

  /**
   * Sets the flag to control execution of the command
   * @param execute The controlling flag for execution
   */
  public void setExecute(boolean execute)
  {
    this.execute = execute;
  } // end setExecute
} // end Default
