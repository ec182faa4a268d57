/*
 * Checked exception that login throws when the app ID is null or empty.
 */
package com.iflytek.elpmobile.socialoauth.exception;

public class NoAppIdException extends Exception {

	public NoAppIdException(String string) {
		super(string);
	}

	private static final long serialVersionUID = -6679482262850928055L;

}
