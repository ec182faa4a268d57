/*
 * Declares a public interface with no methods, so any class can implement it without adding code.
 */
package com.iflytek.elpmobile.engines.aiet.interfaces;

public interface IAiETCallback {

}
