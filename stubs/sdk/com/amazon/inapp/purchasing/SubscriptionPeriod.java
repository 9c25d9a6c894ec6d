/* Stand-in for the Amazon In-App Purchasing SDK (com.amazon.inapp.purchasing): not served by any registry. */
package com.amazon.inapp.purchasing;

import java.util.Date;

public class SubscriptionPeriod {
	private final Date startDate;

	public SubscriptionPeriod(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}
}
