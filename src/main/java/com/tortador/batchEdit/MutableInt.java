/*
 * Holds an int that starts at zero and can be changed in place, so several holders of one object
 * see the same count.
 */
package com.tortador.batchEdit;

public class MutableInt {
	
	private int value = 0;
	
	public MutableInt() {}
	
	public void increment() {
		this.value++;
	}

	public void set(int value) {
		this.value = value;
	}

	public int get() {
		return value;
	}

}
