package com.tortador.batchEdit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class holds all of the constant values shared
 * across BatchEdit classes.
 * 
 */
public final class Constants {
    public final static String VERSION = "4.3.0.5.0_1";

    // Error, warnings and other BE generated comments
    public static final String CREATED_BY_PROP = "# Created by BatchEdit " + VERSION + "\n";
    public static final String FROM_TEMPLATE_PROP = "# From template %s\n";
    public static final String CREATED_BY_XML = "<!-- Created by BatchEdit " + VERSION + " -->\n";
    public static final String FROM_TEMPLATE_XML = "<!-- From template %s -->\n";
    
    public static final String PROMPT = "> ";

    public static final int BAD_EXIT = 2;

    // The location of the ENVIRON.INI file
    public static final String ENVIRON_INI;

    public static final String BATCHEDIT_ENABLED = "BATCHEDIT_ENABLED";

    // Matches a positive (yes or true) response.
    public static final String POSITIVE_REGEX = "(?i)yes|(?)true";
    
    public static final String DEBUG_PROP = "ouaf.batchedit.debug";
    
    // Used to turn on or off various debugging messages and flows.  
    public static final Boolean DEBUG;
    
    public static final String TEMPLATE_DIR_PROP = "ouaf.batchedit.template.dir";
    public static final String TEMPLATE_DIR;
    
    public static final String CONFIG_DIR_PROP = "ouaf.batchedit.config.dir";
    public static final String CONFIG_DIR;
    
    public static final String CONFIG_CM_DIR_PROP = "ouaf.batchedit.config.cm.dir";
    public static final String CONFIG_CM_DIR;
    
    public static final String PREFS_DIR_PROP = "ouaf.batchedit.prefs.dir";
    public static String PREFS_DIR;
    
    public static final File PREFS_FILE;
    
    public static final String TEMPLATE_TYPE_PROP_PFX = "be.template.";
    public static final String CM_TEMPLATE_PFX = "cm.";
    
    public static final String TEMPLATE_EXT = ".be";
    public static final String RS_TEMPLATE_EXT = ".be.template";
    public static final String PROPERTIES_EXT = ".properties";
    public static final String XML_EXT = ".xml";
    
    // As the name suggests, RX_FIND_VAR is used to find var usages
    // such as {be.var.NAME} in a string.
    public static final Pattern RX_FIND_VAR = Pattern.compile("\\{be\\.var\\.\\w+\\}");
    
    // We use RX_DELETE_FROM_VAR to remove everything in front of a
    // variable in a line. This is useful when trying to determine
    // what delimiter is used to separate values from a variable
    // (for example, delete the head and the first character of 
    // what remains is the delimiter.
    public static final Pattern RX_DELETE_FROM_VAR = Pattern.compile(".*?(?=" + RX_FIND_VAR + ")");
    
    // Property files can get annotated with comments. These are 
    // lines that begin with # or ! for java properties. This regex
    // is used for comments that are at the beginning of a line.
    // In-line comments are not correctly handled.
    public static final Pattern RX_PROP_COMMENT = Pattern.compile("^[#!].*");
    
    // BatchEdit Reserved Variable Name Keys
    public static final String BE_GROUP_NUMBER_PLACEHOLDER = "{#}";
    
    // General
    public static final String BE_PFX = "be.";
    public static final String BE_XML_PFX = BE_PFX + "xml.";
    public static final String BE_VAR_PFX = BE_PFX + "var.";
    
    // Conditionals
    public static final String BE_IF_PFX = BE_PFX + "if.";
    public static final String BE_ENDIF_PFX = BE_PFX + "endif";
    
    // Repeat keys
    public static final String BE_REPEAT_PFX = BE_PFX + "repeat.";
    public static final String BE_REPEAT_START_PFX = BE_REPEAT_PFX + "start.";
    public static final String BE_REPEAT_END_PFX = BE_REPEAT_PFX + "end.";
    
    // Special cases 
    public static final String BE_MUTEX_IF_PROP = BE_PFX + "mutex.if";
    public static final String BE_PUSH_PFX = BE_PFX + "push.";

    public static final String MENU_HDR_MAIN_KEY = "menuHeaderMain";
    public static final String MENU_HDR_MAIN;
    
    public static final String MENU_HDR_SETTINGS_KEY = "menuHeaderSettings";
    public static final String MENU_HDR_TOPIC_KEY = "menuHeaderTopics";
    public static final String MENU_HDR_CMD_KEY = "menuHeaderCommands";

    // BatchEdit non-help language entry keys:
    public static final String MENU_ITEM_SET = "menuSet";
    public static final String MENU_ITEM_ADD = "menuAdd";
    public static final String MENU_ITEM_DELETE = "menuDelete";
    public static final String MENU_ITEM_SAVE = "menuSave";
    public static final String MENU_ITEM_WHAT = "menuWhat";
    public static final String MENU_ITEM_HELP = "menuHelp";
    public static final String MENU_ITEM_EXIT = "menuExit";
    
    // BatchEdit menu command keys.
    public static final String[] MENU_COMMANDS = {
        MENU_ITEM_SET,
        MENU_ITEM_ADD,
        MENU_ITEM_DELETE,
        MENU_ITEM_SAVE,
        MENU_ITEM_WHAT,
        MENU_ITEM_HELP,
        MENU_ITEM_EXIT,
    };

    public static final String ARG_HELP = "-h";
    public static final String ARG_EXTRA_HELP = "--h";
    public static final String ARG_TEMPLATE_TYPE = "-t";
    public static final String ARG_GEN = "-g";
    public static final String ARG_JOB = "-b";
    public static final String ARG_LABEL = "-l";
    public static final String ARG_CLUSTER = "-c";
    public static final String ARG_SUBMITTER = "-s";
    public static final String ARG_EXECMODE = "-e";
    public static final String ARG_TPW = "-w";
    public static final String ARG_ALL = "-A";
    
    /**
     * Only one of these arguments may be given on a command line.
     */
    public static final List<String> MUTEX_ARGS;
    /**
     * These arguments take a value in the next command-line word.
     */
    public static final List<String> ARGS_WITH_VAL;
    public static final String[] DEFAULT_ARGS_FOR_ALL;
    public static final String ARGS_FOR_ALL_PROP = "be.generate.all.args";
    public static final String ARGS_FOR_ALL_PROP_DELIM = ",";
    
    // Config file names and prefixes
    public static final String CLUSTER_CONFIG = "tangosol-coherence-override.xml"; 
    public static final String SUBMITTER_CONFIG = "submitbatch.properties"; 
    public static final String TPW_CONFIG = "threadpoolworker.properties"; 
    public static final String LABEL_PFX = "threadpoolworker.";
    public static final String JOB_PFX = "job.";
    public static final String EXECMODE_PFX = "submitbatch.";
    public static final String EXECMODE_THIN = "THIN";
    public static final String EXECMODE_LOCAL = "LOCAL";
    
    public static final String VAL_PFX = "be.validate.";
    public static final String VAL_ALL_PFX = VAL_PFX + "all.";
    public static final String VAL_VAR_PFX = VAL_PFX + "var.";
    /**
     * Highest valid TCP/UDP port number.
     */
    public static final int MAX_PORT = 65535;
    
    // General Help Topics
    public static final String HELP_USAGE = "usage";
    public static final String HELP_BEDIT = "bedit";
    public static final String HELP_NOT_FOUND = "nohelpfound";
    public static final String HELP_HELP = "helphelp";
    public static final String HELP_TOPIC_PFX = BE_PFX + "help.topic.";
    
    static {
        String splebaseEnv = "SPLEBASE";
        String splebase = System.getenv(splebaseEnv);
        if(splebase == null) {
            throw new BatchEditException("errEnvNotSet", splebaseEnv);
        }
        
        // A separator is added only when the value does not already end with one, so "/opt/x" and
        // "/opt/x/" both give "/opt/x/etc/ENVIRON.INI".
        ENVIRON_INI = splebase + (splebase.endsWith(File.separator) ? "" : File.separator) + "etc" + File.separator + "ENVIRON.INI";
        
        String propVal = getReqProperty(TEMPLATE_DIR_PROP);
        TEMPLATE_DIR = propVal + (propVal.endsWith(File.separator) ? "" : File.separator);
        validateDir(TEMPLATE_DIR);
        
        // Boolean.getBoolean is true only when the system property is set to "true", ignoring
        // case.
        DEBUG = Boolean.getBoolean(DEBUG_PROP);
        
        propVal = getReqProperty(CONFIG_DIR_PROP);
        CONFIG_DIR = propVal + (propVal.endsWith(File.separator) ? "" : File.separator);
        validateDir(CONFIG_DIR);
        
        propVal = getReqProperty(CONFIG_CM_DIR_PROP);
        CONFIG_CM_DIR = propVal + (propVal.endsWith(File.separator) ? "" : File.separator);
        // The customization directory is created if absent before it is checked; the other
        // directories must already exist.
        touchDir(CONFIG_CM_DIR);
        validateDir(CONFIG_CM_DIR);
        
        propVal = System.getProperty(PREFS_DIR_PROP);
        if(propVal == null) {
            // Without its own property the preferences go into the config directory, which has
            // already been checked.
            PREFS_DIR = CONFIG_DIR;
        } else {
            PREFS_DIR = propVal + (propVal.endsWith(File.separator) ? "" : File.separator);
            validateDir(PREFS_DIR);
        }
        
        PREFS_FILE = new File(PREFS_DIR + "be.prefs");
        
        // This needs LanguageContent to be loaded, so it must come after the system properties it
        // reads are in place.
        MENU_HDR_MAIN = LanguageContent.getMessage(MENU_HDR_MAIN_KEY) + " " + VERSION;
        
        MUTEX_ARGS = new ArrayList<String>(); 
                MUTEX_ARGS.add(ARG_JOB);
                MUTEX_ARGS.add(ARG_LABEL);
                MUTEX_ARGS.add(ARG_CLUSTER);
                MUTEX_ARGS.add(ARG_SUBMITTER);
                MUTEX_ARGS.add(ARG_EXECMODE);
                MUTEX_ARGS.add(ARG_TPW);
                MUTEX_ARGS.add(ARG_ALL);
                
        
        ARGS_WITH_VAL = new ArrayList<String>();
                ARGS_WITH_VAL.add(ARG_TEMPLATE_TYPE);
                ARGS_WITH_VAL.add(ARG_JOB);
                ARGS_WITH_VAL.add(ARG_LABEL);
                ARGS_WITH_VAL.add(ARG_EXECMODE);

        // These are the default setting for the -A flag.
        DEFAULT_ARGS_FOR_ALL = new String[] {
                ARG_TPW,
                ARG_SUBMITTER,
                ARG_CLUSTER
        };
    }

    private Constants() {}
    
    /**
     * Checks to see if the property with the given key is defined and
     * returns its value if so.  If not, a BatchEditException is thrown.
     * 
     * @param key (String) the key to look for
     * @return (String) the defined value
     */
    private static final String getReqProperty(String key) {
        String propVal = System.getProperty(key);
        if(propVal == null) {
            throw new BatchEditException("errJvmPropertyRequired", key);
        }
        return propVal;
    }
    
    /**
     * Checks to see if the directory with the given name exists.  If not, a
     * BatchEditException is thrown.
     * 
     * @param dirName (String) the directory to check
     */
    private static final void validateDir(String dirName) {
        File dir = new File(dirName);
        if(!dir.exists() || !dir.isDirectory()) {
            throw new BatchEditException("errDirNotFound", dirName);
        }
    }
    
    /**
     * Create the directory/directories in the given name.
     * 
     * @param dirName (String) the directory to creat
     */
    private static final void touchDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdirs();
    }
}
