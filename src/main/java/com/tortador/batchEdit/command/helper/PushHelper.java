/*
 * Copies the saved property file to each push destination of the template. A "dir:" destination
 * names a directory that receives a copy under the same file name. A "jar:" destination names an
 * archive, optionally followed by "!"-separated paths of archives nested inside it, and updateJar
 * opens each level as a zip file system, recursing through temporary copies of the nested
 * archives. Failures at one destination are reported as warnings, and the loop moves on to the
 * next.
 */
package com.tortador.batchEdit.command.helper;

import com.tortador.batchEdit.BatchEditException;
import com.tortador.batchEdit.Configuration;
import com.tortador.batchEdit.Constants;
import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.Template;

import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;

public class PushHelper {
	
	/**
	 * Only static methods are used; no instances are made.
	 */
	private PushHelper() {
	}
	
	private static final String DIR_PFX = "dir:";
	private static final String JAR_PFX = "jar:";


	public static void pushToDestinations(Configuration config, Template template) {
		Path fileToPush = Paths.get(config.getPropertyFile().getAbsolutePath());
		for (String dest : template.getPushDestinations()) {
			if (dest.startsWith(DIR_PFX)) {
				pushToDir(fileToPush, dest);
			} else if (dest.startsWith(JAR_PFX)) {
				pushToJar(fileToPush, dest);
			} else {
				Message.wrnUnknownProtocol(dest);
			}
		}
		
	}
	
	private static void pushToDir(Path fileToPush, String dest) {
		try {
			Path destDir = Paths.get(dest.substring(DIR_PFX.length()));
			if (!Files.isDirectory(destDir)) {
				Message.wrnNotADirectory(dest);
				return;
			}
			Path destFile = Paths.get(destDir.toString(), fileToPush.getFileName().toString());
			Message.infPushingFile(fileToPush.getFileName().toString(), destDir.toAbsolutePath().toString());
			// An existing file of that name is overwritten, and the source's attributes are kept.
			Files.copy(fileToPush, destFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		} catch (Exception e) {
			Message.wrnInvalidDestination(dest);
			e.printStackTrace();
		}
	}
	
	private static void pushToJar(Path fileToPush, String dest) {
		// E.g. "jar:outer.zip!lib/inner.jar" splits into the outer archive and one nested path.
		String[] destParts = dest.substring(JAR_PFX.length()).split("!");
		try {
			Path destMainJar = Paths.get(destParts[0]);
			if (!Files.isRegularFile(destMainJar)) {
				Message.wrnInvalidDestFile(dest, destParts[0]);
				return;
			}
			URI mainDestUri = URI.create("jar:"+destMainJar.toUri().toString());
			Message.infPushingFile(fileToPush.getFileName().toString(), concat(destMainJar.toString(), destParts, 1));
			// updateJar warns before rethrowing any failure, so a BatchEditException is dropped
			// silently here while other exceptions get one more warning.
			updateJar(fileToPush, destParts, 1, mainDestUri);
		} catch (BatchEditException e) {
			// Just return -- error is already taken care of.
		} catch (Exception e) {
			Message.wrnInvalidDestFile(dest, destParts[0]);
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the displayed path by appending each nested part after "!".
	 */
	private static String concat(String string, String[] strArray, int startIdx) {
		StringBuilder sb = new StringBuilder(string);
		for (int i=1; i<strArray.length; i++) {
			sb.append("!"+strArray[i]);
		}
		return sb.toString();
	}

	private static String updateJar(Path fileToPush, String[] destParts, int idx, URI destUri) throws Exception {
		Map<String, String> env = new HashMap<>();
		// "create"="true" lets the zip file system provider create the archive if it does not
		// exist.
		env.put("create", "true");
		// create the file system
		try (FileSystem destFs = FileSystems.newFileSystem(destUri, env)) {
			if (idx < destParts.length) {
				Path innerJar = destFs.getPath(destParts[idx]);
				if (!Files.exists(innerJar)) {
					Message.wrnInnerJarNotFound(destParts[idx]);
					throw new BatchEditException(new Exception());
				}
				String innerJarFilename = innerJar.getFileName().toString();
				Path tempDir = Files.createTempDirectory("bedit");
				Path tempJar = Paths.get(tempDir.toString(), innerJarFilename);
				if (Constants.DEBUG) {System.err.println("DEBUG: Temp jar file: "+tempJar.toAbsolutePath());}
				// The nested archive is extracted to a temp file and updated by the recursive
				// call, whose file system closes before the copy back. The temp file is then
				// written over the original inside this archive.
				Files.copy(innerJar, tempJar, StandardCopyOption.COPY_ATTRIBUTES);
				URI tempJarUri = URI.create("jar:"+tempJar.toUri().toString());
				updateJar(fileToPush, destParts, idx+1, tempJarUri);
				Files.copy(tempJar, innerJar, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				if (Constants.DEBUG) {System.err.println("DEBUG: Temp jar "+tempJar.toAbsolutePath()+" has not been deleted");}
				else {
					Files.delete(tempJar);
					Files.delete(tempDir);
				}
			} else {
				
				Path destFile = destFs.getPath(fileToPush.getFileName().toString());
				Files.copy(fileToPush, destFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
			
			
			return destFs.toString();
		} catch (Exception e) {
			Message.wrnUnableToAccess(destUri.toString());
			throw e;
		}
		
	}

}
