/*
 * Parses a template properties file into a tree of variable nodes, recording each variable's
 * inferred data type, conditional if blocks, mutually exclusive if groups and push destinations,
 * and later supplies the template's lines with @...@ placeholders filled in from EnvironIni. The
 * constructor loads the properties and walks them once through loadTree, which recurses into a
 * child node for each repeat group while sharing one iterator and the open-group and open-if
 * fields. setType must be called before getTemplateVarListList, since that method reads the type
 * and, for XML templates, the raw lines that setType loads.
 */
package com.tortador.batchEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Template {
	
    private static final Pattern RX_AT_VAR = Pattern.compile("@.+?@");	// regex that matches @environment_var@
    /**
     * Marker inside an @...@ placeholder asking evaluateString to turn backslashes in the
     * looked-up value into forward slashes.
     */
    private static final String FORCE_FWD_SLASH = "force_forward_slash";
    
	private final File templateFile;
	/**
	 * Inferred type of each be.var variable, keyed by the name after the be.var. prefix; a name
	 * defined twice keeps the type of its last definition.
	 */
	private final Map<String, DataType> dataTypeMap = new HashMap<String, DataType>();
	private final VariableNode templateTree = new VariableNode("templateTree");
	private LinkedProperties properties = new LinkedProperties();
	/**
	 * Name of the repeat group being read; set on be.repeat.start, cleared by the matching end,
	 * and checked after the loop so that an unclosed group fails.
	 */
	private String repeatGroupKey = null;
	/**
	 * Key and answer of the open be.if block; setIfCondition stamps every node created meanwhile
	 * with them.
	 */
	private String ifKey = null;
	private boolean ifYes = false;
	private TemplateType type;
	private List<String> rawLines = null;
	/**
	 * Variable tokens already turned into TemplateVariables, kept across every getTemplVarList
	 * call on this template.
	 */
	private List<String> varNames = new ArrayList<String>();
	private List<String> ifKeys = new ArrayList<String>();
	private List<List<String>> mutexIfs = new ArrayList<List<String>>();
	private List<String> pushDestinations = new ArrayList<String>();
	
	public Template(File templateFile) {
	
		this.templateFile = templateFile;
		properties = Utility.loadPropertiesFromFile(templateFile);
		// Every entry goes through this one walk; entries after a group's end return to the
		// calling level through the same iterator.
		loadTree(properties.entrySet().iterator(), templateTree);
		// An if block still open when the entries run out is an error.
		if (ifKey != null) {
			throw new BatchEditException("errMissingEndIf", ifKey);
		}
		// make sure every key of a mutex if refers to a defined if key
		for (List<String> mutexIf : mutexIfs) {
			
			for (String mxKey : mutexIf) {
				
				if (!ifKeys.contains(mxKey)) {
					throw new BatchEditException("errInvalidMutexIf", mxKey);
				}
			}
		}
	}
	
	private void loadTree(Iterator<Entry<Object, Object>> propIter, VariableNode varNode) {
		
		// A repeat group's node takes the if condition that was open when its start entry was
		// read.
		setIfCondition(varNode);
		String key, value;
		while (propIter.hasNext()) {

			Entry<Object, Object> propEntry = propIter.next();
			key = (String) propEntry.getKey();
			// For be.xml. entries only the value is template text, so only the value is scanned
			// for variables.
			if (key.startsWith("be.xml.")) {
				
				value = (String) propEntry.getValue();
				createVariableNodes(value, varNode);
				continue;
			}
			// Plain properties may hold variables in the key as well as in the value.
			if (!key.startsWith("be.")) {	// it's not a batch edit property
				
				createVariableNodes(key, varNode);
				value = (String) propEntry.getValue();
				createVariableNodes(value, varNode);
				continue;
			}
			// the key begins with "be."
			if (key.startsWith("be.repeat.")) {

				if (key.startsWith("be.repeat.start.")) {

					repeatGroupKey = key.substring("be.repeat.start.".length());
					validateGroupKey();
					// The nested call reads entries up to the matching be.repeat.end and then
					// returns, so this loop resumes after the group.
					loadTree(propIter, varNode.getOrCreateChildNode(repeatGroupKey));
					// The nested call cleared the key; this call's own group still awaits its end.
					repeatGroupKey = (varNode == templateTree) ? null : varNode.getKey();
					continue;
				}
				if (key.startsWith("be.repeat.end.")) {
					
					repeatGroupKey = key.substring("be.repeat.end.".length());
					// The end must close the group this call is reading; an end naming another
					// group fails here.
					if (!varNode.isBranchNode() || !repeatGroupKey.equals(varNode.getKey())) {
						
						throw new BatchEditException("errUnmatchedRepeatEnd", key, templateFile.getAbsolutePath());
					}
					repeatGroupKey = null;
					// Leaving the loop returns control to the call that opened the group.
					break;
				}
				throw new BatchEditException("errInvalidRepeat", key, templateFile.getAbsolutePath());
			}
			
			// less-frequently used properties

			if (key.equals("be.mutex.if")) {
				
				value = ((String)propEntry.getValue()).trim();
				if (value == null) {
					
					return;
				}
				// Comma-separated if keys, e.g. "a, b" becomes [a, b]; they are checked against
				// the defined if keys only after the whole file is read.
				List<String> values = new ArrayList<String>();
				for (String each : value.split(",")) {
					
					values.add(each.trim());
				}
				mutexIfs.add(values);
				continue;
			}
			if (key.startsWith("be.if.")) {
				
				// A new be.if replaces any still-open one rather than nesting inside it.
				ifKey = key.substring("be.if.".length());
				ifKeys.add(ifKey);
				value = (String)propEntry.getValue();
				value = value.trim();
				if (!Utility.isYesOrNo(value)) {
					
					throw new BatchEditException("errInvalidYesOrNo", key, value);
				}
				// A value for the same key in BatchEditPreferences overrides the file's answer;
				// the file's value is then only validated.
				value = BatchEditPreferences.getProperty(key);
				if (value == null) {
					
					ifYes = Utility.getBoolean((String)propEntry.getValue());
				} else {
					
					ifYes = Utility.getBoolean(value);
				}
				continue;
			}
			if (key.startsWith("be.endif")) {
				
				if (ifKey == null) {
					
					throw new BatchEditException("errUnmatchedEndIf", key);
				}
				ifKey = null;
				ifYes = false;
				continue;
			}
			if (key.startsWith("be.var.")) {
				
				// it's a be.var
				String varKey = key.substring("be.var.".length());
				value = (String)propEntry.getValue();
				putDataType(varKey, value);
				// Reuses a node already created for the variable's use in text, then gives it the
				// declared value and the current if condition.
				VariableNode leafNode = varNode.getOrCreateChildNode(varKey);
				leafNode.setValue(value);
				setIfCondition(leafNode);
				continue;
			}
			if (key.startsWith("be.push.")) {
				
				// it's a be.push
				value = (String)propEntry.getValue();
				pushDestinations.add(value);
				continue;
			}
			throw new BatchEditException("errUnknownProperty", key, templateFile.getAbsolutePath());
		}
		// Reached when entries run out; in a nested call this means the group's end never came.
		if (repeatGroupKey != null) {
			
			throw new BatchEditException("errMissingRepeatEnd", repeatGroupKey, templateFile.getAbsolutePath());
		}
	}
	
	private void setIfCondition(VariableNode node) {

		node.setIfKey(ifKey);
		node.setIfYes(ifYes);
	}

	private void validateGroupKey() {

		// make sure there are no dots within the groupKey
		if (repeatGroupKey.contains(".")) {

			throw new BatchEditException("errGroupNameHasDots", repeatGroupKey, templateFile.getAbsolutePath());
		}
	}

	/*
	 * create variable nodes for each variable found in the input
	 */
	private void createVariableNodes(String input, VariableNode parentNode) {

		Matcher matcher = Constants.RX_FIND_VAR.matcher(input);
		while (matcher.find()) {
	
			String varInBraces = matcher.group().trim();
			if (!varInBraces.startsWith("{") && !varInBraces.endsWith("}")) {
				
				throw new BatchEditException("errMissingVarBrace", varInBraces, templateFile.getAbsolutePath());
			}
			// Strips the braces and then the be.var. prefix, e.g. "{be.var.host}" gives
			// "be.var.host" and then "host".
			String var = varInBraces.substring(1, varInBraces.length()-1).substring("be.var.".length());
			VariableNode varNode = parentNode.createChildNode(var);
			// createChildNode gives null for an existing name, so the first occurrence keeps its
			// value and if condition.
			if (varNode != null) {	// if the node didn't already exist
				
				varNode.setValue(null);
				setIfCondition(varNode);
			}
		}
	}

	/**
	 * Checks run in the order port, integer, boolean, string: e.g. http.port=8080 gives PORT,
	 * timeout=8080 gives INTEGER, and port=70000 also gives INTEGER because it is out of port
	 * range.
	 */
	private void putDataType(String variable, String value) {

		if (Utility.isPort(variable, value)) {
			
			dataTypeMap.put(variable, DataType.PORT);
		} else if (Utility.isInteger(value)) {
			
			dataTypeMap.put(variable, DataType.INTEGER);
		} else if (Utility.isBoolean(value)) {
			
			dataTypeMap.put(variable, DataType.BOOLEAN);
		} else {
			
			dataTypeMap.put(variable, DataType.STRING);
		}
	}
	
	public void setType(TemplateType type) {
		
		this.type = type;
		// The file is read only on the first call; later calls rerun the substitution on lines
		// that were already substituted.
		if (rawLines == null) {	// it hasn't been loaded yet
			
			rawLines = Utility.loadListFromFile(templateFile, type);
		}
		// inject values from environ.ini into strings containing @
		for (int i=0; i<rawLines.size(); i++) {
			
			rawLines.set(i, evaluateString(rawLines.get(i)));
		}
	}
	
	private String evaluateString(String before) {
		
		if (!before.contains("@")) {
			
			return before;
		}
		String after = before;

		// find matches having one or more characters between @
		Matcher matcher = RX_AT_VAR.matcher(before);
		while (matcher.find()) {
			
			String placeHolder = matcher.group();
			String key = placeHolder;
			boolean forceSlash = key.contains(FORCE_FWD_SLASH);
			if (forceSlash) {

				key = key.replace(FORCE_FWD_SLASH, "");
				// Drops the parentheses around the wrapped name, leaving e.g. @home@.
				key = key.replaceAll("[\\(\\)]", "");
			}
			key = key.replace("@", "");
			String value = EnvironIni.getInstance().get(key);
			if (value == null) {
				
				value = "";
			}
			if (forceSlash) {
				
				value = value.replace("\\", "/");
			}
			// replace swaps every copy of the placeholder, so a placeholder that appears twice is
			// resolved once for both.
			after = after.replace(placeHolder, value);
		}
		return after;
	}

	public TemplateType getType() {
		
		return type;
	}

	public VariableNode getTemplateTree() {
		return templateTree;
	}

	public List<String> getRawLines() {
		return rawLines;
	}
	
	/*
	 * get trimmed (non-indented) lines
	 */
	private List<String> getLines() {

		// Properties templates are read back from the parsed entries rather than from rawLines;
		// type must already be set here.
		if (type.equals(TemplateType.PROPERTIES)) {
			
			return getPropertyLines();
		}
		return getTrimmedRawLines();
	}

	/*
	 * extract leaf properties from the LinkedProperties
	 */
	private List<String> getPropertyLines() {

		List<String> lines = new ArrayList<String>();
		for (Entry<Object, Object> eachProp : properties.entrySet()) {

			String key = (String) eachProp.getKey();
			if (key.startsWith("be.")) {	// it doesn't have variables
				
				continue;
			}
			String value = (String) eachProp.getValue();
			// A key with a null value yields just the key, without "=".
			lines.add(key + ((value == null) ? "" : "=" + value));
		}
		return lines;
	}

	/*
	 * trim the (indented) raw lines for use with XML templates
	 */
	private List<String> getTrimmedRawLines() {

		List<String> trimmedLines = new ArrayList<String>();
		for (String rawLine : rawLines) {

			trimmedLines.add(rawLine.trim());
		}
		return trimmedLines;
	}

	/*
	 * create a list (of lists) of template variables
	 */
	public List<List<TemplateVariable>> getTemplateVarListList() {

		// Lines that yield no new variable are dropped, so positions in the result don't match
		// line positions; a second call yields only variables the first call did not see.
		List<List<TemplateVariable>> templVarListList = new ArrayList<List<TemplateVariable>>();
		for (String line : getLines()) {

			List<TemplateVariable> templVarList = getTemplVarList(line);
			if (templVarList.size() > 0) {

				templVarListList.add(templVarList);
			}
		}
		return templVarListList;
	}
	
	/*
	 * get a list template variables for the line passed in
	 */
	private List<TemplateVariable> getTemplVarList(String templateLine) {

		List<TemplateVariable> templVarList = new ArrayList<TemplateVariable>();
		String line = templateLine;
		String delimiter;
		Matcher matcher = Constants.RX_FIND_VAR.matcher(line);
		while (matcher.find()) {
			
			// The delimiter is the single character right after the variable, e.g. "," for a
			// variable followed by a comma, or null when the variable ends the line.
			int delimPos = matcher.end();
			delimiter = (line.length() > delimPos) ? line.substring(delimPos,
					delimPos + 1) : null;
	
			String varName = matcher.group();
			// varNames lives on the template, so a variable is recorded only at its first
			// occurrence across all lines and calls; the line still moves past a skipped one.
			if (varNames.contains(varName)) {	// skip duplicates
	
				line = line.substring(delimPos);
				matcher = Constants.RX_FIND_VAR.matcher(line);
				continue;
			}
			varNames.add(varName);
			// The line has been cut after each earlier variable, so the prefix is the first
			// RX_DELETE_FROM_VAR match in the text after the previous variable.
			Matcher prefixMatcher = Constants.RX_DELETE_FROM_VAR.matcher(line);
			String prefix;
			TemplateVariable templateVariable;
			if (prefixMatcher.find()) {
	
				prefix = prefixMatcher.group();
				templateVariable = new TemplateVariable(varName, prefix, delimiter);
				templVarList.add(templateVariable);

				line = line.substring(delimPos);
				matcher = Constants.RX_FIND_VAR.matcher(line);
			} else {
				
				throw new BatchEditException("errUnexpectedRegExFail", templateLine);
			}
		}
		return templVarList;
	}
	
	public DataType getDataType(String variable) {
		
		return dataTypeMap.get(variable);
	}

	public String getFilePath() {
		
		return templateFile.getAbsolutePath();
	}

	public boolean isIfKey(String name) {
		
		return ifKeys.contains(name);
	}

	public List<String> getIfKeys() {
		
		// Keys are listed in file order, once per be.if entry.
		return ifKeys;
	}

	public List<List<String>> getMutexIfs() {
		
		return mutexIfs;
	}

	public List<String> getPushDestinations() {
		
		return pushDestinations;
	}
}
