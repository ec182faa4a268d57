/*
 * Declares a public class in the aiet impl package that has no fields or methods.
 */
package com.iflytek.elpmobile.engines.aiet.impl;

public class AiETInputImpl {
}
