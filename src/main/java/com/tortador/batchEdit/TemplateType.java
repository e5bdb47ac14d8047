package com.tortador.batchEdit;

public enum TemplateType {
	/**
	 * Entries are read as key=value properties.
	 */
	PROPERTIES,	// the template is configured as a properties file
	/**
	 * Lines are read as text.
	 */
	XML			// it's just a raw XML template
}
