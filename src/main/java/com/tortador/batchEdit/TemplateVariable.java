/*
 * Holds one template variable together with the text that precedes it and the character that
 * follows it, and tests whether a string starts with that prefix. A prefix containing {#} matches
 * any run of digits in that place, and the length of the last such match is kept for
 * getPrefixLength, so prefixMatches must be called first.
 */
package com.tortador.batchEdit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateVariable {

	private final String variableName;
	private final String prefix;
	private final String delimiter;
	private final Pattern pfxPattern;
	private int lastMatchedLength = 0;
	
	public TemplateVariable(String variableName, String prefix,
			String delimiter) {

		this.variableName = variableName;
		this.prefix = prefix;
		this.delimiter = delimiter;
		if (prefix.contains("{#}")) {
		
			String regex = "\\Q" + prefix + "\\E";
			// substitute the {#} with do-not-quote and [0-9]* (zero or more in case of no current value).
			regex = regex.replace("{#}", "\\E[0-9]*\\Q");
			pfxPattern = Pattern.compile(regex);
		} else {
			
			pfxPattern = null;
		}
	}

	public String getVariableName() {
		return variableName;
	}

	public boolean prefixMatches(String string) {
		
		if (pfxPattern == null) {
			
			return string.startsWith(prefix);
		}
		
		Matcher matcher = pfxPattern.matcher(string);
		lastMatchedLength = 0;
		if (matcher.lookingAt()){
			
			lastMatchedLength = matcher.group().length();
			return true;
		}
		return false;
	}

	public int getPrefixLength() {
		
		if (pfxPattern == null) {
			
			return prefix.length();
		}
		return lastMatchedLength;
	}

	public String getDelimiter() {
		return delimiter;
	}

	@Override
	public String toString() {
		return variableName + ", \"" + prefix + "\", \"" + delimiter + "\"";
	}
}
