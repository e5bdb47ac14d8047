/*
 * Accepts a value only if Utility.isPort does, otherwise reporting an invalid-port error for the
 * named variable.
 */
package com.tortador.batchEdit.validator;

import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.Utility;

public class PortValidator implements VariableValidator {
	
	@Override
	public boolean isValid(String name, String value) {
		if (!Utility.isPort(value)) {
			Message.errInvalidPort(name);
			return false;
		}
		return true;
	}
}
