package com.tortador.batchEdit;

/**
 * The data type of a template variable, guessed from its default value. Its name selects the
 * validator {@code be.validate.all.NAME}.
 */
public enum DataType {
	/**
	 * The names matter as written: each one forms the key be.validate.all.NAME.
	 */
	PORT,
	INTEGER,
	BOOLEAN,
	STRING
}
