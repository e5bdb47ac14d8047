package com.tortador.batchEdit;

import com.tortador.batchEdit.command.Command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The main class of BatchEdit.
 *
 */
public class BatchEdit
    {
    private static BatchEdit batchEdit;
    private static int returnCode = 0;
    private static boolean isNewFile = false;
    private static Set<String> generatedFiles;

    // Args
    private String templateTypeArg;
    private Map<String, String> argValMap = new HashMap<String, String>(); // arg to its value
    private String propertyFileArg = null;
    private File propertyFile, templateFile;

    private String helpNameSpace = ""; // vanilla namespace by default

    private FileLock lock;
    private Template template;
    private Configuration config;
    private boolean genOnlyAndExit = false;
    private boolean genAll         = false;
    private boolean ignoreIni      = false; // true iff -zz is present on command line
    private boolean explicitFileArg= false; // true iff a property file appears explicitly on the command line; aids in disambiguation with -t

    private RandomAccessFile lockFile = null;

    // ----- bEdit entry point ----------------------------------------------

    public static void main(String[] args)
        {
        batchEdit = new BatchEdit();

        try
            {
            if (!batchEdit.init(args))
                {
                batchEdit.releaseLock();
                System.exit(Constants.BAD_EXIT);
                }

            if (batchEdit.genAll)
                {
                genAll();
                }
            else
                {
                batchEdit.run();
                }
            }
        finally
            {
            batchEdit.releaseLock();
            }

        System.exit(returnCode);
        }

    // ----- implementation helpers -----------------------------------------

    /**
     * Generate all template-based properties files in the following order<ol>
     * <li>Standard BatchEdit template-based properties files (see {@link BatchEditProperties#getGenAllArgs()})</li>
     * <li>Custom, user-created template-based properties files</li>
     * </ol>
     *
     * Any user-created properties file bearing the same name as an already generated standard properties file will
     * not be generated again.
     */
    private static void genAll()
        {
        String zzArg = batchEdit.ignoreIni
                ? "-zz"
                : null;

        // Names already generated in this run; a custom file whose name matches a standard file
        // generated in the first pass is skipped in the second.
        generatedFiles = new HashSet<String>();
        String[] arguments = BatchEditProperties.getGenAllArgs();
        // Two passes: i == 0 runs the standard gen-all arguments, i == 1 runs the custom files
        // found on disk after the first pass has filled generatedFiles.
        for (int i = 0; i < 2; i++)
            {
            for (String arg : arguments)
                {
                String[] args = new String[]{"-g", arg};
                if (zzArg != null)
                    {
                    args = new String[]{"-g", arg, zzArg};
                    }
                // Each file gets a fresh instance so that its parsed args, lock and template do
                // not carry over; the static batchEdit is replaced, so getInstance returns the
                // instance for the file currently being generated.
                batchEdit = new BatchEdit();
                if (!batchEdit.init(args))
                    {
                    batchEdit.releaseLock();
                    // A failed file does not stop the loop; the remaining files are still
                    // generated and the process exits with 2 at the end.
                    returnCode = Constants.BAD_EXIT;
                    }
                else
                    {
                    // The name is recorded before run(), so it is counted as generated even if
                    // generation later fails.
                    generatedFiles.add(batchEdit.propertyFile.getName());
                    batchEdit.run();
                    batchEdit.releaseLock();
                    }
                }

            if (i == 0)
                {
                // Custom files are looked up only after the standard pass, because mustGenerate
                // consults generatedFiles.
                arguments = getCustomFilesToGen();
                }
            }
        }

    /**
     * Returns an array of paths to custom files to be generated.
     *
     * @return An array of paths to custom files to be generated.
     */
    private static String[] getCustomFilesToGen()
        {
        List<String> result = new ArrayList<String>();
        File dir = new File(Constants.CONFIG_DIR);
        // Scans CONFIG_DIR first, then CONFIG_CM_DIR; a name found in both directories is added
        // twice, once per directory.
        for (int i = 0; i < 2; i++)
            {
            // The no-regex FileFilter accepts every entry; directories are rejected by
            // mustGenerate.
            for (File file : dir.listFiles(new FileFilter()))
                {
                if (mustGenerate(file))
                    {
                    result.add(file.getAbsolutePath());
                    }
                }

            if (i == 0)
                {
                dir = new File(Constants.CONFIG_CM_DIR);
                }
            }

        return result.toArray(new String[0]);
        }


    /**
     * Indicates whether the supplied file needs to be generated.
     *
     * @param file A file of interest; presumably pre-existing
     * @return {@code true} if the supplied file needs to be generated; {@code false} if not
     */
    private static boolean mustGenerate(File file)
        {
        if (!file.isFile())
            {
            return false;
            }

        if (generatedFiles.contains(file.getName()))
            {
            return false; // has already been generated
            }

        TemplateType type;
        if (file.getName().endsWith(".properties"))
            {
            type = TemplateType.PROPERTIES;
            }
        else if (file.getName().endsWith(".xml"))
            {
            type = TemplateType.XML;
            }
        else
            {
            return false; // neither properties nor xml extension
            }

        // Only the first line matters: a file is regenerated only when it begins with the exact
        // BatchEdit creation marker for its type, compared ignoring case and surrounding
        // whitespace.
        List<String> lines = Utility.loadListFromFile(file, type, true);
        if (lines == null || lines.size() < 1)
            {
            return false;
            }
        String firstLine = lines.get(0);
        if (type.equals(TemplateType.PROPERTIES) && Constants.CREATED_BY_PROP.trim().equalsIgnoreCase(firstLine))
            {
            return true; // it's a properties file created by BatchEdit
            }
        else if (type.equals(TemplateType.XML) && Constants.CREATED_BY_XML.trim().equalsIgnoreCase(firstLine))
            {
            return true; // it's an xml file created by BatchEdit
            }
        return false;
        }

    /**
     * Initializes BatchEdit. It leaves the following fields set:<ul>
     *     <li> {@link #propertyFile}</li>
     *     <li> {@link #templateFile}</li>
     * </ul>
     *
     * @param args The command line arguments
     *
     * @return {@code true} if intialization was successful; {@code false} if not
     */
    private boolean init(String[] args)
        {
        List<String> argList = new ArrayList<String>(Arrays.asList(args));
        // Help requests and an empty command line are let through even when BatchEdit is disabled,
        // so usage can always be shown.
        if (!isEnabled(argList) && argList.size() != 0 && !argList.contains("-h") && !argList.contains("--h"))
            {
            Message.errBatchEditNotEnabled();
            return false;
            }

        // Box up any substitution values that may be present, disambiguate any
        // information that might be overspecified
        return argsValid(argList);
        }

    /**
     * Indicates whether BatchEdit is enabled. BatchEdit is disabled unless a) {@code -zz} is specified on the command
     * line or b) "yes" or "true" appears as the value of {@code BATCHEDIT_ENABLED} in the environment ini.
     *
     * @param argList The command line arguments; {@code -zz} is removed from it when it enables BatchEdit
     *
     * @return {@code true} if BatchEdit is enabled; {@code false} if not
     */
    private boolean isEnabled(List<String> argList)
        {
        boolean enabled = false;
        // The ini is only consulted when -zz is absent; with -zz present the ini value is never
        // read.
        if (!argList.contains("-zz"))
            {
            EnvironIni ini = EnvironIni.getInstance();
            String iniValue = ini.get("BATCHEDIT_ENABLED");
            if (iniValue != null && iniValue.matches("(?i)yes|(?)true"))
                {
                enabled = true;
                }
            }

        if (!enabled && argList.contains("-zz"))
            {
            // -zz is removed so that argsValid does not reject it as an unknown option.
            argList.remove("-zz");
            ignoreIni = true;
            enabled = true;
            }

        return enabled;
        }

    /**
     * Entry point into the main BatchEdit loop.
     */
    private void run()
        {
        // Strips a leading "cm." and a trailing ".be" from the template name, e.g.
        // "cm.submitbatch.be" gives "submitbatch".
        this.helpNameSpace = this.templateFile.getName().replaceAll("^cm\\.|\\.be$", "");

        if (this.genOnlyAndExit)
            {
            Message.infGenStarted(this.propertyFile, this.templateFile);
            }
        else
            {
            showWhatFiles();
            }

        // Fetch the template and set the correct hosted type
        template = new Template(this.templateFile);

        showPushDestinations();

        // Must follow template creation and precede Configuration, which is built from the typed
        // template.
        setTemplateType();

        // Validate configuration values
        config = new Configuration(this.propertyFile, template);
        // isNewFile is static, so once set by one file in a gen-all run it stays true for the
        // later files.
        config.setModified(isNewFile);

        if (this.genOnlyAndExit)
            {
            generateOnly();
            }
        else
            {
            Menu menu = new Menu();
            menu.invoke();

            Command cmd = menu.waitAndGetCommand();
            // The menu is redrawn only after a command reports true from execute; otherwise the
            // next command is awaited without redrawing.
            while (!cmd.exit())
                {
                if (cmd.execute())
                    {
                    menu.invoke();
                    }
                cmd = menu.waitAndGetCommand();
                }
            }
        }

    /**
     * Informs the user what file is being edited.
     */
    public void showWhatFiles()
        {
        Message.infEditingStarted(this.propertyFile, this.templateFile);
        }

    /**
     * Displays the destinations to which the contents of this file will be pushed.
     */
    public void showPushDestinations()
        {
        if (!template.getPushDestinations().isEmpty())
            {
            Message.infWhatPush();
            for (String dest : template.getPushDestinations())
                {
                Console.getConsole().outln("  " + dest);
                }
            }
        }

    /**
     * Generates the configuration file with no further processing.
     */
    private void generateOnly()
        {
        // Generation reuses the menu's save command, looked up by its localized name, with no
        // arguments.
        Command cmd = Command.getCommand(LanguageContent.getMessage("menuSave"));
        cmd.setArgs(new String[0]);
        cmd.execute();
        }

    /**
     * Sets the template type according to the name of the configuration file.
     */
    private void setTemplateType()
        {
        if (this.propertyFile.getName().endsWith(".properties"))
            {
            this.template.setType(TemplateType.PROPERTIES);
            }
        else if (this.propertyFile.getName().endsWith(".xml"))
            {
            this.template.setType(TemplateType.XML);
            }
        else
            {
            // a file we do not know how to handle
            throw new BatchEditException("errInvalidFileExtension", this.propertyFile.getAbsolutePath());
            }
        }

    /**
     * Indicates whether command line arguments are valid. The arguments are also imbibed as they are processed.
     *
     * We could break into helper methods here but that tends to obscure rather than enlighten.
     *
     * @param args The command line arguments in {@link List} form
     *
     * @return {@code true} if the command line arguments are valid; {@code false} if not
     */
    private boolean argsValid(List<String> args)
        {
        // Returns false after showing help, so main exits with code 2 even for a plain help
        // request.
        if (isOnlyHelp(args))
            {
            return false;
            }

        int mutexes = 0;
        String argNeedsVal = null;
        List<String> verifyUnique = new ArrayList<String>();

        for (String arg : args)
            {
            // Any token repeated, option or value, is rejected; e.g. "-b X -l X" fails on the
            // second X.
            if (verifyUnique.contains(arg))
                {
                Message.errDuplicateArg(arg);
                return false;
                }
            verifyUnique.add(arg);

            if (Constants.MUTEX_ARGS.contains(arg))
                {
                ++mutexes;
                }

            if (mutexes > 1)
                {
                // The options in MUTEX_ARGS are mutually exclusive. If more than one of them is specified,
                // reject the command line.
                String mutexOpts = Constants.MUTEX_ARGS
                    .toString()
                    .substring(1, Constants.MUTEX_ARGS.toString().length() - 1);
                Message.errMutexOptsSpecified(mutexOpts);
                return false;
                }

            // An option taking a value marks the next token as its value; a following token
            // starting with "-", another such option included, means the value is missing.
            if (Constants.ARGS_WITH_VAL.contains(arg) && argNeedsVal == null)
                {
                argNeedsVal = arg;
                continue; // next arg will be the corresponding value
                }
            else if (argNeedsVal != null)
                {
                if (arg.startsWith("-"))
                    {
                    // the value we were expecting has not come
                    Message.errMissingValueForArg(argNeedsVal);
                    return false;
                    }

                argValMap.put(argNeedsVal, arg);
                argNeedsVal = null;
                continue;
                }

            if (arg.equals("-g"))
                {
                genOnlyAndExit = true;
                }
            else if (arg.equals("-c"))
                {
                propertyFileArg = "tangosol-coherence-override.xml";
                }
            else if (arg.equals("-s"))
                {
                propertyFileArg = "submitbatch.properties";
                }
            else if (arg.equals("-w"))
                {
                propertyFileArg = "threadpoolworker.properties";
                }
            else if (arg.equals("-A"))
                {
                // -A must stand alone; args.size() counts the list after -zz has been removed, so
                // "-A -zz" is accepted.
                if (args.size() > 1)
                    {
                    Message.errExclusiveArg(arg);
                    return false;
                    }

                genAll = true;
                }
            else if (arg.startsWith("-"))
                {
                Message.errUnknownOption(arg);
                return false;
                }
            else if (propertyFileArg != null)
                {
                final String opts = "-c, -s, -w";
                Message.errFileAlreadySupplied(opts);
                return false;
                }
            else if (args.indexOf(arg) < args.size() - 1)
                {
                // if sizes mismatch, then it's a very strong indicator that we got too many args
                Message.errTooManyArgs();
                return false;
                }
            else //args.indexOf(arg) == args.size() - 1
                {
                // args are fairly ordered because the user's last entry is the configuration file name
                propertyFileArg = arg;
                explicitFileArg = true;
                }
            }

        // Catches a value option given as the final token, which the loop cannot detect.
        if (argNeedsVal != null)
            {
            // there was a missing value for the last specified option
            Message.errMissingValueForArg(argNeedsVal);
            return false;
            }

        // With -A no file is resolved here; genAll supplies one -g invocation per file.
        if (genAll)
            {
            // We'll finish setting up in #genAll
            return true;
            }

        if (propertyFileArg != null)
            {
            if (!isFileArgValid())
                {
                return false;
                }
            }
        else
            {
            propertyFileArg = getFileArgFromMap();
            }

        if (propertyFileArg == null)
            {
            return false;
            }

        return fileArgsValid();
        }

    /**
     * Indicates whether the user's command line entry includes an indication that only help has been requested. If so,
     * displays the appropriate help and returns {@code true}. Otherwise, returns {@code false}.
     *
     * @param args The command line arguments in {@link List} form
     *
     * @return  {@code true} if the user's command line entry includes an indication that only help has been requested;
     *           {@code false} if not
     */
    private boolean isOnlyHelp(List<String> args)
        {
        if (args.contains("-h") || args.size() == 0)
            {
            Console.getConsole().printUsage();
            return true;
            }

        if (args.contains("--h"))
            {
            Console.getConsole().printHelp("bedit");
            Console.getConsole().out("\n");
            return true;
            }

        return false;
        }

    /**
     * Inspects the property file argument.
     *
     * @return {@code true} if the prop file argument is valid; {@code false} if not
     */
    private boolean isFileArgValid()
        {
        // With a file named directly, the only value option allowed alongside it is -t, and only
        // when the file came from -c, -s or -w rather than as an explicit name.
        if (argValMap.size() == 0)
            {
            return true;
            }

        if (!argValMap.containsKey("-t") || explicitFileArg)
            {
            Message.errFileAlreadySupplied(argValMap.keySet().iterator().next());
            return false;
            }

        return true;
        }

    /**
     * Performs the mapping from a legacy-style argument to the property file name
     *
     * @return The property file name to edit
     */
    private String getFileArgFromMap()
        {
        // Checked in order -b, -l, -e; the first present wins, e.g. "-b X" gives
        // "job.X.properties".
        String val = argValMap.get("-b");
        if (val != null)
            {
            return "job." + val + ".properties";
            }

        val = argValMap.get("-l");
        if (val != null)
            {
            return "threadpoolworker." + val + ".properties";
            }

        val=argValMap.get("-e");
        if (val != null)
            {
            return getExecModeFileName(val.trim());
            }

        if (this.genOnlyAndExit)
            {
            Message.errPropertyFileReqForGen();
            }
        else
            {
            Message.errPropertyFileRequired();
            }

        return null;
        }

    /**
     * Returns the name of a properties file dependent on the execution mode.
     *
     * @param execMode The execution mode; {@code THIN} or {@code LOCAL}
     *
     * @return The name of the properties file to edit; {@code null} if the execution mode is not supported
     */
    private String getExecModeFileName(final String execMode)
        {
        // The comparison is case sensitive; only exactly "THIN" or "LOCAL" are accepted, e.g.
        // "submitbatch.THIN.properties".
        if (execMode.equals("THIN") || execMode.equals("LOCAL"))
            {
            return "submitbatch." + execMode + ".properties";
            }

        Message.errBadExecutionMode(execMode);
        return null;
        }

    /**
     * Inspects the property file argument.
     *
     * @return {@code true} if the prop file argument is valid; {@code false} if not
     */
    private boolean fileArgsValid()
        {
        // A bare file name is resolved into a config directory; anything containing a separator is
        // used as a path as given.
        if (!this.propertyFileArg.contains(File.separator))
            {
            if (!assignFileToAppropriateConfigDir())
                {
                return false;
                }
            }

        this.propertyFile = new File(this.propertyFileArg);
        if (this.propertyFile.isDirectory())
            {
            Message.errPropertyFileRequired();
            return false;
            }

        // If -t was provided record this in BatchEditPreferences so the user doesn't have to specify -t again.
        if (argValMap.get("-t") != null)
            {
            BatchEditPreferences.put("be.template." + propertyFile.getName(), argValMap.get("-t"));
            }

        this.templateTypeArg = BatchEditProperties.getProperty("be.template." + propertyFile.getName());
        if (this.templateTypeArg == null)
            {
            this.templateTypeArg = "";
            }
        else
            {
            // The stored type becomes a name part, e.g. "x" gives ".x", used to build template
            // suffixes such as ".x.be".
            this.templateTypeArg = "." + this.templateTypeArg;
            }

        // In generate mode a missing file is created without asking, and isNewFile is not set.
        if (!this.propertyFile.exists() && !this.genOnlyAndExit)
            {
            isNewFile = true;
            if (!Message.qstCreateFileQuestion(this.propertyFile))
                {
                return false;
                }
            }

        // TODO 1. Should we warn/exit if this property file is in the write dir
        // TODO 2. Keep the original properties files in a directory too. That way you can compare to see what they changed.

        if (!getLock())
            {
            return false;
            }

        return templateFileFound();
        }

    /**
     * Based on the supplied property file name, assigns the file to the appropriate configuration directory.
     *
     * @return {@code true} if the file was assigned to a directory; {@code false} if the user declined to continue
     */
    private boolean assignFileToAppropriateConfigDir()
        {
        // A base file found in neither directory is placed in CONFIG_DIR; any other new file goes
        // to CONFIG_CM_DIR.
        if (isBaseConfigFile()
                && !fileExists(Constants.CONFIG_DIR + this.propertyFileArg)
                && !fileExists(Constants.CONFIG_CM_DIR + this.propertyFileArg))
            {
            this.propertyFileArg = Constants.CONFIG_DIR + this.propertyFileArg;
            return true;
            }

        if (fileExists(Constants.CONFIG_DIR + this.propertyFileArg))
            {
            if (!continueOnConflict())
                {
                return false;
                }
            this.propertyFileArg = Constants.CONFIG_DIR + this.propertyFileArg;
            }
        else
            {
            this.propertyFileArg = Constants.CONFIG_CM_DIR + this.propertyFileArg;
            }

        return true;
        }

    /**
     * Indicates whether {@link #propertyFileArg} corresponds to one of the default process configuration files.
     *
     * @return {@code true} of {@link #propertyFileArg} corresponds to one of the default process configuration files
     */
    private boolean isBaseConfigFile()
        {
        if ("tangosol-coherence-override.xml".equals(propertyFileArg)
            || "threadpoolworker.properties".equals(propertyFileArg)
            || "submitbatch.properties".equals(propertyFileArg))
            {
            return true;
            }

        return false;
        }

    /**
     * Indicates whether a file by the provided name exists in the file system.
     *
     * @param filePath A relative or absolute path to the file of interest
     *
     * @return {@code true} if a file by the provided name exists in the file system; {@code false} if not
     */
    private boolean fileExists(String filePath)
        {
        File file = new File(filePath);
        return file.exists();
        }

    /**
     * Given a conflict between the configuration directory and the base directory, asks the user how to proceed.
     *
     * @return {@code true} if processing should continue with the file in the configuration directory;
     * {@code false} if not
     */
    private boolean continueOnConflict()
        {
        // When both directory constants are equal there can be no conflict.
        if (Constants.CONFIG_DIR.equals(Constants.CONFIG_CM_DIR))
            {
            return true;
            }

        if (!fileExists(Constants.CONFIG_CM_DIR + this.propertyFileArg))
            {
            return true; // the cm directory does not have the supplied filename, so no conflict, by definition
            }

        if (!genOnlyAndExit)
            {
            return Message.qstFileConflictContinue(this.propertyFileArg, Constants.CONFIG_CM_DIR, Constants.CONFIG_DIR);
            }

        // Generate mode cannot prompt, so it warns and proceeds with the CONFIG_DIR copy.
        Message.wrnFileConflict(this.propertyFileArg, Constants.CONFIG_CM_DIR, Constants.CONFIG_DIR);
        return true;
        }

    /**
     * Acquires an exclusive lock against the file to be edited.
     *
     * @return {@code true} if the lock was successfully acquired; {@code false} if not
     */
    private boolean getLock()
        {
        // The lock file lives in the temp dir and is keyed by file name plus the File's hash, so
        // two sessions on the same file contend for one lock.
        String lockFn = getTmpDir() + "~~" + propertyFile.getName() + "." + propertyFile.hashCode() + ".lock";
        try
            {
            lockFile = new RandomAccessFile(lockFn, "rw");
            FileChannel channel = lockFile.getChannel();

            // tryLock returns null instead of blocking when another process holds the lock.
            this.lock = channel.tryLock();
            if (lock == null)
                {
                lockFile.close(); // releaseLock closes it only while a lock is held
                Message.errFileIsBeingEdited(this.propertyFile.getAbsolutePath());
                return false;
                }

            // The path is written into the lock file only after the lock is held.
            lockFile.setLength(0);
            lockFile.seek(0);
            lockFile.writeUTF(this.propertyFile.getAbsolutePath());
            }
        catch (FileNotFoundException e)
            {
            // Should never come here
            throw new RuntimeException(e);
            }
        catch (IOException e)
            {
            // Should never come here
            throw new RuntimeException(e);
            }

        return true;
        }

    /**
     * Returns the temporary directory.
     *
     * @return The platform temp dir
     */
    private String getTmpDir()
        {
        String tmpDir = System.getProperty("java.io.tmpdir");
        if (!tmpDir.endsWith(File.separator))
            {
            return tmpDir + File.separator;
            }
        else
            {
            return tmpDir;
            }
        }

    /**
     * Releases the configuration file lock. Typically called just before JVM shutdown.
     */
    private void releaseLock()
        {
        // Safe to call more than once; main calls it in the failure branch and again in finally.
        if (lock == null)
            {
            return;
            }

        try
            {
            lock.release();
            }
        catch (IOException e)
            {
            e.printStackTrace();
            }
        finally
            {
            // Cleared before the close so that a failing close does not lead to a second release.
            lock = null;
            if (lockFile != null)
                {
                try
                    {
                    lockFile.close();
                    }
                catch (IOException e)
                    {
                    throw new RuntimeException("Unexpected IOException", e);
                    }
                finally
                    {
                    lockFile = null;
                    }
                }
            }
        }

    /**
     * Searches for the most specific possible template for the configuration file of interest and assigns it to the
     * {@link #templateFile} property. If no template file is found, displays an appropriate error message and returns
     * {@code false}; otherwise returns {@code true}.
     *
     *
     * @return {@code true} if a suitable template was found and assigned to {@link #templateFile};
     *         {@code false} if no suitable template could be found
     */
    private boolean templateFileFound()
        {
        File dir = new File(Constants.TEMPLATE_DIR);
        if (!dir.exists() || dir.isFile())
            {
            Message.errDirNotFound(Constants.TEMPLATE_DIR);
            return false;
            }

        String ext = templateTypeArg + ".be";
        // Lookup order: "cm."-prefixed ".be" template, plain ".be", then the same two with the
        // ".be.template" suffix; the first that finds a match wins.
        lookForTemplate(dir, "cm.", ext);
        if (this.templateFile == null)
            {
            lookForTemplate(dir, "", ext);
            }

        if (this.templateFile != null)
            {
            return true;
            }

        lookForTemplate(dir, "cm.", templateTypeArg + ".be.template"); // TODO Deprecate - to support legacy name spcae only
        if (this.templateFile == null)
            {
            lookForTemplate(dir, "", templateTypeArg + ".be.template"); // TODO Deprecate - to support legacy name spcae only
            }

        if (this.templateFile != null)
            {
            return true; // deprecated stop
            }

        Message.errNoSuitableTemplateFound(ext, this.propertyFile.getName(), dir.getAbsolutePath());
        return false;
        }

    /**
     * Searches the supplied directory for templates named prefix + type + suffix and sets {@link #templateFile} to the
     * best matching template, that is, the template whose type part matches the longest beginning of the name of the
     * properties file.
     *
     * @param dir The template directory
     * @param prefix The template file name prefix; may be empty
     * @param suffix  A file type and maybe a suffix
     */
    private void lookForTemplate(File dir, String prefix, String suffix)
        {
        final String regexPfx = "^\\Q" + prefix + "\\E"; // quote the prefix in case it contains period(s)
        final String regexSfx = "\\Q" + suffix + "\\E$"; // quote the suffix in case it contains period(s)
        final String regex = regexPfx + ".+" + regexSfx;
        int lastMatchedLen = 0;
        // Of the templates whose middle part is a prefix of the property file name, the longest
        // one wins, e.g. "job.be" and "job.X.be" for "job.X.properties" select "job.X.be".
        for (File file : dir.listFiles(new FileFilter(regex)))
            {
            if (file.isDirectory())
                {
                continue;
                }

            // Derive the name of the type from the filename and check if this fits the properties file name
            String fileName = file.getName().replaceAll(regexPfx + "|" + regexSfx, "");
            // Strictly greater, so between two matches of equal length the first one listed is
            // kept.
            if (this.propertyFile.getName().startsWith(fileName) && lastMatchedLen < fileName.length())
                {
                this.templateFile = file;
                lastMatchedLen = fileName.length();
                }
            }
        }

    public String getHelpNameSpace()
        {
        return helpNameSpace;
        }

    public Configuration getConfig()
        {
           return config;
        }

    public Template getTemplate()
        {
           return template;
        }

    /**
     * Returns the template type prefixed with a period. If none was recorded, returns the empty string.
     *
     * @return The template type prefixed with a period, or the empty string
     */
    public String getTemplateTypeArg()
        {
        return templateTypeArg;
        }

    /**
     * Returns the BatchEdit instance.
     *
     * @return The BatchEdit instance
     */
    public static BatchEdit getInstance()
        {
        return batchEdit;
        }

    /**
     * A specialized BE filename filter.
     */
    private static class FileFilter
        implements FilenameFilter
        {
        private String regex = null;

        private FileFilter()
            {
            }

        private FileFilter(String regex)
            {
            this.regex = regex;
            }

        @Override
        public boolean accept(File dir, String name)
            {
            if (regex == null)
                {
                return true;
                }

            return name.matches(regex);
            }
        }
    }
