package com.tortador.batchEdit;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * LanguageContent encapsulates access to the internationalized text 
 * contained in the messagesBundle.properties and helpBundle.properties
 * files.
 * 
 */
public final class LanguageContent {
    public static final Locale LOCALE;     
    
    private static final String LOCALE_PROP = "ouaf.batchedit.locale";
    private static final String MESSAGE_BUNDLE = "messagesBundle";
    private static final String HELP_BUNDLE = "helpBundle";

    private static final ResourceBundle MESSAGES;
    private static final ResourceBundle HELP;
    
    private static List<String> topics = null;
    
    static {
        Locale defLocale = Locale.getDefault();
        Locale locale = defLocale;
        String localeProp = System.getProperty(LOCALE_PROP);
        
        if(localeProp != null) {
            // "fr_CA" gives language "fr" and country "CA"; parts after the second are ignored.
            String[] localeParts = localeProp.split("\\_");
            if(localeParts.length > 1) {
                locale = new Locale(localeParts[0], localeParts[1]);
            } else if(localeParts.length > 0) {
                locale = new Locale(localeParts[0]);
            }
            
            if(!locale.equals(defLocale)) {
                // Console is reachable here because Console only reads LOCALE when it prints, and
                // a null LOCALE falls back to the default break iterator.
                Console.getConsole().outln("Using non-default locale " + locale.getDisplayName());
            }
        }
        LOCALE = locale;
        
        MESSAGES = ResourceBundle.getBundle(MESSAGE_BUNDLE, locale);
        HELP = ResourceBundle.getBundle(HELP_BUNDLE, locale);
    }
    
    private LanguageContent() {}
    
    /**
     * Retrieves the text defined in the messages resource keyed by 
     * the given name and substitutes any given runtime values.  If the
     * value cannot be found, the key itself is returned.
     * 
     * @param key (String) the word or phrase to retrieve from
     *        the resource bundle
     * @param args (Object...) arguments to fill place holders in the retrieved text
     * @return (String) message 
     */
    public static String getMessage(String key, Object... args) {
        String msg = getNameSpacedText(MESSAGES, key.trim(), args);
        if(msg == null) {
            msg = key.trim();
        }
        
        // The looked-up text replaces only the trimmed key inside the original, so leading and
        // trailing whitespace or newlines in the key are kept around the message.
        return (key.replace(key.trim(), msg));
    }
    
    /**
     * Retrieves the help text defined in the help resource keyed by the
     * given name and substitutes any given runtime values.  If the value
     * cannot be found, null is returned.
     * 
     * @param key (String) the topic to retrieve from the resource bundle
     * @param args (Object...) arguments to fill place holders in the retrieved text
     * @return (String) text
     */
    public static String getHelp(String key, Object... args) {
        return getNameSpacedText(HELP, key, args);    
    }
    
    /**
     * Using the given key and its current help name space, retrieves the text defined 
     * in the given bundle keyed by such and substitutes any given runtime values.  If 
     * the value cannot be found, the help name space is moved up one level by stripping 
     * the last key term from its end; for example, the help space 'be.help.selectfile' 
     * would be moved to 'be.help', then to 'be' and finally ''
     * (for the default top level help).
     * 
     * @param bundle (ResourceBundle) the resource bundle to retrieve the value
     *        from.
     * @param key (String) the topic to retrieve from the resource bundle
     * @param args (Object...) arguments to fill place holders in the retrieved text
     * @return (String) message, or null if not found
     */
    private static String getNameSpacedText(ResourceBundle bundle, String key, Object... args) {
        if(key == null) {
            return null;
        }
        
        // The lookup depends on the current help name space of the BatchEdit singleton, so the
        // same key can resolve differently by context.
        String ns = BatchEdit.getInstance().getHelpNameSpace();
        while(true) {
            // Compensate for an empty key, which would otherwise
            // leave a trailing period.
            String nsKey = ((ns.length() > 0) ? (ns + "." + key) : key).replaceFirst("\\.$", "");
            if(bundle.containsKey(nsKey)) {
                return MessageFormat.format(bundle.getString(nsKey), args);
            }
            
            // Not found at the top level, so give up.
            if(ns.length() == 0) {
                return null;
            }
            
            // Drops the last dotted part: "be.help" becomes "be". A namespace without a dot is
            // left unchanged, so it is set to empty for the last try.
            String trimmedNs = ns.replaceFirst("\\.\\w+$", "");
            if(ns.equals(trimmedNs)) {
                ns = "";
            } else {
                ns = trimmedNs;
            }
        }
    }
    
    /**
     * Retrieves the internationalized text with a key of 'nohelpfound'
     * from the help resource.
     * 
     * @return (String) message
     */
    public static String getNoHelp() {
        return HELP.getString(Constants.HELP_NOT_FOUND);
    }
    
    /**
     * Retrieves the help text defined in the help resource keyed by 
     * the given name.  If the value cannot be found in the bundle, the
     * help not found text is returned.  No name-space resolution is done.
     * 
     * @param key (String) the topic to retrieve from the resource bundle
     * @return (String) text
     */
    public static String getHelpText(String key) {
        if(HELP.containsKey(key)) {
            return HELP.getString(key);
        } else {
            return getNoHelp();
        }
        
    }
    
    /**
     * Returns a list of all the entries in the HELP resource bundle that have
     * a key name that begins with the  Constants.HELP_TOPIC_PFX constant.
     * 
     * @return (List<String>) topics  
     */
    public static List<String> getHelpTopics() {
        // Cached on first call; the bundle is fixed after class load, so the list does not change.
        if(topics == null) {
            List<String> tlist = new ArrayList<String>();
            Enumeration<String> helpKeys = HELP.getKeys();
            while(helpKeys.hasMoreElements()) {
                String helpKey = helpKeys.nextElement();
                if(helpKey.startsWith(Constants.HELP_TOPIC_PFX)) {
                    tlist.add(helpKey);
                }
            }
            topics = tlist;
        }
        
        return topics;
    }
    
}
