/*
 * Checked exception that login throws when it receives null login info.
 */
package com.iflytek.elpmobile.socialoauth.exception;

public class NoLoginInfoException extends Exception {
	public NoLoginInfoException(String string) {
		super(string);
	}

	private static final long serialVersionUID = -1490871524969202430L;

}
