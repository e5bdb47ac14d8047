package com.tortador.batchEdit.command;

import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.VariableNode;

/**
 * Deletes a group node by finding the parent and removing the node.  If no group
 * of the same name remains under the parent, a fresh copy is added from the template.
 */
public class Delete extends Command
{
  @Override
  public boolean execute()
  {
    if (getArgs().length == 0)
    {
      Message.errCommandNeedsParms(getCmdLang());

      return false;
    } // end if no arguments

    VariableNode node = getConfig().getConfigTree();

    for (String arg : getArgs())
    {
      node = node.findFirstNode(arg);

      // A node switched off by its if key cannot be deleted.
      if (node == null || (node.getIfKey() != null && !node.isIfYes()))
      {
        Message.errPropertyDoesNotExist(arg);

        return false;
      }

      if (node.isLeafNode())
      {
        Message.errDelNeedsGroupProperty(arg);

        return false;
      }
    } // end for each argument

    String group = node.getKey().split("\\.")[0];
    VariableNode parent = node.getParent();

    // removeChildNode removes this very node, which keeps its parent link.
    parent.removeChildNode(node);

    // recreate group if no group of this name remains
    if (!parent.hasGroupLike(group))
      createNewGroupNode(parent, group);

    getConfig().setModified(true);

    return true;
  } // end execute
} // end Delete
