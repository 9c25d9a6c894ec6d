/*
 * Tests Connection's status checks, ServerCheck, ConnectionReceiver's dispatch and HttpPostTask.
 * The network tests run against StandInServer, a port that refuses connections, or a server that
 * answers without a body. Tasks report from the background, so each test waits with
 * AppTest.idleUntil until the shared calls list changes and then compares it whole.
 */
package de.dalmelor.martin.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import de.lorvolin.wmtippspiel.AppTest;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Binds any free port and closes it at once, so the returned port has no listener and
	 * connecting to it is refused.
	 */
	private static int closedPort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Test
	public void onlineStatesFollowTheActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertTrue(Connection.canUseInternet(context));
		assertTrue(Connection.isOnline(context));
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTING));
		assertTrue(Connection.canUseInternet(context));
		assertFalse(Connection.isOnline(context));
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(Connection.canUseInternet(context));
		assertFalse(Connection.isOnline(context));
	}

	@Test
	public void serverCheckTellsRunningFromDown() throws Exception {
		StandInServer server = StandInServer.start();
		// The first address answers and the second refuses, so the callbacks must record true,
		// then false.
		for (String url : new String[] {server.baseUrl() + "/", "http://127.0.0.1:" + closedPort() + "/"}) {
			Connection.isServerRunning(new ServerCheck(url) {
				@Override
				protected void onServerChecked(boolean isRunning) {
					calls.add(String.valueOf(isRunning));
				}
			});
			// The size before the check is kept, so the wait ends on this check's callback and not
			// on an earlier one.
			final int before = calls.size();
			AppTest.idleUntil(() -> calls.size() > before);
		}
		assertEquals(Arrays.asList("true", "false"), calls);
	}

	@Test
	public void receiverCallsBackWithAndWithoutConnection() {
		ConnectionReceiver receiver = new ConnectionReceiver(new ConnectionReceiver.Callback() {
			public void onConnectivity(String networkState, NetworkInfo info) {
				calls.add("connected " + networkState);
			}

			public void onNoConnectivity(String networkState, NetworkInfo other) {
				calls.add("lost");
			}
		});
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		change.putExtra(ConnectivityManager.EXTRA_EXTRA_INFO, "wlan");
		receiver.onReceive(context, change);
		// The same intent is reused; adding EXTRA_NO_CONNECTIVITY switches the receiver from
		// onConnectivity to onNoConnectivity.
		change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
		receiver.onReceive(context, change);
		assertEquals(Arrays.asList("connected wlan", "lost"), calls);
	}

	@Test
	public void postSendsDataAndReportsAnswerOrError() throws Exception {
		StandInServer server = StandInServer.start();
		HttpPostTask.HttpPostListener listener = new HttpPostTask.HttpPostListener() {
			public void onResponseReceived(String result) {
				calls.add("answer " + result);
			}

			public void onError(Exception error) {
				calls.add("error " + error.getClass().getSimpleName());
			}

			public void onCancelled() {
				calls.add("cancelled");
			}
		};
		// The body is sent as the form field postData, and StandInServer answers OK.
		new HttpPostTask(context, server.baseUrl() + "/bugtrack/android.php", "Tor für Brasilien", listener, false).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("answer OK"), calls);
		// In the form encoding ü becomes %C3%BC and spaces become +.
		assertEquals("postData=Tor+f%C3%BCr+Brasilien", server.bugReports.get(server.bugReports.size() - 1));

		calls.clear();
		// A refused connection must reach onError as a ConnectException and not
		// onResponseReceived.
		new HttpPostTask(context, "http://127.0.0.1:" + closedPort() + "/", "x", listener, false).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("error ConnectException"), calls);

		// a reply without a body is an empty answer
		calls.clear();
		// Port 0 picks a free port; the 204 reply with length -1 has no body, which the task
		// reports as an empty answer.
		HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noContent.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
		noContent.start();
		new HttpPostTask(context, "http://127.0.0.1:" + noContent.getAddress().getPort() + "/", "x", listener, false).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		noContent.stop(0);
		assertEquals(Arrays.asList("answer "), calls);
	}
}
