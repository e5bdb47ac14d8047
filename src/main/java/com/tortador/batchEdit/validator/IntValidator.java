/*
 * Accepts a value only if Utility.isInteger does, otherwise reporting an invalid-integer error for
 * the named variable.
 */
package com.tortador.batchEdit.validator;

import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.Utility;

public class IntValidator implements VariableValidator {
	
	@Override
	public boolean isValid(String name, String value) {
		if (!Utility.isInteger(value)) {
			Message.errInvalidInteger(name);
			return false;
		}
		return true;
	}
}
