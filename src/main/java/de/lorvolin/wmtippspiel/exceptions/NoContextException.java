/*
 * Checked exception with an optional message, declared for signalling that no context is
 * available.
 */
package de.lorvolin.wmtippspiel.exceptions;

public class NoContextException extends Exception {

	public NoContextException() {

	}

	/**
	 * Passes the message on to the Exception constructor, so getMessage returns it.
	 */
	public NoContextException(String message) {
		super(message);
	}

}
