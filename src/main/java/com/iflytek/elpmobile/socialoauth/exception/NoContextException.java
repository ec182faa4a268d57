/*
 * Checked exception the Sina login proxy throws when given a null Context.
 */
package com.iflytek.elpmobile.socialoauth.exception;

public class NoContextException extends Exception {
	public NoContextException(String string) {
		super(string);
	}

	private static final long serialVersionUID = -5503886167951437610L;

}
