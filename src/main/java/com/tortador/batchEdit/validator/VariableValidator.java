/*
 * Contract for checking a named setting's string value; true means accepted.
 */
package com.tortador.batchEdit.validator;

public interface VariableValidator {
	public boolean isValid(String name, String value);
}
