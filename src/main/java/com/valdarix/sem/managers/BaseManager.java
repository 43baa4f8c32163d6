/*
 * Gives each subclass a log tag equal to its runtime simple class name.
 */
package com.valdarix.sem.managers;

public class BaseManager {

	protected final String TAG = getClass().getSimpleName();
}
