package com.tortador.batchEdit;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * The EnvironIni enwraps the ENVIRON.INI file and allows easy access to its
 * values.  The class should be accessed as a singleton via EnvironIni.getInstance().
 * 
 */
public class EnvironIni {
    private static EnvironIni instance = null;
    
    private final LinkedProperties properties = new LinkedProperties();
    
    /**
     * Constructs an EnvironIni from the pre-existing ENVIRON.INI using the TemplateType.PROPERTIES
     * to decode the file.
     */
    public EnvironIni() {
        File file = new File(Constants.ENVIRON_INI);
        if(!file.exists()) {
            throw new BatchEditException("errFileNotFound", file.getAbsolutePath());
        }
        
        List<String> rawList = Utility.loadListFromFile(file, TemplateType.PROPERTIES);
        StringBuilder buff = new StringBuilder();
        // Double single backslashes so that Properties.load keeps them literally.
        for(String rawStr : rawList) {
            // Matches a backslash that has no backslash on either side and doubles it, so Windows
            // paths like C:\dir survive Properties.load, which treats one backslash as an escape.
            // Backslashes that are already doubled stay as they are.
            buff.append(rawStr.replaceAll("(?<!\\\\)\\\\(?!\\\\)", "\\\\\\\\") + "\n"); 
        }
        
        try {
            properties.load(new StringReader(buff.toString()));
        } catch (IOException e) {
            throw new BatchEditException("errErrorLoadingFile", e, Constants.ENVIRON_INI);
        }
    }
    
    /**
     * Retrieves the value for the given key from the properties store.
     * 
     * @param key (String) the key to look for in the list of retrieved values
     * @return (String) value
     */
    public String get(String key) {
        Object value = properties.get(key);
        if (value == null) {
            return null;
        }

        // Values are trimmed, so trailing spaces in the file never reach callers.
        return value.toString().trim();   
    }

    /**
     * Returns the singleton instance of EnvironIni.
     * 
     * @return (EnvironIni) instances
     */
    public static EnvironIni getInstance() {
        // Created on first use, and loading throws if ENVIRON.INI is missing; not synchronized.
        if (instance == null) {
        instance = new EnvironIni();     
        }
     
        return instance;   
    }
}
