/*
 * Static helpers that load properties files from disk or from the classpath, read a template file
 * into a list of lines, and test or convert value strings for ports, integers, booleans and yes/no
 * answers. loadListFromFile splits the file on line breaks and, for XML templates, feeds each line
 * through an XmlLine, whose comment depth and in-XML flag carry over from line to line so that
 * multi-line comments and backslash-continued properties are handled; properties templates go line
 * by line through getPropertyLine instead.
 */
package com.tortador.batchEdit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {

	private Utility() {}	// cannot be instantiated
	
	/*
	 * load a property file residing on the classpath into a properties object
	 */
	public static LinkedProperties loadPropertiesFromCpath(String propFn) {

		LinkedProperties props = new LinkedProperties();
		InputStream is = ClassLoader.getSystemResourceAsStream(propFn);
		// A missing resource only warns and yields empty properties.
		if (is == null) {		// the file isn't on the classpath
			
			Message.wrnFileNotOnCPath(propFn);
		} else {
			
			try {
				
				props.load(is);
			} catch (Exception e) {

				throw new BatchEditException("errErrorLoadingFile", e, propFn);
			} finally {
				
				try {

					is.close();
				} catch (IOException e) {
					
					Message.wrnClosingFile(propFn);
				}
			}
		}
		return props;
	}

	/*
	 * load a property file into a LinkedProperties object
	 */
	public static LinkedProperties loadPropertiesFromFile(File file) {
		
		LinkedProperties properties = new LinkedProperties();
		FileInputStream fis = getFileInputStream(file);
		try {
			
			properties.load(fis);
		} catch (IOException e) {

			throw new BatchEditException("errErrorLoadingFile", e, file.getAbsolutePath());
		} finally {
			
			try {

				fis.close();
			} catch (IOException e) {

				Message.wrnClosingFile(file);
			}
		}
		return properties;
	}
	
	private static FileInputStream getFileInputStream(File propertyFile) {
		
		try {
			
			return new FileInputStream(propertyFile);
		} catch (FileNotFoundException e) {
			
			throw new BatchEditException("errFileNotFound", e, propertyFile.getAbsolutePath());
		}
	}
	
	public static List<String> loadListFromFile(File file, TemplateType type) {
		
		return loadListFromFile(file, type, false);
	}
	
	public static List<String> loadListFromFile(File file, TemplateType type, boolean includeComments) {
		
		boolean xml = type.equals(TemplateType.XML);
		List<String> list = new ArrayList<String>();
		Scanner scanner = null;
		try {
			
			scanner = new Scanner(file);
			// A run of line breaks forms one delimiter, so blank lines never reach the line
			// readers.
			scanner.useDelimiter(Pattern.compile("[\\r\\n]+"));
			XmlLine xmlLine = new XmlLine(file, scanner, includeComments);
			while (scanner.hasNext()) {

				String line = null;
				if (xml) {
					
					line = xmlLine.nextLine();	// line == null (invalid line) or non-null (a valid line)
				} else {
					
					line = getPropertyLine(scanner, includeComments);
				}
				if (line != null) {
					
					list.add(line);
				}
			}
			
		} catch (FileNotFoundException e) {
			
			throw new BatchEditException("errFileNotFound", e, file.getAbsolutePath());
		} finally {
			
			if (scanner != null) {
				
				scanner.close();
			}
		}
		return list;
	}
	
	private static class XmlLine {
	
		private final File file;
		private final Scanner scanner;
		private final boolean removeComments;
		private final boolean xmlFile;
		private int commentDepth = 0;
		/**
		 * True while the current lines belong to XML content: from the start for a .xml file, or
		 * from a be.xml. entry until its property ends.
		 */
		private boolean inXml;
		
		private XmlLine(File file, Scanner scanner, boolean includeComments) {
			
			this.file = file;
			this.scanner = scanner;
			removeComments = !includeComments;
			xmlFile = file.getName().matches("(?i).*\\.xml$");
			inXml = xmlFile;
		}
		
		private String nextLine() {
			
			String line = scanner.next();
			// Only the text after the first "=" of a be.xml. entry is XML; e.g. be.xml.a=<x/>
			// leaves <x/>.
			if (line.trim().startsWith("be.xml.")) {
				
				inXml = true;
				int eqPos = line.indexOf('=');
				if (eqPos == -1) {
					
					throw new BatchEditException("errBeXmlMissingEqual", "be.xml.", file.getAbsolutePath());
				}
				line = line.substring(eqPos+1);
			}
			
			if (removeComments) {
				
				if (inXml) {
					
					line = stripXmlComment(line);
					if (line == null) {	// a comment was removed
						
						return null;
					}
				} else if (Utility.stringMatches(Constants.RX_PROP_COMMENT, line.trim())) {
					
					commentDepth = 0;
					return null;
				}
			}
			if (endOfProperty(line)) {
				
				inXml = false;
				commentDepth = 0;
			} else if (!xmlFile) {
				
				// A continued template line loses its trailing backslash and any spaces after it;
				// the lines of an XML file are kept whole.
				line = line.substring(0, line.lastIndexOf('\\'));
			}
			
			if (line.trim().length() == 0) {

				return null;
			}
			
			return line;
		}

		/**
		 * Tracks comments across lines: e.g. "<a/><!-- s" raises the depth to 1 and returns
		 * "<a/>", following lines without "-->" give null, and "e --> <b/>" lowers the depth to 0
		 * and returns " <b/>".
		 */
		private String stripXmlComment(String line) {
			
			String oline = line.replaceAll("<!--.*?-->", "");	// remove comments ending on same line as they began
			if (commentDepth > 0) {
			
				if (endOfProperty(oline)) {
					
					commentDepth = 0;
					inXml = false;
				}

				if (!oline.contains("-->")) {
				
					return null;
				}
				commentDepth--;	// only decrement by 1
			}
			
			oline = oline.replaceAll(".*-->", "");	// remove trailing comment
			if (oline.contains("<!--")) {
				
				commentDepth++;
			}
			
			if (endOfProperty(oline)) {	// determine if the XML file property ends on this line
				
				commentDepth = 0;
				inXml = false;
			}
			oline = oline.replaceAll("<!--.*", "");	// remove comments beginning on this line
			if (oline.trim().length() == 0) {
				
				return null;
			}
			return oline;
		}

		private boolean endOfProperty(String line) {
			
			if (xmlFile) {
				
				return false;	// XML files have no line-end characters
			}
			// A properties line continues onto the next while it ends in a backslash.
			return !line.trim().endsWith("\\");
		}
	}
	
	private static String getPropertyLine(Scanner scanner, boolean includeComments) {
		
		// Property lines are trimmed here, while XML lines keep their indentation until Template
		// trims them.
		String line = scanner.next().trim();
		
		if (!includeComments && stringMatches(Constants.RX_PROP_COMMENT, line)) {
			
			return null;
		}
		return line;
	}
	
	private static boolean stringMatches(Pattern pattern, String inputString) {
		
		Matcher m = pattern.matcher(inputString);
		return m.matches();
	}
	
	public static String getUnderline(String stringToUnderline, char ulChar) {
		
		// The result has one ulChar per character of the input, e.g. "Title" with '=' gives
		// "=====".
		char[] chars = new char[stringToUnderline.length()];
		Arrays.fill(chars, ulChar);
		return new String(chars);
	}
	
	public static boolean isPort(String name, String value) {
		
		// Only names containing "port" can be ports, so the same value may be typed as INTEGER
		// under another name.
		if (!name.contains("port")) {
			
			return false;
		}
		return isPort(value);
	}
	
	public static boolean isPort(String value) {
		
		// "-1" fails here because only plain digit strings pass, and "99999999999" passes here but
		// fails parseInt.
		if (!isInteger(value)) {
			
			return false;
		}
		int port;
		try {
			
			port = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			
			return false;	// too long for an int, so out of range
		}
		// Only 0 to 65535 is accepted.
		if (port < 0 || port > Constants.MAX_PORT) {
			
			return false;
		}
		return true;
	}
	
	public static boolean isInteger(String value) {
		
		return value.matches("^[0-9]+$");
	}
	
	public static boolean isBoolean(String value) {
		
		return value.matches("(?i)true|(?)false");
	}
	
	public static boolean isYesOrNo(String value) {
		
		return value.matches("(?i)yes|(?)no");
	}
	
	public static boolean getBoolean(String value) {
		
		// A yes in any case becomes true before parsing: "YES" gives true, while "no" or any other
		// text except true gives false.
		return Boolean.parseBoolean(value.trim().replaceFirst("(?i)yes", "true").toLowerCase());
	}

	public static String getYesNo(boolean isTrue) {

		return isTrue ? "yes" : "no";
	}
}
