package com.tortador.batchEdit.command;

import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.VariableNode;

/**
 * The add command adds a new instance of a requested group into the workspace.
 * Groups are defined in the template itself, so the new instance is copied from
 * the template and placed beside the existing groups of the same name.
 */
public class Add extends Command
{
  @Override
  public boolean execute()
  {
    if (getArgs().length == 0)
    {
      Message.errCommandNeedsParms(getCmdLang());

      return false;
    } // end if no arguments

    // The group to add must be a bare name such as "wf"; the path elements before it must be
    // dotted keys.
    if (lastArgHasDot())
    {
      Message.errAddNeedsGroupName();

      return false;
    } // end if last arg not simple group

    String group = getArgs()[getArgs().length - 1];

    VariableNode node = getConfig().getConfigTree();

    for (int i = 0; i < getArgs().length - 1; i++)
    {
      String arg = getArgs()[i];

      if (!arg.contains("."))
      {
        Message.errAddPathIncomplete(arg);

        return false;
      } // end if arg has no dot

      // Each lookup searches below the node found for the previous argument, so the arguments
      // narrow the search step by step.
      node = node.findFirstNode(arg);

      // A node switched off by its if key is treated as if it did not exist.
      if (node == null || (node.getIfKey() != null && !node.isIfYes()))
      {
        Message.errGroupDoesNotExist(arg);

        return false;
      }
    } // end for each argument

    if (!node.hasGroupLike(group) || isGroupIfNo(group))
    {
      Message.errGroupDoesNotExist(group);

      return false;
    } // end if group missing or switched off

    createNewGroupNode(node, group);

    getConfig().setModified(true);

    return true;
  } // end execute

  private boolean lastArgHasDot()
  {
    return getArgs()[getArgs().length - 1].contains(".");
  }

  /**
   * If a group appears in the tree, but it is explicitly turned off with an
   * entry such as wf.vacation.if=no, then adding the group would have no apparent
   * effect to the user.
   */
  private boolean isGroupIfNo(String group)
  {
    VariableNode tNode = getTemplate().getTemplateTree();
    // The if key is taken from the template, because a newly added group gets its if key from
    // there.
    VariableNode ifNode = tNode.findFirstNode(group);

    if (ifNode == null)
      return false;

    String ifKey = ifNode.getIfKey();

    if (ifKey == null)
      return false;

    VariableNode configTree = getConfig().getConfigTree();
    ifNode = configTree.findFirstIfNode(ifKey);

    return (ifNode != null && !ifNode.isIfYes());
  } // end isGroupIfNo
} // end Add
