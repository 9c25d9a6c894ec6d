/*
 * Holds the lines of a response; the array is stored and returned as passed, without copying.
 */
package de.alrera.andihelperclasses.connection;

/**
 * Die Antwort eines Webservers, zeilenweise; null, wenn sie fehlt.
 */
public class HttpGetData {
	private String[] data;

	public HttpGetData(String[] data) {
		this.data = data;
	}

	public String[] getData() {
		return data;
	}
}
