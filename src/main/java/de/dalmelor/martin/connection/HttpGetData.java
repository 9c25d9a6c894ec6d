/*
 * Wraps the list of response lines; getData returns the same list object, so every holder sees
 * changes to it.
 */
package de.dalmelor.martin.connection;

import java.util.ArrayList;

/**
 * Die Antwort eines Webservers, zeilenweise.
 */
public class HttpGetData {
	private ArrayList<String> data;

	public HttpGetData(ArrayList<String> data) {
		this.data = data;
	}

	public ArrayList<String> getData() {
		return data;
	}
}
