/*
 * Validates a minimum or maximum heap size by converting it and its counterpart from the
 * configuration tree to bytes. A missing or unparsable side, or a minimum above the maximum,
 * reports an error and yields false.
 */
package com.tortador.batchEdit.validator;

import com.tortador.batchEdit.BatchEdit;
import com.tortador.batchEdit.Message;
import com.tortador.batchEdit.Utility;
import com.tortador.batchEdit.VariableNode;

public class HeapValidator implements VariableValidator {
	
	private static final String MINHEAP = "minheap";
	private static final String MAXHEAP = "maxheap";
	private static final String REGEX_PFX = ".+";
	private static final String REGEX_K = "(?i)k$";
	private static final String REGEX_M = "(?i)m$";
	private static final String REGEX_G = "(?i)g$";
	
	
	@Override
	public boolean isValid(String name, String value) {
		VariableNode configTree = BatchEdit.getInstance().getConfig().getConfigTree();
		long min = 0;
		long max = 0;
		
		// Any name other than minheap is checked as the maximum, with the stored minheap node as
		// the minimum.
		if (name.equals(MINHEAP)) {
			min = getHeap(value);
			max = getHeap(configTree.findFirstNode(MAXHEAP));
		} else {
			min = getHeap(configTree.findFirstNode(MINHEAP));
			max = getHeap(value);
		}
		
		
		// -1 marks a missing node, a non-integer, or a number too large for an int.
		if (min == -1 || max == -1) {
			Message.errInvalidHeap(name);
			return false;
		}
		// Equal sizes pass; only a strictly larger minimum is rejected.
		if (min > max) {
			Message.errHeapMinGtMax();
			return false;
		}
		
		return true;
	}
	
	private long getHeap(VariableNode node) {
		if (node == null)
			return -1;
		
		return getHeap(node.getValue());
	}
	
	private long getHeap(String value) {
		
		String heap = value;
		long multiplier = 1;
		
		// At most one suffix can match, since each tests the last character; "512m" gives 512 *
		// 1048576 = 536870912 bytes.
		if (value.matches(REGEX_PFX + REGEX_K)) {
			multiplier = 1024;
			heap = value.replaceFirst(REGEX_K, "");
		}
		if (value.matches(REGEX_PFX + REGEX_M)) {
			multiplier = 1024 * 1024;
			heap = value.replaceFirst(REGEX_M, "");
		}
		if (value.matches(REGEX_PFX + REGEX_G)) {
			multiplier = 1024 * 1024 * 1024;
			heap = value.replaceFirst(REGEX_G, "");
		}
		
		if (!Utility.isInteger(heap)) {
			return -1;
		}
		
		try {
			return Integer.parseInt(heap) * multiplier;
		} catch (NumberFormatException e) {
			return -1; // too long for an int
		}
	}

}
