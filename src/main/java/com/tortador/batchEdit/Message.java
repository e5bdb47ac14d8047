/*
 * Central point for all user-facing console messages and yes/no prompts. Every method passes a
 * language key, and any values to insert into it, to the console or to LanguageContent, so the
 * text shown comes from language content, not from this code. The key prefix marks the kind of
 * message: qst for questions, ans for answer words, inf for information, wrn for warnings and err
 * for errors. The prompt methods block and re-ask until the typed answer matches a localized
 * answer word. Neither this class nor its Constants holder can be instantiated.
 */
package com.tortador.batchEdit;

import java.io.File;

public final class Message {

	private static final Console CONSOLE = Console.getConsole();
	
	/**
	 * Holds the language keys. The string value is what gets looked up, not the constant's name;
	 * some values differ from their names, such as ERR_NO_SUITABLE_TEMPLATE mapping to
	 * "errNoSuitableTemplateFound".
	 */
	public final static class Constants {

		/**
		 * The prefix that every error key in this class begins with.
		 */
		public static final String ERR_MESSAGE_PREFIX = "err";
		
		public static final String QST_FILE_CONFLICT_CONTINUE = "qstFileConflictContinue";
		public static final String QST_CREATE_FILE_QUESTION = "qstCreateFileQuestion";
		public static final String QST_CONFIG_MODIFIED = "qstConfigModified";
		
		/**
		 * Answer keys are resolved to localized words and compared with the user's typed input.
		 * They are never printed as messages on their own.
		 */
		public static final String ANS_YES = "ansYes";
		public static final String ANS_NO = "ansNo";
		public static final String ANS_CANCEL = "ansCancel";
		
		public static final String INF_EDITING_STARTED = "infEditingStarted";
		public static final String INF_GEN_STARTED = "infGenStarted";
		public static final String INF_NEW_FILE_CREATED = "infNewFileCreated";
		public static final String INF_CHANGES_SAVED = "infChangesSaved";
		public static final String INF_CHANGES_DISCARDED = "infChangesDiscarded";
		public static final String INF_PUSHING_FILE = "infPushingFile";
		public static final String INF_WHAT_PUSH = "infWhatPush";
		public static final String WRN_FILE_CONFLICT = "wrnFileConflict";
		public static final String WRN_CLOSING_FILE = "wrnClosingFile";
		public static final String WRN_FILE_NOT_ON_CPATH = "wrnFileNotOnCPath";
		public static final String WRN_UNKNOWN_PROTOCOL = "wrnUnknownProtocol";
		public static final String WRN_NOT_A_DIRECTORY = "wrnNotADirectory";
		public static final String WRN_INVALID_DESTINATION = "wrnInvalidDestination";
		public static final String WRN_INVALID_DEST_FILE = "wrnInvalidDestFile";
		public static final String WRN_INNER_JAR_NOT_FOUND = "wrnInnerJarNotFound";
		public static final String WRN_UNABLE_TO_ACCESS = "wrnUnableToAccess";
		public static final String ERR_ENV_NOT_SET = "errEnvNotSet";
		public static final String ERR_JVM_PROPERTY_REQUIRED = "errJvmPropertyRequired";
		public static final String ERR_BE_PROPERTY_REQUIRED = "errBePropertyRequired";
		public static final String ERR_CLASS_NOT_LOADED = "errClassNotLoaded";
		public static final String ERR_CLASS_IS_NOT_VALIDATION = "errClassIsNotValidation";
		public static final String ERR_BATCH_EDIT_NOT_ENABLED = "errBatchEditNotEnabled";
		public static final String ERR_DUPLICATE_ARG = "errDuplicateArg";
		public static final String ERR_TOO_MANY_ARGS = "errTooManyArgs";
		public static final String ERR_PROPERTY_FILE_REQUIRED = "errPropertyFileRequired";
		public static final String ERR_PROPERTY_FILE_REQ_FOR_GEN = "errPropertyFileReqForGen";
		public static final String ERR_BAD_EXECUTION_MODE = "errBadExecutionMode";
		public static final String ERR_FILE_ALREADY_SUPPLIED = "errFileAlreadySupplied"; 
		public static final String ERR_MISSING_VALUE_FOR_ARG = "errMissingValueForArg";
		public static final String ERR_MUTEX_OPTS_SPECIFIED = "errMutexOptsSpecified";
		public static final String ERR_EXCLUSIVE_ARG = "errExclusiveArg";
		public static final String ERR_UNKNOWN_OPTION = "errUnknownOption";
		public static final String ERR_FILE_NOT_FOUND = "errFileNotFound";
		public static final String ERR_CANNOT_CREATE_FILE = "errCannotCreateFile";
		public static final String ERR_DIR_NOT_FOUND = "errDirNotFound";
		public static final String ERR_NO_SUITABLE_TEMPLATE = "errNoSuitableTemplateFound";
		public static final String ERR_READING_FILE = "errReadingFile";
		public static final String ERR_CANNOT_SAVE_TO_FILE = "errCannotSaveToFile";
		public static final String ERR_INVALID_TEMPLATE_VAR = "errInvalidTemplateVariable";
		public static final String ERR_UNMATCHED_END_REPEAT = "errUnmatchedEndRepeat";
		public static final String ERR_UNMATCHED_REPEAT = "errUnmatchedRepeat";
		public static final String ERR_TEMPLATE_BAD_DEFAULT = "errTemplateBadDefault";
		public static final String ERR_INVALID_REPEAT_BLOCK = "errInvalidRepeatBlock";
		public static final String ERR_UNDEF_TEMPLATE_VAR = "errUndefTemplateVariable";
		public static final String ERR_ERROR_LOADING_FILE = "errErrorLoadingFile";
		public static final String ERR_UNKNOWN_PROPERTY = "errUnknownProperty";
		public static final String ERR_BE_XML_MISSING_EQUAL = "errBeXmlMissingEqual";
		public static final String ERR_INVALID_REPEAT = "errInvalidRepeat";
		public static final String ERR_UNMATCHED_REPEAT_END = "errUnmatchedRepeatEnd";
		public static final String ERR_MISSING_REPEAT_END = "errMissingRepeatEnd";
		public static final String ERR_MISSING_END_IF = "errMissingEndIf";
		public static final String ERR_UNMATCHED_END_IF = "errUnmatchedEndIf";
		public static final String ERR_INVALID_MUTEX_IF = "errInvalidMutexIf";
		public static final String ERR_MUTEX_IFS_EXIST = "errMutexIfsExist";
		public static final String ERR_MISSING_VAR_BRACE = "errMissingVarBrace";
		public static final String ERR_INVALID_FILE_EXTENSION = "errInvalidFileExtension";
		public static final String ERR_UNEXPECTED_REGEX_FAIL = "errUnexpectedRegExFail";
		public static final String ERR_INTERNAL_NODE_ERROR = "errInternalNodeError";
		public static final String ERR_GROUP_NAME_HAS_DOTS = "errGroupNameHasDots";
		public static final String ERR_FILE_IS_BEING_EDITED = "errFileIsBeingEdited";
		public static final String ERR_UNKNOWN_COMMAND = "errUnknownCommand";
		public static final String ERR_COMMAND_NEEDS_PARMS = "errCommandNeedsParms";
		public static final String ERR_PROPERTY_DOES_NOT_EXIST = "errPropertyDoesNotExist";
		public static final String ERR_ENTER_TO_CONTINUE = "errEnterToContinue";
		public static final String ERR_AMBIGUOUS_PROPERTY = "errAmbiguousProperty";
		public static final String ERR_PROP_REQUIRES_VALUE = "errPropRequiresValue";
		public static final String ERR_ONLY_ONE_VALUE_ALLOWED = "errOnlyOneValueAllowed";
		public static final String ERR_PROP_SPEC_INCOMPLETE = "errPropSpecIncomplete";
		public static final String ERR_ADD_NEEDS_GROUP_NAME = "errAddNeedsGroupName";
		public static final String ERR_ADD_PATH_INCOMPLETE = "errAddPathIncomplete";
		public static final String ERR_GROUP_DOES_NOT_EXIST = "errGroupDoesNotExist";
		public static final String ERR_DEL_NEEDS_GROUP_PROPERTY = "errDelNeedsGroupProperty";
		public static final String ERR_COMMAND_HAS_NO_PARMS = "errCommandHasNoParms";
		public static final String ERR_HELP_NEEDS_TOPIC = "errHelpNeedsTopic";
		public static final String ERR_CANNOT_CREATE_VALIDATOR = "errCannotCreateValidator";
		public static final String ERR_INVALID_BOOLEAN = "errInvalidBoolean";
		public static final String ERR_INVALID_INTEGER = "errInvalidInteger";
		public static final String ERR_INVALID_PORT = "errInvalidPort";
		public static final String ERR_HEAP_MIN_GT_MAX = "errHeapMinGtMax";
		public static final String ERR_INVALID_HEAP = "errInvalidHeap";
		public static final String ERR_INVALID_SELECTION = "errInvalidSelection";
		public static final String ERR_INVALID_YES_OR_NO = "errInvalidYesOrNo";

		private Constants() {}
		
	}
	
	private Message() {}
	
	/**
	 * The file name, first directory and second directory fill the question's placeholders in that
	 * order; returns true only for the localized yes answer.
	 */
	public static boolean qstFileConflictContinue(String fileName, String cmDirName, String baseDirName) {
		return promptYN(Constants.QST_FILE_CONFLICT_CONTINUE, fileName, cmDirName, baseDirName);
	}
	
	/**
	 * The absolute path, not the path as given, is shown so the user sees exactly where the file
	 * would be created.
	 */
	public static boolean qstCreateFileQuestion(File file) {
		return promptYN(Constants.QST_CREATE_FILE_QUESTION, file.getAbsolutePath());
	}
	
	/**
	 * Three-way answer, so a caller can save, discard or abort when the configuration has unsaved
	 * changes.
	 */
	public static YesNoCancel qstConfigModified() {
		return promptYNC(Constants.QST_CONFIG_MODIFIED);
	}
	
	/**
	 * The same question is asked again until the answer matches, with no limit on retries. The
	 * answer words are resolved afresh on each pass and compared case-insensitively after
	 * trimming, so if the yes word is "yes", input " Yes " returns true. Anything else, including
	 * blank input, just repeats the question.
	 */
	public static boolean promptYN(String key, Object... args) {
		while (true) {
			String in = CONSOLE.readLine(LanguageContent.getMessage(key, args)).trim();
			if (in.equalsIgnoreCase(LanguageContent.getMessage(Constants.ANS_YES)))
				return true;
			if (in.equalsIgnoreCase(LanguageContent.getMessage(Constants.ANS_NO)))
				return false;
		}
	}

	/**
	 * Same retry loop as promptYN with a third answer. The answers are tested in the order yes,
	 * no, cancel, so if two answer words were the same, the earlier one would win.
	 */
	public static YesNoCancel promptYNC(String key, Object... args) {
		while (true) {
			String in = CONSOLE.readLine(LanguageContent.getMessage(key, args)).trim();
			if (in.equalsIgnoreCase(LanguageContent.getMessage(Constants.ANS_YES)))
				return YesNoCancel.YES;
			if (in.equalsIgnoreCase(LanguageContent.getMessage(Constants.ANS_NO)))
				return YesNoCancel.NO;
			if (in.equalsIgnoreCase(LanguageContent.getMessage(Constants.ANS_CANCEL)))
				return YesNoCancel.CANCEL;
		}
	}

	public static void infEditingStarted(File propFile, File templateFile) {
		
		// The property file is passed as a path string and the template as a File. The File's
		// toString gives its path, so both appear as absolute paths.
		CONSOLE.println(Constants.INF_EDITING_STARTED, propFile.getAbsolutePath(), templateFile.getAbsoluteFile());
		
	}

	public static void infGenStarted(File propFile, File templateFile) {
		
		// The arguments follow the same pattern as infEditingStarted, but use the
		// generation-started key.
		CONSOLE.println(Constants.INF_GEN_STARTED, propFile.getAbsolutePath(), templateFile.getAbsoluteFile());
		
	}

	/**
	 * Shows the absolute path of the file that was just created.
	 */
	public static void infNewFileCreated(File file) {

		CONSOLE.println(Constants.INF_NEW_FILE_CREATED, file.getAbsolutePath());
		
	}

	public static void infChangesSaved() {
		
		CONSOLE.println(Constants.INF_CHANGES_SAVED);
		
	}

	public static void infChangesDiscarded() {
		
		CONSOLE.println(Constants.INF_CHANGES_DISCARDED);
		
	}

	/**
	 * Source and destination fill the message placeholders in that order.
	 */
	public static void infPushingFile(String from, String to) {
		
		CONSOLE.println(Constants.INF_PUSHING_FILE, from, to);
		
	}

	public static void infWhatPush() {
		
		CONSOLE.println(Constants.INF_WHAT_PUSH);
		
	}

	/**
	 * Same three values and order as qstFileConflictContinue, but only reported, with no answer
	 * asked for.
	 */
	public static void wrnFileConflict(String fileName, String cmDirName, String baseDirName) {
		
		CONSOLE.println(Constants.WRN_FILE_CONFLICT, fileName, cmDirName, baseDirName);
		
	}

	/**
	 * The File overload shows the absolute path; the String overload below shows the name exactly
	 * as the caller passed it.
	 */
	public static void wrnClosingFile(File file) {
		
		CONSOLE.println(Constants.WRN_CLOSING_FILE, file.getAbsolutePath());
		
	}

	public static void wrnClosingFile(String name) {

		CONSOLE.println(Constants.WRN_CLOSING_FILE, name);
		
	}

	/**
	 * The name is shown as given.
	 */
	public static void wrnFileNotOnCPath(String name) {

		CONSOLE.println(Constants.WRN_FILE_NOT_ON_CPATH, name);
		
	}

	/**
	 * Receives the destination string whose protocol part was not recognised.
	 */
	public static void wrnUnknownProtocol(String dest) {

		CONSOLE.println(Constants.WRN_UNKNOWN_PROTOCOL, dest);
		
	}

	public static void wrnNotADirectory(String dest) {

		CONSOLE.println(Constants.WRN_NOT_A_DIRECTORY, dest);
		
	}

	public static void wrnInvalidDestination(String dest) {

		CONSOLE.println(Constants.WRN_INVALID_DESTINATION, dest);
		
	}

	/**
	 * Destination first, then file name, matching the placeholder order of the key.
	 */
	public static void wrnInvalidDestFile(String dest, String file) {

		CONSOLE.println(Constants.WRN_INVALID_DEST_FILE, dest, file);
		
	}

	/**
	 * The jar name is inserted into the message unchanged.
	 */
	public static void wrnInnerJarNotFound(String jar) {

		CONSOLE.println(Constants.WRN_INNER_JAR_NOT_FOUND, jar);
		
	}

	public static void wrnUnableToAccess(String file) {

		CONSOLE.println(Constants.WRN_UNABLE_TO_ACCESS, file);
		
	}

	public static void errJvmPropertyRequired() {
		
		CONSOLE.println(Constants.ERR_JVM_PROPERTY_REQUIRED);
		
	}

	public static void errBatchEditNotEnabled() {
		
		CONSOLE.println(Constants.ERR_BATCH_EDIT_NOT_ENABLED);
		
	}

	/**
	 * The repeated argument is echoed back so the user can see which one it was.
	 */
	public static void errDuplicateArg(String arg) {
		
		CONSOLE.println(Constants.ERR_DUPLICATE_ARG, arg);
		
	}

	public static void errTooManyArgs() {
		
		CONSOLE.println(Constants.ERR_TOO_MANY_ARGS);
		
	}

	public static void errPropertyFileRequired() {
		
		CONSOLE.println(Constants.ERR_PROPERTY_FILE_REQUIRED);
		
	}

	public static void errPropertyFileReqForGen() {
		
		CONSOLE.println(Constants.ERR_PROPERTY_FILE_REQ_FOR_GEN);
		
	}

	public static void errBadExecutionMode(String mode) {
		
		CONSOLE.println(Constants.ERR_BAD_EXECUTION_MODE, mode);
		
	}

	/**
	 * Takes a single string of options, already formatted by the caller, not a list.
	 */
	public static void errFileAlreadySupplied(String opts) {
		
		CONSOLE.println(Constants.ERR_FILE_ALREADY_SUPPLIED, opts);
		
	}

	public static void errMissingValueForArg(String opt) {
		
		CONSOLE.println(Constants.ERR_MISSING_VALUE_FOR_ARG, opt);
		
	}

	/**
	 * Like errFileAlreadySupplied, the conflicting options arrive as one pre-built string.
	 */
	public static void errMutexOptsSpecified(String opts) {
		
		CONSOLE.println(Constants.ERR_MUTEX_OPTS_SPECIFIED, opts);
		
	}

	public static void errExclusiveArg(String arg) {
		
		CONSOLE.println(Constants.ERR_EXCLUSIVE_ARG, arg);
		
	}

	public static void errUnknownOption(String opt) {
		
		CONSOLE.println(Constants.ERR_UNKNOWN_OPTION, opt);
		
	}

	public static void errFileNotFound(String name) {
		
		CONSOLE.println(Constants.ERR_FILE_NOT_FOUND, name);
		
	}

	public static void errDirNotFound(String name) {
		
		CONSOLE.println(Constants.ERR_DIR_NOT_FOUND, name);
		
	}

	/**
	 * Extension, file name and directory fill the placeholders in that order.
	 */
	public static void errNoSuitableTemplateFound(String ext, String name, String dir) {
		
		CONSOLE.println(Constants.ERR_NO_SUITABLE_TEMPLATE, ext, name, dir);
		
	}

	public static void errFileIsBeingEdited(String name) {
		
		CONSOLE.println(Constants.ERR_FILE_IS_BEING_EDITED, name);
		
	}

	/**
	 * Receives the first word of the typed line, as called from Menu.waitAndGetCommand.
	 */
	public static void errUnknownCommand(String cmd) {
		
		CONSOLE.println(Constants.ERR_UNKNOWN_COMMAND, cmd);
		
	}

	public static void errCommandNeedsParms(String cmd) {
		
		CONSOLE.println(Constants.ERR_COMMAND_NEEDS_PARMS, cmd);
		
	}

	public static void errPropertyDoesNotExist(String prop) {
		
		CONSOLE.println(Constants.ERR_PROPERTY_DOES_NOT_EXIST, prop);
		
	}

	/**
	 * The match count is passed as a number, so the message can state how many properties the name
	 * matched.
	 */
	public static void errAmbiguousProperty(String prop, int count) {
		
		CONSOLE.println(Constants.ERR_AMBIGUOUS_PROPERTY, prop, count);
		
	}

	public static void errPropRequiresValue(String prop) {
		
		CONSOLE.println(Constants.ERR_PROP_REQUIRES_VALUE, prop);
		
	}

	public static void errOnlyOneValueAllowed(String prop) {
		
		CONSOLE.println(Constants.ERR_ONLY_ONE_VALUE_ALLOWED, prop);
		
	}

	public static void errPropSpecIncomplete(String prop) {
		
		CONSOLE.println(Constants.ERR_PROP_SPEC_INCOMPLETE, prop);
		
	}

	public static void errAddNeedsGroupName() {
		
		CONSOLE.println(Constants.ERR_ADD_NEEDS_GROUP_NAME);
		
	}

	/**
	 * Receives the partial path the user typed.
	 */
	public static void errAddPathIncomplete(String prop) {
		
		CONSOLE.println(Constants.ERR_ADD_PATH_INCOMPLETE, prop);
		
	}

	public static void errGroupDoesNotExist(String group) {
		
		CONSOLE.println(Constants.ERR_GROUP_DOES_NOT_EXIST, group);
		
	}

	/**
	 * Receives the property spec that lacked the group part.
	 */
	public static void errDelNeedsGroupProperty(String prop) {
		
		CONSOLE.println(Constants.ERR_DEL_NEEDS_GROUP_PROPERTY, prop);
		
	}

	public static void errCommandHasNoParms(String cmd) {
		
		CONSOLE.println(Constants.ERR_COMMAND_HAS_NO_PARMS, cmd);
		
	}

	public static void errHelpNeedsTopic() {
		
		CONSOLE.println(Constants.ERR_HELP_NEEDS_TOPIC);
		
	}

	/**
	 * Shows the class's fully qualified name.
	 */
	public static void errCannotCreateValidator(Class clazz) {
		
		CONSOLE.println(Constants.ERR_CANNOT_CREATE_VALIDATOR, clazz.getName());
		
	}

	public static void errInvalidBoolean(String name) {
		
		CONSOLE.println(Constants.ERR_INVALID_BOOLEAN, name);
		
	}

	public static void errInvalidInteger(String name) {
		
		CONSOLE.println(Constants.ERR_INVALID_INTEGER, name);
		
	}

	public static void errInvalidPort(String name) {
		
		CONSOLE.println(Constants.ERR_INVALID_PORT, name);
		
	}

	/**
	 * Takes no arguments: the message only states that the minimum is larger than the maximum.
	 */
	public static void errHeapMinGtMax() {
		
		CONSOLE.println(Constants.ERR_HEAP_MIN_GT_MAX);
		
	}

	public static void errInvalidHeap(String name) {
		
		CONSOLE.println(Constants.ERR_INVALID_HEAP, name);
		
	}

	public static void errInvalidYesOrNo(String name) {
		
		CONSOLE.println(Constants.ERR_INVALID_YES_OR_NO, name);
		
	}

	/**
	 * The conflicting conditions arrive as one string built by the caller.
	 */
	public static void errMutexIfsExist(String mutexIfs) {
		
		CONSOLE.println(Constants.ERR_MUTEX_IFS_EXIST, mutexIfs);
		
	}

	/**
	 * Joins the allowed values with commas and no spaces: ("mode", "a", "b") shows "a,b". The
	 * separator starts empty so no leading comma appears, and no valid values gives an empty list
	 * text.
	 */
	public static void errInvalidSelection(String name, String... validValues) {
	
		StringBuilder sb = new StringBuilder();
		String sep = "";
		for (String v : validValues) {
			sb.append(sep + v);
			sep = ",";
		}
		CONSOLE.println(Constants.ERR_INVALID_SELECTION, name, sb.toString());
		
	}

	
	
}
