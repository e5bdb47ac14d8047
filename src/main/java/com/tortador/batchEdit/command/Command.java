package com.tortador.batchEdit.command;

import com.tortador.batchEdit.BatchEdit;
import com.tortador.batchEdit.BatchEditException;
import com.tortador.batchEdit.Configuration;
import com.tortador.batchEdit.Constants;
import com.tortador.batchEdit.LanguageContent;
import com.tortador.batchEdit.Template;
import com.tortador.batchEdit.Utility;
import com.tortador.batchEdit.VariableNode;

/**
 * Base class of the commands.  Commands communicate with the end user through
 * translated messages.  All commands have the standard to execute where arguments
 * are stored in the super class.
 */
public abstract class Command
{
  private String cmdLang;
  private String[] args;

  public void setCmdLang(String cmdLang)
  {
    this.cmdLang = cmdLang;
  } // end setCmdLang

  public String getCmdLang()
  {
    return cmdLang;
  } // end getCmdLang

  /**
   * The 'execute' method is the main action performed by the command.
   * @return Success or failure of the command to convey what action continues
   * with later processing or commands.
   */
  public abstract boolean execute();

  public void setArgs(String[] args)
  {
    this.args = args;
  }

  public String[] getArgs()
  {
    return args;
  }

  /**
   * A command may be flagged as an 'exit' command, which means after leaving
   * the command, the program exits.
   * @return True if the program may exit after this command
   */
  public boolean exit()
  {
    return false;
  } // end exit

  /**
   * A branch node provided to this method should have a child node that is a branch
   * node and relevant to a group.
   * @param parentNode The node that will receive the branch node
   * @param group The group name (such as "wf.selfreg")
   */
  void createNewGroupNode(VariableNode parentNode, String group)
  {
    // The template copy brings default values and the if key, before anything in the workspace is
    // checked.
    VariableNode tNode = getTemplate().getTemplateTree().findFirstNode(group);

    if (tNode == null)  // shouldn't happen
      throw new BatchEditException("errInternalNodeError", group,
          getTemplate().getTemplateTree().getKey());

    VariableNode newNode = tNode.copy();

    // If an if key exists, then we need to look-up the existing value
    String ifKey = newNode.getIfKey();

    if (ifKey != null)
    {
      VariableNode ifNode = parentNode.findFirstIfNode(ifKey);

      if (ifNode == null)
        throw new BatchEditException("errInternalNodeError", ifKey, parentNode);

      // The copy takes on the workspace's current yes/no setting, so a new group follows the
      // existing switch.
      updateIfKeyValues(ifKey, Utility.getYesNo(ifNode.isIfYes()), newNode);
    } // end if if exists

    newNode.setParent(parentNode);
    parentNode.addChildNode(newNode);

    // assign sequence numbers to the keys of the new group
    newNode.setTreeLevelDigits();
  } // end createNewGroupNode

  Configuration getConfig()
  {
    return BatchEdit.getInstance().getConfig();
  } // end getConfig

  Template getTemplate()
  {
    return BatchEdit.getInstance().getTemplate();
  } // end getTemplate

  /**
   * Sets the if flag of every node in the subtree that uses the given if key
   * to match the given value.  The configuration is marked as modified when a
   * flag changes.
   * @param ifKey The key to modify
   * @param ifValue The value to put in place
   * @param node The branch node to recurse
   */
  void updateIfKeyValues(String ifKey, String ifValue, VariableNode node)
  {
    // Values are compared as yes/no text, so ifValue must be in the form Utility.getYesNo
    // produces, or every node with that if key is rewritten.
    if (ifKey.equals(node.getIfKey()) && !ifValue.equals(Utility.getYesNo(node.isIfYes())))
    {
      node.setIfYes(Utility.getBoolean(ifValue));
      getConfig().setModified(true);
    } // end if this if key applies to this node

    if (node.isLeafNode())
      return;

    for (VariableNode leaf : node.getLeafNodes())
      updateIfKeyValues(ifKey, ifValue, leaf);

    for (VariableNode branch : node.getBranchNodes())
      updateIfKeyValues(ifKey, ifValue, branch);
  } // end updateIfKeyValues

  /**
   * The menu is shown by default, but commands hidden from the menu will show this
   * method to return false.
   */
  boolean showMenu()
  {
    return true;
  } // end showMenu

  /**
   * The list of commands doesn't show a prompt, but commands that are explicitly given
   * to the user as discovered content or prompts to provide additional data will return
   * a prompt.
   */
  boolean showPrompt()
  {
    return false;
  } // end showPrompt

  public static Command getCommand(String cmd)
  {
    for (String cmdKey : Constants.MENU_COMMANDS)
    {
      String locName = LanguageContent.getMessage(cmdKey);

      // The command is matched by its translated name, so the match depends on the active
      // language.
      if (cmd.equals(locName))
        return factory(cmdKey, locName);
    }

    return null;
  } // end getCommand

  private static Command factory(String cmd, String cmdLang)
  {
    if (cmd.equals("menuAdd"))
      return withLang(new Add(), cmdLang);

    if (cmd.equals("menuSet"))
      return withLang(new Set(), cmdLang);

    if (cmd.equals("menuDelete"))
      return withLang(new Delete(), cmdLang);

    if (cmd.equals("menuSave"))
      return withLang(new Save(), cmdLang);

    if (cmd.equals("menuWhat"))
      return withLang(new What(), cmdLang);

    if (cmd.equals("menuHelp"))
      return withLang(new Help(), cmdLang);

    if (cmd.equals("menuExit"))
      return withLang(new Exit(), cmdLang);

    return null;
  } // end factory

  /**
   * Adds the prompt text to the command so that when user feedback is provided,
   * it is done using the proper language.
   * @param cmd The command to update
   * @param cmdLang The language text for the command that the user would enter
   * @return The updated command object
   */
  private static Command withLang(Command cmd, String cmdLang)
  {
    cmd.setCmdLang(cmdLang);

    return cmd;
  } // end withLang
} // end Command
