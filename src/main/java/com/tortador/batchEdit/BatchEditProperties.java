package com.tortador.batchEdit;

import com.tortador.batchEdit.validator.VariableValidator;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An access point for BatchEdit properties (as opposed to language-related properties). Properties are loaded
 * in a pre-defined order:
 * <ol>
 * <li>{@code be.default.properties} from the classpath</li>
 * <li>{@code be.properties} from the configuration directory</li>
 * <li>the user's {@link BatchEditPreferences}</li>
 * </ol>
 * The properties from each successive load take precedence over and/or append to the properties loaded
 * from a previous source.
 * BatchEdit-related properties that require custom validation via the supplied validation classes.
 *
 */
public class BatchEditProperties
    {
    public static final LinkedProperties PROPERTIES;
    private static final Map<String, Class<VariableValidator>> VALIDATION_CLASS_MAP;

    /**
     * Later loads override earlier ones: classpath defaults, then be.properties, then the user
     * preferences.
     */
    static
        {
        PROPERTIES = Utility.loadPropertiesFromCpath("be.default.properties");
        File file = new File(Constants.CONFIG_DIR + "be.properties");
        if (file.exists())
            {
            PROPERTIES.putAll(Utility.loadPropertiesFromFile(file));
            }
        PROPERTIES.putAll(BatchEditPreferences.PROPERTIES);

        VALIDATION_CLASS_MAP = new HashMap<String, Class<VariableValidator>>();
        // Every be.validate.* class is loaded eagerly; a bad class name fails class
        // initialization.
        for (Map.Entry<Object, Object> entry : PROPERTIES.entrySet())
            {
            String key = entry.getKey().toString();
            if (key.startsWith("be.validate."))
                {
                String className = entry.getValue().toString();
                Class<VariableValidator> clazz = loadValidatorClass(className);
                VALIDATION_CLASS_MAP.put(key, clazz);
                }
            }
        }

    private static Class<VariableValidator> loadValidatorClass(String className)
        {
        try
            {
            Class<VariableValidator> clazz = (Class<VariableValidator>)Class.forName(className);
            // Only interfaces declared directly on the class count; a validator that gets
            // VariableValidator from a superclass is rejected.
            if (!Arrays.asList(clazz.getInterfaces()).contains(VariableValidator.class))
                {
                // we complain rather than passing it on for another class to consume
                throw new BatchEditException("errClassIsNotValidation", className, VariableValidator.class.getName());
                }
            return clazz;
            }
        catch (ClassNotFoundException e)
            {
            // we complain
            throw new BatchEditException("errClassNotLoaded", className);
            }
        }

    /**
     * Returns the property value associated to the supplied key.
     *
     * @param key The non-null, non-empty key to look up
     *
     * @return The property value associated to the supplied key, if any; {@code null} if not
     */
    public static String getProperty(final String key)
        {
        return PROPERTIES.getProperty(key);
        }

    /**
     * Returns the validation class, if suppplied, for the supplied BatchEdit property.
     *
     * @param key A non-null, non-empty BatchEdit property key
     *
     * @return the validation class, if suppplied, for the supplied BatchEdit property; {@code null} if no such class
     * exists
     */
    public static Class<VariableValidator> getValidationClass(String key)
        {
        return VALIDATION_CLASS_MAP.get(key);
        }

    /**
     * Returns an array of arguments for use with the {@code -A} parameter.
     *
     * @return An array of arguments for use with the {@code -A} parameter
     */
    public static String[] getGenAllArgs()
        {
        String val = PROPERTIES.getProperty("be.generate.all.args");
        if (val == null)
            {
            return Constants.DEFAULT_ARGS_FOR_ALL;
            }

        // All whitespace is removed before splitting on commas, e.g. "-s, -w" gives ["-s", "-w"].
        return val.replaceAll("\\s", "").split(",");
        }
    }
