/*
 * Renders the interactive settings screen and reads the next command typed at it. The constructor
 * builds a header from the loaded property file's name. getFormattedProperties walks the template
 * tree's top-level keys in order and matches each one to config nodes. formatProperties then
 * prints those config nodes recursively with nested indentation and conditional sections.
 * waitAndGetCommand splits one console line into a command word and its arguments. The
 * activeIfKeys list is rebuilt on every rendering, so a condition shared by several nodes is
 * printed only once per screen.
 */
package com.tortador.batchEdit;

import com.tortador.batchEdit.command.Command;
import com.tortador.batchEdit.command.Default;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Menu {
	
	private static final Console console = Console.getConsole();
	
	/**
	 * Read from the BatchEdit singleton when the Menu is constructed, so configuration must
	 * already be loaded before a Menu is created.
	 */
	private Configuration config = BatchEdit.getInstance().getConfig(); 
	
	private String header1;
	
	/**
	 * IF keys already printed during the current rendering; a fresh list is made at the start of
	 * each getFormattedProperties call.
	 */
	private List<String> activeIfKeys;
	
	/**
	 * The header is the main title with the property file's name in brackets, followed by the
	 * underline Utility.getUnderline builds from that text and a blank line.
	 */
	public Menu() {
		String h1 = Constants.MENU_HDR_MAIN + " [" + config.getPropertyFile().getName() + "]";
		header1 = h1 + "\n" + Utility.getUnderline(h1, '-') + "\n"; 
	}
	
	public void invoke() {

		console.outln("\n" + header1);
		
		console.println("menuHeaderSettings\n");
		
		console.outln(getFormattedProperties());
		
	}

	/**
	 * Output follows template order rather than config order. Each template key is matched either
	 * to one config node of the same key or to a set of numbered group nodes. If neither form
	 * exists, an exception is thrown instead of skipping the key.
	 */
	private String getFormattedProperties() {

		StringBuilder buff = new StringBuilder();
		VariableNode templateTree = BatchEdit.getInstance().getTemplate().getTemplateTree();
		VariableNode configTree = config.getConfigTree();
		VariableNode templateNode = templateTree.getFirstChildNode();
		
		activeIfKeys = new ArrayList<String>();

		while (templateNode != null) {
			
			String key = templateNode.getKey();
			// A plain (non-repeated) setting or section exists under this exact key.
			VariableNode configNode = configTree.findFirstNode(key);
			if (configNode != null) {
				formatProperties(buff, new Indent(), configNode);
				templateNode = templateNode.getNextSibling();
				continue;
			}
			
			// No direct match, so this key is treated as a repeated group and its instances are
			// looked up by the key plus a dot; each instance is rendered as its own block.
			List<VariableNode> groupNodes = configTree.getNumberedBranchNodesLike(key + ".");
			// Template and config disagree: the template names a key that the config has in
			// neither form.
			if (groupNodes.size() == 0)
				throw new BatchEditException("errInternalNodeError", key, configTree);
			
			for (VariableNode groupNode : groupNodes)
				formatProperties(buff, new Indent(), groupNode);
			
			templateNode = templateNode.getNextSibling();
			
		}
		return buff.toString();
		
	}

	/**
	 * Recursive and depth-first. The same Indent object is shared by siblings, incremented before
	 * a branch's children and decremented on the way out, so the depth in the text tracks the tree
	 * depth. ifIndent adds one extra level for nodes guarded by a condition.
	 */
	private void formatProperties(StringBuilder buff, Indent indent, VariableNode node) {

		String ifKey = node.getIfKey();
		Indent ifIndent = new Indent();
		if (ifKey != null)
			ifIndent.increment();

		// Output this IF key/value if it has one
		if (ifKey != null && !activeIfKeys.contains(ifKey)) {
			activeIfKeys.add(ifKey);
			String yesNo = Utility.getYesNo(node.isIfYes());
			buff.append("  " + indent + getLangForKey(ifKey) + " (" + yesNo + ")" + "\n");
		}
		
		// Don't include if the node is not active
		if (ifKey != null && !node.isIfYes())
			return;
		
		if (node.isLeafNode()) {
			buff.append("  " + indent + ifIndent + getLangForKey(node) + " (" + node.getValue() + ")" + "\n");
			return;
		}
		
		// Only non-root branches get a heading line and an extra indent level for their children.
		if (node.getParent() != null) {
			buff.append("  " + indent + ifIndent + getLangForKey(node) + "\n");
			indent.increment();
		}
		
		// Leaves are printed before sub-branches, so a section's simple values appear above its
		// nested groups.
		for (VariableNode leaf : node.getLeafNodes()) {
			formatProperties(buff, indent, leaf);
		}
		
		for (VariableNode branch : node.getBranchNodes()) {
			formatProperties(buff, indent, branch);
		}
		
		indent.decrement();

	}

	private String getLangForKey(String key) {
		
		return LanguageContent.getMessage(key);
		
	}

	private String getLangForKey(VariableNode node) {
		
		return LanguageContent.getMessage(node.getKey());
		
	}
	
	/**
	 * Blank input returns a Default command. An unrecognised first word reports an error and
	 * returns a Default marked not to execute. Any other first word returns the matching Command
	 * with the remaining words as its arguments, so "set a b" gives the command for "set" with
	 * arguments ["a", "b"].
	 */
	public Command waitAndGetCommand() {

		// promptCommand
		String cmdLine = console.readLine("> ");
		// Leading whitespace is trimmed first, so only empty input yields an empty first token.
		// For example "" gives [""], and that returns a Default command.
		String[] cmdArgs = cmdLine.trim().split("[\\s]+");
		if (cmdArgs[0].length() == 0)
			return new Default();
		
		Command command = Command.getCommand(cmdArgs[0]);
		if (command == null) {
			Message.errUnknownCommand(cmdArgs[0]);
			Default cmd = new Default(); 
			cmd.setExecute(false);
			return cmd;
		}
		// Arguments exclude the command word; a one-word line gives an empty array, not null.
		command.setArgs(Arrays.copyOfRange(cmdArgs, 1, cmdArgs.length));

		return command;
		
	}
	

}
