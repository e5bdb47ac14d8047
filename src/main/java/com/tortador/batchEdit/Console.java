package com.tortador.batchEdit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.BreakIterator;

/**
 * The Console class wraps and abstracts the System.out and
 * System.err output streams for simpler output and a better
 * user experience.
 * 
 */
public class Console {
    
    // If this system property has been set in this virtual machine,
    // then use that value for console width. Otherwise, use 80.
    private static final int CONSOLE_WIDTH = Integer.getInteger("ouaf.batchedit.console.width", 80);
    private static Console console = null;
    // One reader for the life of the console, so input it buffers past a line is kept for the
    // next call.
    private static final BufferedReader READER = new BufferedReader(new InputStreamReader(System.in));
    
    /**
     * Output's a String terminated with a newline character.
     * 
     * @see java.io.PrintStream#println(Object)
     */
    public void outln(String line) {
        formatText(line);
        System.out.println();
    }
    
    /**
     * Outputs the given String.
     * 
     * @see java.io.PrintStream#print(Object)
     */
    public void out(String line) {
        formatText(line);
    }
    
    /**
     * Prints the given error String to stderr.
     * 
     */
    public void err(String line) {
        System.err.print(line);
    }
    
    /**
     * Prints the text referenced by the given message key and followed by
     * a carriage return.
     * 
     * @param key (String) the message to print
     * @param args (Object...) substitution variables
     */
    public void println(String key, Object... args) {
        // The newline is appended to the key and not the text; getMessage keeps the whitespace
        // around the trimmed key, so the newline is printed after the looked-up message.
        print(key + "\n", args);
    }
    
    /**
     * Prints the text referenced by the given message key.
     * 
     * @param key (String) the message to print
     * @param args (Object...) substitution variables
     */
    public void print(String key, Object... args) {
        // The message key chooses the stream: keys starting with "err" go to stderr unwrapped and
        // the rest go to stdout wrapped.
        if(key.startsWith("err")) {
            err(LanguageContent.getMessage(key, args));
        } else {
            out(LanguageContent.getMessage(key, args));
        }
    }
    
    /**
     * Prints the text referenced by the given message key, followed by the
     * exception stack trace on stderr. 
     * 
     * @param key (String) the message to print
     * @param e (Exception) the exception to print a stack trace for
     * @param args (Object...) optional arguments required by the message
     */
    public void print(String key, Exception e, Object... args) {
        print(key, args);
        e.printStackTrace();
    }
    
    /**
     * Prints the BatchEdit usage statement.
     */
    public void printUsage() {
        printHelp(Constants.HELP_USAGE);
        out("\n");
    }
    
    /**
     * Prints the help text referenced with the given topic.  If the topic
     * name is null or empty, the topic text is displayed without a topic
     * headline.
     * 
     * If the topic is not found, the 'nohelpfound' text is displayed as help
     * text without a topic title.
     * 
     * @param topic (String) the topic to print help for
     * @param args (Object...) substitution variables
     */
    public void printHelp(String topic, Object... args) {
        String helpText = LanguageContent.getHelp(topic, args);
        
        if(helpText == null) {
            out(LanguageContent.getNoHelp() + "\n");
        } else {
            if(topic == null || topic.length() == 0) {
                out("\n" + helpText + "\n");
            } else {
                out("\n");
                // The topic is followed by an underline of dashes as long as the topic.
                out(topic + "\n" + Utility.getUnderline(topic, '-'));
                out("\n" + helpText + "\n"); 
                out("\n");
            }
            
        }
    }
    
    /**
     * Prints the given prompt and reads a line from stdin.
     * 
     * @param prompt (String) the prompt to output
     * @return (String)  result 
     */
    public String readLine(String prompt) {
        try {
            System.out.print(prompt);
            return READER.readLine();
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Provides the sole possible instance of the singleton console class.
     * 
     * @return (Console) the single possible console instance
     */
    public static Console getConsole() {
        // Lazy creation is not synchronized; calls are expected from one thread.
        if(console == null) {
            console = new Console();
        }
        return console;
    }

    /**
     * Generate a single beep directly to stdout.
     */
    public void beep() {
        // BEL control character; the flush makes the beep sound at once instead of waiting in the
        // buffer.
        System.out.print("\007");
        System.out.flush();        
    }
    
    
    /**
     * Wrap a text block (assumed to have newline characters already in 
     * the text block in some form). The formatted text is sent directly
     * to System.out. Force line breaks only on the line boundaries as 
     * defined by LanguageContent.LOCALE.
     * 
     *
     * @param text (String) formatText
     */
    private void formatText(String text) {
        // Returns a line-break instance for the given locale. 
        BreakIterator boundary = null;
        if(LanguageContent.LOCALE == null) {
            boundary = BreakIterator.getLineInstance();
        } else {
            boundary = BreakIterator.getLineInstance(LanguageContent.LOCALE);
        }
        
        boundary.setText(text);
        int start = boundary.first();
        int end = boundary.next();
        int lineLength = 0;
        
        while(end != BreakIterator.DONE) {
            String word = text.substring(start, end);
            // The entire line must be less than CONSOLE_WIDTH.
            lineLength = lineLength + word.length();
            // A word that would bring the line to CONSOLE_WIDTH or past it is moved to a new line,
            // so printed lines stay under the width. With width 80, a line of 75 characters
            // followed by a 6-character word wraps.
            if(lineLength >= CONSOLE_WIDTH) {
                System.out.println();
                // The wrapped word starts the count for the new line.
                lineLength = word.length();
            }
            System.out.print(word);
            // An embedded newline ends the current line, so the count starts again from zero.
            if(word.endsWith("\n")) {
                lineLength = 0;
            }
     
            start = end;
            end = boundary.next();
        }
    }       
    

}
