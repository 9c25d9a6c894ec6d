/*
 * Lists the supported app markets. Each entry holds a short name sent in server-side logs, a
 * display name, and a store URL template with a %PACKAGE_NAME% placeholder that callers fill in.
 */
package de.dalmelor.martin.market;

public class Market {

	/**
	 * Here you can add your own markets. <br>
	 * <br>
	 * If you have more than one market with the same shortName, be sure to
	 * provide the same market url<br>
	 * <br>
	 * What is the shortName needed for?<br>
	 * There's a "unscientific" study how your code went around in the markets.<br>
	 * With the shortName you indentify them in the third party system
	 * 
	 * 
	 */
	public enum MarketNames {
		GOOGLE("google", "Google Play Store", "market://details?id=%PACKAGE_NAME%"),
		AMAZON("amazon", "Amazon App Store", "amzn://apps/android?p=%PACKAGE_NAME%"),
		/**
		 * Unlike the other templates, this one has no scheme and holds only the query part.
		 */
		SAMSUNG("samsung", "Sasmsung Store", "p=%PACKAGE_NAME%");
		
		/**
		 * These are set once in the constructor and have no setters, so every entry is fixed.
		 */
		private String shortName;
		private String fullName;
		private String marketUrl;

		private MarketNames(String shortName, String fullName, String marketUrl) {
			this.shortName = shortName;
			this.fullName = fullName;
			this.marketUrl = marketUrl;
		}

		/**
		 * Used by server side log.
		 */
		public String getShortName() {
			return this.shortName;
		}

		/**
		 * May be displayed in views
		 */
		public String getFullName() {
			return this.fullName;
		}

		/**
		 * Url that must be opened in case you need to open a market url
		 */
		public String getMarketUrl() {
			return this.marketUrl;
		}
	}
}
