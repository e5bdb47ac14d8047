package com.tortador.batchEdit;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

/**
 * Provides access to BatchEdit persistent preferences stored in {@link Constants#PREFS_FILE}.
 *
 */
public class BatchEditPreferences
    {
    public static final LinkedProperties PROPERTIES = new LinkedProperties();
    private static final LinkedProperties ORIG_PROPS = new LinkedProperties();

    /**
     * Loaded once per class; ORIG_PROPS is a snapshot taken right after load so that save can skip
     * unchanged preferences.
     */
    static
        {
        if (Constants.PREFS_FILE.exists())
            {
            PROPERTIES.putAll(Utility.loadPropertiesFromFile(Constants.PREFS_FILE));
            }

        // Keep a copy so that this instance can determine whether the user has made changes worth committing to disk
        ORIG_PROPS.putAll(PROPERTIES);
        }

    /**
     * Stores a key-value pair. The value of the key is updated if it already exists.
     * <br>
     * The key-value mapping put the key in both {@code BatchEditPreferences#PROPERTIES} and {@link BatchEditProperties#PROPERTIES}.
     *
     * @param key An non-null, non-empty property name
     * @param value A non-null property value
     */
    public static void put(final String key, final String value)
        {
        PROPERTIES.put(key, value);
        BatchEditProperties.PROPERTIES.put(key, value);
        }

    /**
     * Returns the property, if any, associated to the supplied key.
     *
     * @param key A non-null, non-empty property name
     *
     * @return The property, if any, associated to the supplied key
     */
    public static String getProperty(final String key)
        {
        return PROPERTIES.getProperty(key);
        }

    /**
     * Commits user modifications to the {@code PREFS_FILE} file on disk.
     */
    public static void save()
        {
        // Writes only when the content differs from what was loaded at startup.
        if (BatchEditPreferences.PROPERTIES.equals(ORIG_PROPS))
            {
            return; // the user has not made any changes worth committing to disk
            }

        FileWriter writer = null;
        try
            {
            writer = new FileWriter(Constants.PREFS_FILE);
            store(writer);
            }
        catch (Exception e)
            {
            throw new BatchEditException("errCannotSaveToFile", e, Constants.PREFS_FILE.getAbsolutePath());
            }
        finally
            {
            if (writer != null)
                {
                try
                    {
                    writer.close();
                    }
                catch (IOException e)
                    {
                    Message.wrnClosingFile(Constants.PREFS_FILE);
                    e.printStackTrace();
                    }
                }
            }
        }

    /**
     * Writes the contents of {@link #PROPERTIES} to the supplied writer.
     *
     * @param writer The writer of the preferences file
     *
     * @throws IOException If writing fails
     */
    private static void store(FileWriter writer)
            throws IOException
        {
        // Each entry is written as "key = value", escaped so that loading reads it back as it was:
        // backslashes are doubled, and a key's spaces, colons and equal signs get a backslash.
        writer.write("# BatchEdit Preferences\n");

        for (Map.Entry<Object, Object> entry : PROPERTIES.entrySet())
            {
            String key = entry.getKey().toString().replace("\\", "\\\\").replaceAll("[ :=]", "\\\\$0");
            String value = entry.getValue().toString().replace("\\", "\\\\");
            writer.write(key + " = " + value + "\n");
            }
        }
    }
