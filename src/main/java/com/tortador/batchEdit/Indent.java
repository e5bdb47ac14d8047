package com.tortador.batchEdit;

import java.util.Arrays;

/**
 * Indent maintains the indent string that is prepended to 
 * tree nodes as the tree is walked and dumped for 
 * a visual representation. 
 * 
 */
public class Indent {
    public static final int INDENT_SIZE = 4;

    private final String indent;
    private String value = "";
    private int level = 0;
    
    /**
     * Constructs an indent using the default indentation size.
     */
    public Indent() {
        this(INDENT_SIZE);
    }
    
    /**
     * Constructs an indent using the given indentation size.
     * 
     * @param size (int) the indent size
     */
    public Indent(int size) {
        char[] chars = new char[size];
        Arrays.fill(chars, ' ');
        indent = new String(chars);
    }
    
    /**
     * toString returns the current indent value.
     * 
     * @return (String) value
     */
    @Override
    public String toString() {
        return value;
    }
    
    /**
     * Increments the indent by one indent unit.
     */
    public void increment() {
        value += indent;
        // Each increment also raises the level by one; decrement leaves the level unchanged.
        setAndGetLevel();
    }
    
    /**
     * Decrements the indent by one indent unit.
     */
    public void decrement() {
        // Decrementing never goes below empty, so extra calls are harmless. The level counter is
        // only ever increased.
        if(value.length() <= indent.length()) {
            value = "";
        } else {
            value = value.substring(0, value.length() - indent.length());
        }
    }
    
    /**
     * Increases the level counter by one and returns
     * the new value. 
     * 
     * @return (int) level
     */
    public int setAndGetLevel() {
        level = level + 1;
        return level;
    }
    
}
