package com.norvavel.ule.api.base.secret;

/** Thrown when SignEnc cannot compute a signature. */
public class SignEncException extends Exception {

	private static final long serialVersionUID = 1L;

	public SignEncException(String message, Throwable cause) {
		super(message, cause);
	}
}
