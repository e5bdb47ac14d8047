/*
 * Sets either an if-key to yes or no, or a leaf variable reached by a chain of names, to one
 * value. For variables, execute narrows the search argument by argument from the current node,
 * requiring exactly one match each time. It hands the first leaf it reaches to setProperty.
 * setProperty checks the argument count, the '.' clear marker and the validators chosen by isValid
 * before marking the configuration modified.
 */
package com.tortador.batchEdit.command;

import com.tortador.batchEdit.BatchEditPreferences;
import com.tortador.batchEdit.BatchEditProperties;
import com.tortador.batchEdit.DataType;
import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.Utility;
import com.tortador.batchEdit.VariableNode;
import com.tortador.batchEdit.validator.VariableValidator;

public class Set extends Command {

	@Override
	public boolean execute() {
		
		if (getArgs().length == 0) {
			Message.errCommandNeedsParms(getCmdLang());
			return false;
		}
		
		VariableNode node = getConfig().getConfigTree();
		
		// Check the 'if' key (2 parms must be present)
		if (getTemplate().isIfKey(getArgs()[0])) {
			return setIfKeyValue();
		}
		
		// Find the property specified in node tree
		for (int i=0; i<getArgs().length; i++) {
			String arg = getArgs()[i];
			// Searching from the previous match lets "db host localhost" find host under db; more
			// than one match is reported as ambiguous.
			int count = node.countNodes(arg);
			if (count == 0) {
				Message.errPropertyDoesNotExist(arg);
				return false;
			}
			if (count > 1) {
				Message.errAmbiguousProperty(arg, count);
				return false;
			}
			node = node.findFirstNode(arg);
			// The value is the argument after the leaf name, at index i+1.
			if (node.isLeafNode()) {
				// Leaf node found -- set its value
				return setProperty(node, i+1);
			}
			if (i < getArgs().length-1) {
				// More args to come
				continue;
			} else {
				Message.errPropSpecIncomplete(arg);
				return false;
			}
		}
		return true;
	}
	
	
	private boolean setIfKeyValue() {
		String ifKey = getArgs()[0].trim();
		if (getArgs().length == 1) {
			Message.errPropRequiresValue(ifKey);
			return false;
		}
		String ifValue = getArgs()[1].trim();
		if (getArgs().length > 2 || !Utility.isYesOrNo(ifValue)) {
			Message.errInvalidYesOrNo(ifKey);
			return false;
		}

		VariableNode node = getConfig().getConfigTree();
		updateIfKeyValues(ifKey, ifValue, node);
		// The preference is stored only when the configuration is flagged modified after the
		// update.
		if (getConfig().isModified()) {
			BatchEditPreferences.put("be.if."+ifKey, ifValue);
		}
		return true;
	}
	
	private boolean setProperty(VariableNode leaf, int valueArgIdx) {
		// A leaf inside an if block that is not set to yes is treated as nonexistent.
		if (leaf.getIfKey() != null && !leaf.isIfYes()) {
			Message.errPropertyDoesNotExist(getArgs()[valueArgIdx-1]);
			return false;
		}
		if (valueArgIdx == getArgs().length) {
			Message.errPropRequiresValue(leaf.getKey());
			return false;
		}
		// Exactly one argument must follow the leaf name.
		if (valueArgIdx < getArgs().length - 1) {
			Message.errOnlyOneValueAllowed(leaf.getKey());
			return false;
		}
		String value = getArgs()[valueArgIdx];
		if (!isValid(leaf.getKey(), value)) {
			return false;
		}

		// '.' clears the value to null; isValid accepts it without running any validator.
		if (value.equals(".")) {
			leaf.setValue(null);
		} else {
			leaf.setValue(getArgs()[valueArgIdx]);
		}
		leaf.setCustomized(true);
		getConfig().setModified(true);
		return true;
	}
	
	
	/**
	 * Check if the specified value is valid for the specified property name
	 */
	@SuppressWarnings("unchecked")
	private boolean isValid(String name, String value) {
		if (value.equals(".")) {
			return true;
		}
		// Lookup order: a validator for this variable, then one for its template data type (STRING
		// if none); otherwise anything is accepted.
		Class<VariableValidator> clazz = BatchEditProperties.getValidationClass("be.validate.var."+name);
		if (clazz != null) {
			return isValid(clazz, name, value); // Specific validator found
		}
		DataType type = getTemplate().getDataType(name);
		if (type == null) {
			type = DataType.STRING;
		}
		clazz = BatchEditProperties.getValidationClass("be.validate.all."+type.toString());
		if (clazz == null) {
			return true; // Absent a specific validator, anything goes
		}
		return isValid(clazz, name, value); // ...with a global validator
	}
	
	private VariableValidator createInstance(Class<VariableValidator> clazz) {
		try {
			// A fresh validator instance is created for every check.
			return clazz.newInstance();
		} catch (Exception e) {
			Message.errCannotCreateValidator(clazz);
			return null;
		}
	}
	
	private boolean isValid(Class<VariableValidator> clazz, String name, String value) {
		VariableValidator validator = createInstance(clazz);
		// createInstance returns null after reporting a failure; the value is then refused.
		return validator != null && validator.isValid(name, value);
	}
	
}
