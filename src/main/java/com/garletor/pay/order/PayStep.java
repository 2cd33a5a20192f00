/*
 * Declares a single no-argument handle() operation for implementing classes to perform.
 */
package com.garletor.pay.order;

public interface PayStep {
	
	public abstract void handle();
	
}
