/*
 * Enumerates in-app billing failures, each carrying a fixed English message; several messages end
 * in a colon or space, ready for detail text to follow.
 */
package de.dalmelor.martin.inapp;

public enum ErrorCode {
	ERROR_CONSUME("Error consuming : "),
	ERROR_QUERY_INVENTORY("Failed to query inventory: "),
	ERROR_PURCHASE("Purchase failed : "),
	ERROR_SETUP("Problem setting up in-app billing: "),
	ERROR_SUBSCRIPTIONS("Subscriptions not supported on your device yet. Sorry!"),
	ERROR_ENTITLED("You are already entitled for this product"),
	ERROR_SKU_INVALIUD("SKU invalid "),
	ERROR_FAILED("General Error...too bad!");
	
	
	/**
	 * Set only by the constructor and never reassigned afterwards.
	 */
	private String errorText;
	private ErrorCode(String errorText)
	{
		this.errorText = errorText;
	}
	
	public String getErrorText()
	{
		return errorText;
	}
}
