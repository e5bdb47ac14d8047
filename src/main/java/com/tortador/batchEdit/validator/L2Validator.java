/*
 * Accepts OFF, READ_WRITE or READ_ONLY, compared case-insensitively; anything else, including
 * null, reports the three allowed choices and returns false.
 */
package com.tortador.batchEdit.validator;

import com.tortador.batchEdit.Message;

public class L2Validator implements VariableValidator {
	private static final String OFF = "OFF";
	private static final String READ_WRITE = "READ_WRITE";
	private static final String READ_ONLY = "READ_ONLY";
	
	@Override
	public boolean isValid(String name, String value) {
		if (OFF.equalsIgnoreCase(value)) {
			return true;
		}
		if (READ_WRITE.equalsIgnoreCase(value)) {
			return true;
		}
		if (READ_ONLY.equalsIgnoreCase(value)) {
			return true;
		}
		Message.errInvalidSelection(name, OFF, READ_WRITE, READ_ONLY);
		return false;
	}
}
