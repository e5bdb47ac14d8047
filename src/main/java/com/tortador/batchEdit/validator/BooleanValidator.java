/*
 * Accepts a value only if Utility.isBoolean does, otherwise reporting an invalid-boolean error for
 * the named variable.
 */
package com.tortador.batchEdit.validator;

import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.Utility;

public class BooleanValidator implements VariableValidator {
	
	@Override
	public boolean isValid(String name, String value) {
		if (!Utility.isBoolean(value)) {
			Message.errInvalidBoolean(name);
			return false;
		}
		return true;
	}
}
