package com.tortador.batchEdit;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * LinkedProperties provides a linked hash map backed table with a small
 * supported set of Properties semantics.  
 * 
 */
public class LinkedProperties extends Properties {
    /**
     * Entries live only in this map and not in the Hashtable inside Properties, so load and
     * iteration keep the file order of keys.
     */
    private final Map<Object, Object> linkedMap = new LinkedHashMap<Object, Object>();
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized Object put(Object key, Object value) {
		return linkedMap.put(key, value);
	}
    
    /**
     * Not supported.
     * 
     * {@inheritDoc}
     */
    @Override
	public synchronized Enumeration<Object> keys() {
		// Ordered access goes through keySet or entrySet; the Hashtable-based enumerations would
		// see none of the entries.
		throw new UnsupportedOperationException(LinkedProperties.class.getCanonicalName() + " does not support this operation");
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized int size() {
		return linkedMap.size();
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized boolean isEmpty() {
		return linkedMap.isEmpty();
	}
    
    /**
     * Not supported.
     * 
     * {@inheritDoc}
     */
    @Override
	public synchronized Enumeration<Object> elements() {
		throw new UnsupportedOperationException(LinkedProperties.class.getCanonicalName() + " does not support this operation");
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized boolean contains(Object value) {
		return linkedMap.containsValue(value);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public boolean containsValue(Object value) {
		// Left unsynchronized, unlike contains, although both read the same map.
		return linkedMap.containsValue(value);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized boolean containsKey(Object key) {
		return linkedMap.containsKey(key);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized Object get(Object key) {
		return linkedMap.get(key);
	}
    
    /**
     * Retrieves the property matched to the given key.  Throws a BatchEditException
     * if the value cannot be found.
     * 
     * @param key (String) key
     * @return (String) value
     */
    public String getRequired(String key) {
    	Object obj = linkedMap.get(key);
    	if(obj == null) {
    		throw new BatchEditException("errBePropertyRequired", key);
    	}
    	
    	return obj.toString();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public String getProperty(String key) {
	    // Skips the default-properties fallback of Properties; only this map is consulted.
	    Object obj = linkedMap.get(key);
	    if(obj == null) {
	        return null;
	    }
	    
	    return obj.toString();
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized Object remove(Object key) {
		return linkedMap.remove(key);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized void putAll(Map<? extends Object, ? extends Object> map) {
		linkedMap.putAll(map);
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
	public Set<Object> keySet() {
        return linkedMap.keySet();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
	public Set<Map.Entry<Object, Object>> entrySet() {
        return linkedMap.entrySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized boolean equals(Object o) {
		return linkedMap.equals(o);
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public synchronized int hashCode() {
		return linkedMap.hashCode();
	}
    
    /**
     * Prints the keys and values in the properties store
     * to stdout.
     */
    public void dump() {
        for(Map.Entry<Object, Object> each : entrySet()) {
            // The casts assume every key and value is a String; anything else put in through put
            // throws ClassCastException here.
            String key = (String) each.getKey();
            String value = (String) each.getValue();
            
            Console.getConsole().outln(key + " -- " + value);
        }
    }
}
