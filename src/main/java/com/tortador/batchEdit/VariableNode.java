package com.tortador.batchEdit;

import java.util.ArrayList;
import java.util.List;

/**
 * VariableNode is the base unit of BatchEdit models.  There may be two types of
 * nodes:
 * <ul>
 * <li>branch node - the branch node contains child (VariableNodes).  It represents
 * a parent element in the tree structure.
 * <li>leaf node - the leaf node is a leaf in the tree structure.  It contains a
 * value instead of children.
 * </ul>
 * <p>
 * <i>Example</i>:  the key in the VariableNode of a branch node might be
 * sms.4; the sub-branches might be key suffixes like .manager, .employee, etc., and
 * the leaf node element might be sms.4.employee.screenName.
 * <p>
 * To permit quick lookup in the tree, it is important to note that each key in the
 * tree should be unique in order to preclude duplicate lookups in the tree.
 * The only deviation from this rule is in the case where an "if" relationship exists
 * between nodes.  For example:
 * <ul>
 * <li>wf.selfreg and wf.selfreg.if (Key will be the same wf.selfreg but one node is
 * a branch node and the other is a leaf node).
 * <li>wf.4 and wf.4.if (The if node is a leaf node and an "if.key.name" will also
 * exist as a node in the tree).
 * </ul>
 *
 */
public class VariableNode
{
  /**
   * Shared console used by the tree printers below.
   */
  private static final Console console = Console.getConsole();

  private String key;
  private String value;

  /**
   * Note that the flag leafNode is set before the value is populated, so leaf nodes
   * can have blank values.
   */
  private boolean leafNode = false;

  private VariableNode parent;
  private List <VariableNode> childNodes = new ArrayList <VariableNode>();
  private boolean customized = false;
  /**
   * Scratch slot for saveIndex and restoreIndex; the tree logic itself never reads it.
   */
  private int trackingIndex;

  /**
   * The if key will take the form of "wf.vacation," a reference elsewhere
   * in the tree to a node that will determine its behavior.
   */
  private String ifKey = null;

  /**
   * The value of the "if node" will be true or false.  This flag determines
   * the logic that this node will take.  If the value is the opposite of
   * the if node value, then it may take action required to reverse the
   * associated if node.
   */
  private boolean ifYes = false;

  /**
   * Constructor method
   * @param key The key of the node
   */
  public VariableNode(String key)
  {
    this.key = key;
  } // end VariableNode

  /**
   * Obtains the parent node, which serves as navigation of the tree in any
   * direction.
   * <p>
   * The external structure of the tree contains only children, which act as the large
   * structure of the tree.  The internal structure of the tree contains a link to the
   * parent as well as parent operations such as this.
   * @return This node's parent
   */
  public VariableNode getParent()
  {
    return parent;
  } // end getParent

  /**
   * Sets the parent node, which serves as navigation of the tree in any
   * direction.
   * <p>
   * The external structure of the tree contains only children, which act as the large
   * structure of the tree.  The internal structure of the tree contains a link to the
   * parent as well as parent operations such as this.
   * @param parent
   */
  public void setParent(VariableNode parent)
  {
    this.parent = parent;
  } // end setParent

  /**
   * If keys are designed to hold on and off switches if elements in the tree.
   * For example, wf.vacation is the name of the key, which will contain the values
   * yes and no.  The if key (wf.vacation.if) may be located anywhere in the tree.
   * The purpose is to respond to the statues of wf.vacation to ensure appropriate
   * behavior based on its value being yes or no.
   * @return The if key
   */
  public String getIfKey()
  {
    return ifKey;
  } // end getIfKey

  /**
   * If keys are designed to hold on and off switches if elements in the tree.
   * For example, wf.vacation is the name of the key, which will contain the values
   * yes and no.  The if key (wf.vacation.if) may be located anywhere in the tree.
   * The purpose is to respond to the statues of wf.vacation to ensure appropriate
   * behavior based on its value being yes or no.
   * @param ifKey
   */
  public void setIfKey(String ifKey)
  {
    this.ifKey = ifKey;
  } // end setIfKey

  /**
   * @return the ifYes
   */
  public boolean isIfYes()
  {
    return ifYes;
  } // end isIfYes

  /**
   * If keys are designed to hold on and off switches if elements in the tree.
   * For example, wf.vacation is the name of the key, which will contain the values
   * yes and no.  The if key (wf.vacation.if) may be located anywhere in the tree.
   * The purpose is to respond to the statues of wf.vacation to ensure appropriate
   * behavior based on its value being yes or no.
   * @param ifYes
   */
  public void setIfYes(boolean ifYes)
  {
    this.ifYes = ifYes;
  } // end setIfYes

  /**
   * The key is the value that comes before the "=" sign in a property statement.
   * Each key must be unique in the property file, which allows this rule to be used
   * to do node lookups.
   * @return The key of the node
   */
  public String getKey()
  {
    return key;
  } // end getKey

  /**
   * The key is the value that comes before the "=" sign in a property statement.
   * Each key must be unique in the property file, which allows this rule to be used
   * to do node lookups.
   * @param key
   */
  public void setKey(String key)
  {
    this.key = key;
  } // end setKey

  /**
   * The value is the contents after the first "=" sign in a property statement.
   * Any subsequent "=" signs become part of the value.  A value is not required
   * for a node to be used.
   * @return The value of the node
   */
  public String getValue()
  {
    // A null value is reported as an empty string, so callers never see null from a leaf, even one
    // whose value was never set.
    return value == null ? "" : value;
  } // end getValue

  /**
   * The value is the contents after the first "=" sign in a property statement.
   * Any subsequent "=" signs become part of the value.  A value is not required
   * for a node to be used.
   * @param value
   */
  public void setValue(String value)
  {
    // Setting any value, even null, turns the node into a leaf for good; nothing in this class
    // turns it back into a branch.
    leafNode = true;
    this.value = value;
  } // end setValue

  /**
   * The customized flag is set if the value in the property file has been changed using
   * the BatchEdit application.  This includes "set," "add," or "delete" commands.
   * @return The flag that indicates whether it was set or not
   */
  public boolean isCustomized()
  {
    return customized;
  } // end isCustomized

  /**
   * The customized flag is set if the value in the property file has been changed using
   * the BatchEdit application.  This includes "set," "add," or "delete" commands.
   * @param customized
   */
  public void setCustomized(boolean customized)
  {
    this.customized = customized;
  } // end setCustomized

  /**
   * A node that is not a leaf node is a branch node.
   * @return True if the node is not a leaf node
   */
  public boolean isBranchNode()
  {
    return !leafNode;
  } // end isBranchNode

  /**
   * A node becomes a leaf node once a value has been set.
   * @return True if the node is a leaf node
   */
  public boolean isLeafNode()
  {
    return leafNode;
  } // end isLeafNode

  /**
   * Returns null rather than the existing node when a child with this key already exists, so
   * callers that expect an existing node to come back should use getOrCreateChildNode.
   */
  public VariableNode createChildNode(String keyValue)
  {
    if (hasChildNode(keyValue))
      return null;

    VariableNode node = new VariableNode(keyValue);
    node.setParent(this);
    childNodes.add(node);

    return node;
  } // end createChildNode

  public boolean hasChildNode(String keyValue)
  {
    if (getChildNode(keyValue) != null)
      return true;

    return false;
  } // end hasChildNode

  /**
   * Leaf children are skipped, so a leaf and a branch that share a key (as with an "if" pair)
   * resolve to the branch here.
   */
  public VariableNode getBranchNode(String keyValue)
  {
    for (VariableNode node : childNodes)
    {
      if (node.leafNode)
        continue;

      if (node.getKey().equals(keyValue))
        return node;
    }

    return null;
  } // end getBranchNode

  /**
   * Returns true if a child branch node has a key whose part before the first dot
   * matches the specified group name.
   * @param groupName The group key to look up
   * @return True if such a branch node exists
   */
  public boolean hasGroupLike(String groupName)
  {
    for (VariableNode node : childNodes)
    {
      if (node.isLeafNode())
        continue;

      // Compares only the text before the first dot: a branch keyed sms.4.manager counts as group
      // "sms". A key with no dot is compared whole.
      String branchName = node.getKey().split("\\.")[0];

      if (branchName.equals(groupName))
        return true;
    } // end for each child

    return false;
  } // end hasGroupLike

  /**
   * Returns the first node of a group with the given name
   * @param groupName The group key to look up
   * @return The first node with the given name
   */
  public VariableNode getFirstGroupLike(String groupName)
  {
    for (VariableNode node : childNodes)
    {
      if (node.isLeafNode())
        continue;

      String branchName = node.getKey().split("\\.")[0];

      if (branchName.equals(groupName))
        return node;
    } // end for each child

    return null;
  } // end getFirstGroupLike

  public boolean hasLeafNodes()
  {
    if (getLeafNodes().size() != 0)
      return true;

    return false;
  } // end hasLeafNodes

  /**
   * Returns the first child in insertion order, leaf or branch, or null when there are no
   * children.
   */
  public VariableNode getFirstChildNode()
  {
    for (VariableNode node : childNodes)
    {
      return node;
    }

    return null;
  } // end getFirstChildNode

  /**
   * Matches leaves and branches alike and returns whichever was added first.
   */
  public VariableNode getChildNode(String keyValue)
  {
    for (VariableNode node : childNodes)
    {
      if (node.getKey().equals(keyValue))
        return node;
    }

    return null;
  } // end getChildNode

  /**
   * Recursive search for the first node with an exact match on the key, starting with this node
   * @param keyValue The specific key to look up
   * @return The first node with a matching key
   */
  public VariableNode findFirstNode(String keyValue)
  {
    // This node is checked before its children, so the search is depth-first in insertion order
    // and the root itself can match.
    if (key.equals(keyValue))
      return this;

    for (VariableNode node : childNodes)
    {
      VariableNode result = node.findFirstNode(keyValue);

      if (result != null)
        return result;
    } // end for each child

    return null;
  } // end findFirstNode

  /**
   * Recursive search for the first node with an exact match on the if key,
   * starting with this node.
   * @param ifKeyName The specific if key to look up
   * @return The first node with a matching if key
   */
  public VariableNode findFirstIfNode(String ifKeyName)
  {
    // The argument is the receiver of equals, so a null ifKeyName throws here, while nodes with no
    // if key simply do not match.
    if (ifKeyName.equals(ifKey))
      return this;

    for (VariableNode node : childNodes)
    {
      VariableNode result = node.findFirstIfNode(ifKeyName);

      if (result != null)
        return result;
    } // end for each child

    return null;
  } // end findFirstIfNode

  /**
   * Search along a sequence of keys.  The first argument in the list will be
   * looked up among the children.  If it exists, the first argument in the list
   * will be removed.  The process will continue until a node does not exist, a
   * leaf node is reached or the list is used up.
   * @param mutablePath The sequence of keys
   * @return The leaf node if one is reached for the sequence provided
   */
  public VariableNode getLeafNode(List <String> mutablePath)
  {
    // Iterates over a copy because entries are removed from the caller's list as they are
    // consumed. On return the caller's list holds only the keys that were not reached.
    List <String> copyOfPath = new ArrayList <String>(mutablePath);
    VariableNode childNode = this;

    for (String each : copyOfPath)
    {
      childNode = childNode.getChildNode(each);

      if (childNode == null)
        return null;

      // Always removes the head, which works because each key is consumed in order from the front.
      mutablePath.remove(0);

      if (childNode.isLeafNode())
        return childNode;
    }

    // Using up the path on branch nodes only gives null, the same as a missing key.
    return null;
  } // end getLeafNode

  /**
   * @return All leaf nodes in a collection of children
   */
  public List <VariableNode> getLeafNodes()
  {
    List <VariableNode> result = new ArrayList <VariableNode>();
    for (VariableNode node : childNodes)
    {
      if (node.isLeafNode())
        result.add(node);
    }

    return result;
  } // end getLeafNodes

  /**
   * Returns all nodes that match exactly the given key and are leaf nodes
   * @param keyValue The key to find
   * @return A list of leaf nodes matching the key
   */
  public List <VariableNode> getAllLeafNodes(String keyValue)
  {
    List <VariableNode> result = new ArrayList <VariableNode>();
    findAllLeafNodes(keyValue, result);

    return result;
  } // end getAllLeafNodes

  /**
   * Private, recursive call to find all leaf nodes with a matching key
   * @param keyValue The key to find
   * @param nodes The list to populate
   */
  private void findAllLeafNodes(String keyValue, List <VariableNode> nodes)
  {
    // A matching leaf ends the descent there, but a matching branch does not match and its
    // children are still searched.
    if (key.equals(keyValue) && leafNode)
    {
      nodes.add(this);
      return;
    }

    for (VariableNode node : childNodes)
    {
      node.findAllLeafNodes(keyValue, nodes);
    } // end for each child
  } // end findAllLeafNodes

  public VariableNode getNextSibling()
  {
    if (parent == null)
      return null;

    boolean found = false;

    // Compares identity rather than equals, because equals compares keys only and sibling keys may
    // repeat.
    for (VariableNode node : parent.childNodes)
    {
      if (found)
        return node;

      if (node == this)
        found = true;
    }

    return null;
  } // end getNextSibling

  public List <VariableNode> getBranchNodes()
  {
    List <VariableNode> result = new ArrayList <VariableNode>();
    for (VariableNode node : childNodes)
    {
      if (node.isBranchNode())
        result.add(node);
    }

    return result;
  } // end getBranchNodes

  public List <VariableNode> getNumberedBranchNodesLike(String likeKey)
  {
    List <VariableNode> result = new ArrayList <VariableNode>();

    for (VariableNode node : childNodes)
    {
      // Only keys ending in digits qualify. For likeKey "emp", "emp12" matches but "emp" or
      // "emp.12" do not, because the trailing digits are stripped and the rest must equal likeKey
      // exactly.
      if (node.isBranchNode() && node.getKey().matches(".+[0-9]+$"))
      {
        String idLetters = node.getKey().replaceAll("[0-9]+$", "");
        if (idLetters.equals(likeKey))
          result.add(node);
      } // end if this is the type of node we're looking for
    } // end for each node

    return result;
  } // end getNumberedBranchNodesLike

  public VariableNode getOrCreateChildNode(String keyValue)
  {
    VariableNode node = getChildNode(keyValue);

    if (node != null)
      return node;

    return createChildNode(keyValue);
  } // end getOrCreateChildNode

  /**
   * Adds a given node into the internal node collection.
   * <p>
   * <i>Note</i>:  Duplicate keys are not checked in this code.  The caller is
   * responsible for duplicate key checking and un-linking nodes for any reason.
   * <p>
   * It is important to know that the external structure of the tree contains
   * no information about the parent of the children, so calling this method does
   * not set the parent relationship.  That is left to the caller.
   * @param node The node to link to this tree as a child
   */
  public void addChildNode(VariableNode node)
  {
    // The parent link is not set here; callers must call setParent themselves, as
    // createNewGroupNode does.
    childNodes.add(node);
  } // end addChildNode

  /**
   * Removes a given node from the internal node collection.
   * <p>
   * <i>Note</i>:  Duplicate keys are not checked in this code.  The caller is
   * responsible for duplicate key checking and un-linking nodes for any reason.
   * <p>
   * It is important to know that the external structure of the tree contains
   * no information about the parent of the children, so calling this method does
   * not disconnect the parent relationship.  That remains intact.
   * @param node The node to remove from the tree
   */
  public void removeChildNode(VariableNode node)
  {
    // Compares identity rather than equals, because equals compares keys only and a leaf and a
    // branch may share a key.
    childNodes.removeIf(child -> child == node);
  } // end removeChildNode

  /**
   * Copies this node including any child nodes
   */
  public VariableNode copy()
  {
    // The copy has no parent and keeps its trackingIndex at zero; the caller attaches it.
    VariableNode clone = new VariableNode(key);
    clone.setCustomized(customized);
    clone.setIfKey(ifKey);
    clone.setIfYes(ifYes);

    if (leafNode)
    {
      // setValue also marks the clone as a leaf, so a leaf with a null value stays a leaf.
      clone.setValue(value);

      return clone;
    }

    for (VariableNode node : childNodes)
    {
      VariableNode newNode = node.copy();
      newNode.setParent(clone);
      clone.childNodes.add(newNode);
    }

    return clone;
  } // end copy

  /**
   * If nodes are created using the add command, then they do not receive
   * an assigned number sequence.  This allows nodes to receive a number within
   * their tree level.  The parent branch should be the same as that which is
   * pre-existing.
   */
  public void setTreeLevelDigits()
  {
    // Leaves keep their keys; only branch keys get a sequence suffix.
    if (leafNode)
      return;

    // The parent is renumbered before its children, because getParentDots reads the parent's
    // already updated key.
    setLevelFromParent();

    for (VariableNode node : childNodes)
      node.setTreeLevelDigits();
  } // end setTreeLevelDigits

  private void setLevelFromParent()
  {
    if (parent == null)
      return;

    int highLevel = 0;

    // find the highest level child of the parent that has the same name
    for (VariableNode node : parent.getBranchNodes())
    {
      if (node == this) // no-op on this node
        continue;

      // Only its own siblings count: the same key, or the key and a dot ("emp", "emp.1").
      if (node.getKey().equals(key) || node.getKey().startsWith(key + "."))
      {
        int lvl = node.getSequenceWithinLevel();
        highLevel = lvl > highLevel ? lvl : highLevel;
      }
    } // end for each of the parent's branch nodes

    highLevel++; // max plus one

    // Example: key "emp", parent "sms.1.person", and the highest sibling sequence 2 give
    // "emp.1.person.3". The key is appended to, so calling this twice adds a second suffix.
    key += getParentDots() + "." + highLevel;
  } // end setLevelFromParent

  /**
   * Returns the parent key from its first dot onward.  For a parent key of
   * sms.1.person.name, the return value is ".1.person.name".
   * @return The dotted part of the parent key, or blank if it has no dot
   */
  private String getParentDots()
  {
    String pkey = parent.getKey();
    int dotpos = pkey.indexOf('.');

    if (dotpos < 0)
      return "";

    return pkey.substring(dotpos);
  } // end getParentDots

  private int getSequenceWithinLevel()
  {
    String keyParts[] = key.split("\\.");

    // A key with no dot counts as sequence 1, so one undotted sibling already makes the next
    // number 2.
    if (keyParts.length < 2)
      return 1;

    String seq = keyParts[keyParts.length - 1];

    return Integer.parseInt(seq);
  } // end getSequenceWithinLevel

  /**
   * Nodes keys are typically unique, but there are exceptions.  This counts
   * how often a key occurs in the tree.
   * @param keyValue The key value to count
   * @return The number of items in the entire tree where this key exists
   */
  public int countNodes(String keyValue)
  {
    return walkAndCount(new MutableInt(), keyValue);
  } // end countNodes

  private int walkAndCount(MutableInt count, String keyValue)
  {
    // This counts every node with the key, leaf or branch, including this node itself.
    if (key.equals(keyValue))
      count.increment();

    for (VariableNode node : childNodes)
      node.walkAndCount(count, keyValue);

    return count.get();
  } // end walkAndCount

  /**
   * Saves an index value into the object
   */
  public void saveIndex(int index)
  {
    trackingIndex = index;
  } // end saveIndex

  /**
   * Restores a saved index value
   * @return The restored value
   */
  public int restoreIndex()
  {
    return trackingIndex;
  } // end restoreIndex

  /**
   * The VariableNode uses the same key paradigm of the properties file, where a
   * key must be unique to work properly with a look-up method.  With this in mind,
   * the key of the node is the only item for comparison.  It is assumed that when
   * the objects are compared, they will be items that should match if spelled
   * similarly.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof VariableNode))
      return false;

    // Only keys are compared, which affects List.remove and contains on child lists. A null key
    // throws here.
    return key.equals(((VariableNode) obj).key);
  } // end equals

  @Override
  public int hashCode()
  {
    // Keys in the tree are designed to be unique, even across branches.
    return key.hashCode();
  } // end hashCode

  public void printTree()
  {
    privatePrintTree(new Indent());
  } // end printTree

  private void privatePrintTree(Indent indent)
  {
    // A leaf printed by this method shows its raw value, which may be "null", unlike the leaf
    // lines below, which go through getValue.
    console.outln(indent + key + (leafNode ? ("=" + value) :
        ""));

    indent.increment();

    // print leaf nodes before branch nodes in case of mixed depth levels
    for (VariableNode node : getLeafNodes())
    {
      console.outln(indent + node.getKey() + "="
          + node.getValue() + " (" + node.customized + ")");
    }

    for (VariableNode node : getBranchNodes())
      node.privatePrintTree(indent);

    indent.decrement();
  } // end privatePrintTree

  @Override
  public String toString()
  {
    StringBuilder buff = new StringBuilder();
    getAllValues(new Indent(), buff);

    return buff.toString();
  } // end toString

  private void getAllValues(Indent indent, StringBuilder buff)
  {
    // Writes the same layout as privatePrintTree, adding the if fields, into the buffer instead of
    // the console.
    buff.append(indent + key + (leafNode ? ("=" + value) :
        "")
        + " (customized=" + customized + ", ifKey=" + ifKey
        + ", ifYes=" + ifYes + ")\n");

    indent.increment();

    // print leaf nodes before branch nodes in case of mixed depth levels
    for (VariableNode node : getLeafNodes())
    {
      buff.append(indent
          + node.getKey()
          + "="
          + node.getValue()
          + " (customized=" + node.customized + ", "
          + "ifKey=" + node.ifKey + ", ifYes=" + node.ifYes
          + ")\n");
    } // end for each leaf node

    for (VariableNode node : getBranchNodes())
      node.getAllValues(indent, buff);

    indent.decrement();
  } // end getAllValues
} // end VariableNode
