package de.dalmelor.martin.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.dalmelor.martin.logger.Logger;

/**
 * Hört, ob Information des Geräts über die Erreichbarkeit des Netzwerkes
 * versendet wird.
 * 
 * 
 */
public class ConnectionReceiver extends BroadcastReceiver {
	private boolean isFailover;
	private boolean noConnectivity;
	private String reason;
	private String networkState;

	private NetworkInfo currentNetworkInfo;
	private NetworkInfo otherNetworkInfo;

	/**
	 * Listener, der verwendet wird, um ueber Erreichbarkeit des Netzwerkes zu
	 * informieren.
	 * 
	 * 
	 */
	public interface Callback {
		/**
		 * Callbackfunktion, wenn Internet erreichbar ist.
		 * 
		 * @param networkState
		 *            verwendetes Netzwerk
		 * @param currentNetworkInfo
		 *            aktuelle Netzwerkinfos
		 */
		public void onConnectivity(String networkState, NetworkInfo currentNetworkInfo);

		/**
		 * Callbackfunktion, wenn Internet nicht erreichbar ist.
		 * 
		 * @param networkState
		 *            verwendetes Netzwerk
		 * @param otherNetworkInfo
		 *            alternative Netzwerkinfos
		 */
		public void onNoConnectivity(String networkState, NetworkInfo otherNetworkInfo);
	}

	private Callback listener;

	public ConnectionReceiver(Callback listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("Receiver", "receive");
		// Every broadcast overwrites all fields below, so they hold only the latest event's state.
		noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
		isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
		networkState = intent.getStringExtra(ConnectivityManager.EXTRA_EXTRA_INFO);
		// The active network is queried from the system rather than taken from the intent, and may
		// be null.
		currentNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

		if (listener != null) {
			// Loss of connectivity is reported at once; otherNetworkInfo may be null if the
			// broadcast carries none.
			if (noConnectivity) {
				listener.onNoConnectivity(networkState, otherNetworkInfo);
			} else {
				// Connectivity is reported only when the active network is both available and
				// connected and the broadcast carries extra info; otherwise no callback fires at
				// all.
				if (currentNetworkInfo != null && currentNetworkInfo.isAvailable() && currentNetworkInfo.isConnected()) {
					if (networkState != null) {
						listener.onConnectivity(networkState, currentNetworkInfo);
					}
				}
			}
		}
	}
}
