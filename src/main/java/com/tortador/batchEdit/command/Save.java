/*
 * Saves the configuration by rendering the template into a property or XML file and then pushing
 * that file to any push destinations. execute rejects arguments and mutex conflicts. createOutput
 * walks the template lines, dropping directives, filtering be.if blocks, expanding be.repeat
 * blocks and substituting variables through replaceVars. saveToFile then writes a header plus
 * those lines.
 */
package com.tortador.batchEdit.command;

import com.tortador.batchEdit.BatchEditException;
import com.tortador.batchEdit.BatchEditPreferences;
import com.tortador.batchEdit.Constants;
import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.TemplateType;
import com.tortador.batchEdit.VariableNode;
import com.tortador.batchEdit.command.helper.PushHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Save extends Command {

	@Override
	public boolean execute() {
		getConfig().setHasErrors(false);
		if (getArgs().length > 0) {
			Message.errCommandHasNoParms(getCmdLang());
			return showPrompt();
		}
		
		if (mutexIfsExist()) {
			getConfig().setHasErrors(true);
			return showPrompt();
		}
		
		List<String> output = createOutput();
		saveToFile(output);
		// These steps follow the write, which throws BatchEditException on failure, so a failed
		// write leaves the configuration marked modified and nothing is pushed.
		BatchEditPreferences.save();
		Message.infChangesSaved();
		getConfig().setModified(false);
		
		if (getTemplate().getPushDestinations().isEmpty()) {
			return showPrompt();
		}
		PushHelper.pushToDestinations(getConfig(), getTemplate());
		return showPrompt();
	}
	
	/**
	 * Reports the first mutex group with more than one if-key set to yes; e.g. group [a,b,c] with
	 * a and b set to yes counts 2 and lists "a,b,c".
	 */
	private boolean mutexIfsExist() {
		List<String> ifsWithYes = new ArrayList<>();
		VariableNode configTree = getConfig().getConfigTree();
		for (String ifKey : getTemplate().getIfKeys()) {
			VariableNode ifNode = configTree.findFirstIfNode(ifKey);
			if (ifNode.isIfYes()) {
				ifsWithYes.add(ifNode.getIfKey());
			}
		}
		
		for (List<String> mutexIf : getTemplate().getMutexIfs()) {
			int count = 0;
			StringBuilder sb = new StringBuilder();
			for (String mxKey : mutexIf) {
				sb.append(mxKey+",");
				if (ifsWithYes.contains(mxKey)) {
					count++;
				}
			}
			if (count > 1) {
				sb.deleteCharAt(sb.length()-1);
				Message.errMutexIfsExist(sb.toString());
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Create output lines to save to file
	 */
	private List<String> createOutput() {
		// Works on a copy because repeat handling removes each processed group node from the tree,
		// so the live configuration tree stays intact.
		VariableNode branchNode = getConfig().getConfigTree().copy();
		branchNode.setKey(branchNode.getKey()+"_copy");
		List<String> input = getTemplate().getRawLines();
		List<String> output = new ArrayList<String>();
		boolean isLineWanted = true;

		for (int i=0; i<input.size(); ) {
			String untrimmedLine = input.get(i);
			String line = input.get(i).trim();
			i++;
			if (line.startsWith("be.var.") || line.startsWith("be.mutex.if") || line.startsWith("be.push.")) {
				// Skip these
				continue;
			} else if (line.startsWith("be.if.")) {
				String ifKey = line.substring("be.if.".length());
				// Strips the assignment: "be.if.debug = yes" yields "debug".
				ifKey = ifKey.replaceAll("\\s*?=.*", "");
				VariableNode ifNode = branchNode.findFirstIfNode(ifKey);
				if (ifNode == null) {
					throw new BatchEditException("errInternalNodeError", ifKey, branchNode); // This should never happen
				}
				// A single flag is kept and be.if and be.endif are read even while lines are
				// skipped, so blocks do not nest.
				isLineWanted = ifNode.isIfYes();
				continue;
			} else if (line.startsWith("be.endif")) {
				isLineWanted = true;
				continue;
			} else if (!isLineWanted) {
				// Skip lines that we don't want
				continue;
			} else if (line.startsWith("be.repeat.start.")) {
				// Splitting on dots, spaces and '=' puts the group name at index 3:
				// "be.repeat.start.server = x" gives "server".
				String[] parts = line.split("[\\. =]");
				String group = parts[3];
				branchNode = branchNode.getFirstGroupLike(group);
				if (branchNode == null) {
					throw new BatchEditException("errInternalNodeError", group, branchNode); // This should never happen
				}
				// i already points past this line, so i-1 is the start line's index; it is saved
				// on the parent and restored by be.repeat.end as the next i.
				branchNode.getParent().saveIndex(i-1);
				continue;
			} else if (line.startsWith("be.repeat.end.")) {
				// Each pass removes the group just rendered. While the parent still has a group
				// with the same prefix, i jumps back to the start line, so the block renders once
				// per matching group.
				VariableNode doneBranch = branchNode;
				branchNode = branchNode.getParent();
				branchNode.removeChildNode(doneBranch);
				String group = doneBranch.getKey().split("\\.")[0];
				if (branchNode.hasGroupLike(group)) {
					i = branchNode.restoreIndex();
				}
				continue;
			} else {
				untrimmedLine = replaceVars(branchNode, untrimmedLine);
				output.add(untrimmedLine); // Add the line
			}
		}
		
		return output;
	}
	
	
	/**
	 * Only the current branch's leaves are substituted; {#} becomes the last dot-separated part of
	 * the branch key, e.g. "2" for "server.2".
	 */
	private String replaceVars(VariableNode branchNode, String input) {
		String output = input;
		String[] keyParts = branchNode.getKey().split("\\.");
		String groupDigit = keyParts[keyParts.length-1];
		for (VariableNode leaf : branchNode.getLeafNodes()) {
			output = output.replace("{be.var."+leaf.getKey()+"}", leaf.getValue());
		}
		output = output.replace("{#}", groupDigit);
		
		return output;
	}
	
	/**
	 * Existing content is replaced; property lines are trimmed and XML lines are kept as is. A
	 * close failure only warns.
	 */
	private void saveToFile(List<String> output) {
		boolean xml = getTemplate().getType().equals(TemplateType.XML);
		File file = getConfig().getPropertyFile();
		if (!file.exists()) {
			createOutputFile(file);
			Message.infNewFileCreated(file);
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			if (xml) {
				writer.write(Constants.CREATED_BY_XML);
				writer.write(String.format(Constants.FROM_TEMPLATE_XML, getTemplate().getFilePath()));
			} else {
				writer.write(Constants.CREATED_BY_PROP);
				writer.write(String.format(Constants.FROM_TEMPLATE_PROP, getTemplate().getFilePath()));
			}
			for (String line : output) {
				if (xml) {
					writer.write(line+"\n");
				} else {
					writer.write(line.trim()+"\n");
				}
			}
		} catch (IOException e) {
			throw new BatchEditException("errCannotSaveToFile", e, file.getAbsolutePath());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Message.wrnClosingFile(file);
					e.printStackTrace();
				}
			}
		}
		
	}
	
	private void createOutputFile(File file) {
		try {
			file.createNewFile();
		} catch (Exception e) {
			throw new BatchEditException("errCannotCreateFile", file.getAbsolutePath());
		}
	}

}
