/*
 * Accepts every name and value unconditionally, so nothing is ever rejected.
 */
package com.tortador.batchEdit.validator;

public class NoValidator implements VariableValidator {
	@Override
	public boolean isValid(String name, String value) {
		return true;
	}
}
