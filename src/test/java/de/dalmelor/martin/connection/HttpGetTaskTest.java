/*
 * Runs HttpGetTask against a local HttpServer that each test starts fresh and stops afterwards.
 * /lines answers with three newline-ended lines and /nothing with an empty 204. Listeners extend
 * DefaultHttpGetListener, override only the callbacks the test records, and the test waits for
 * either data or an error.
 */
package de.dalmelor.martin.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.lorvolin.wmtippspiel.AppTest;

@RunWith(RobolectricTestRunner.class)
public class HttpGetTaskTest {
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/lines", exchange -> {
			// Each line ends in a newline, yet the test expects three entries, so the final line
			// break leaves no empty fourth one.
			byte[] body = "admob\nid-1\n30\n".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// Length -1 sends headers with no body at all.
		server.createContext("/nothing", exchange -> exchange.sendResponseHeaders(204, -1));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void linesReachTheListener() throws Exception {
		final List<ArrayList<String>> received = new ArrayList<ArrayList<String>>();
		final List<String> errors = new ArrayList<String>();
		HttpGetListener listener = new DefaultHttpGetListener() {
			@Override
			public void onDataRetrieved(HttpGetData httpGetData) {
				received.add(httpGetData.getData());
			}

			@Override
			public void onIOException() {
				errors.add("io");
			}

			@Override
			public void onHTTPHostConnectException() {
				errors.add("connect");
			}
		};
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/lines";
		new HttpGetTask(RuntimeEnvironment.getApplication(), url, listener, false).execute();
		// Waiting on either list lets an error end the wait as well as data.
		AppTest.idleUntil(() -> !received.isEmpty() || !errors.isEmpty());
		assertTrue(errors.isEmpty());
		assertEquals(Arrays.asList("admob", "id-1", "30"), received.get(0));

		// a reply without a body reads as an empty one
		new HttpGetTask(RuntimeEnvironment.getApplication(), url.replace("/lines", "/nothing"), listener, false).execute();
		AppTest.idleUntil(() -> received.size() > 1 || !errors.isEmpty());
		assertTrue(errors.isEmpty());
		assertTrue(received.get(1).isEmpty());
	}

	@Test
	public void refusedConnectionReachesItsCallback() throws Exception {
		final List<String> calls = new ArrayList<String>();
		// The port is read before stopping; once stopped nothing listens there, so the task's
		// connection is refused.
		int port = server.getAddress().getPort();
		server.stop(0);
		new HttpGetTask(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/lines", new DefaultHttpGetListener() {
			@Override
			public void onDataRetrieved(HttpGetData httpGetData) {
				calls.add("data");
			}

			@Override
			public void onIOException() {
				calls.add("error");
			}

			@Override
			public void onHTTPHostConnectException() {
				// Both error callbacks record the same word, so the test accepts either, but only
				// one call may arrive.
				calls.add("error");
			}
		}, false).execute();
		AppTest.idleUntil(() -> !calls.isEmpty());
		assertEquals(Arrays.asList("error"), calls);
	}
}
