/*
 * Checked exception with an optional message, declared for signalling that no user is available.
 */
package de.lorvolin.wmtippspiel.exceptions;

public class NoUserException extends Exception {

	public NoUserException() {

	}

	/**
	 * The parameter is the detail message, despite its name, and getMessage returns it.
	 */
	public NoUserException(String exception) {
		super(exception);
	}

}
