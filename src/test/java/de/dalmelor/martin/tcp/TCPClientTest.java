/*
 * Drives TCPClient against a ServerSocket opened by the test on a free port. The client's
 * listeners fire on other threads, so calls is a CopyOnWriteArrayList and the test waits with
 * AppTest.idleUntil for a given entry. The first test walks connect, send, receive, disconnect and
 * a second disconnect; the second checks that reconnecting closes the old socket and that the new
 * one works both ways.
 */
package de.dalmelor.martin.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.lorvolin.wmtippspiel.AppTest;

@RunWith(RobolectricTestRunner.class)
public class TCPClientTest {
	private final List<String> calls = new CopyOnWriteArrayList<String>();

	/**
	 * Waits until exactly this entry is recorded and returns whether that happened.
	 */
	private boolean idleUntil(final String call) throws Exception {
		return AppTest.idleUntil(() -> calls.contains(call));
	}

	@Test
	public void connectsSendsReceivesAndDisconnects() throws Exception {
		final ServerSocket serverSocket = new ServerSocket(0);
		final List<String> serverGot = new CopyOnWriteArrayList<String>();
		// Accepts one client, reads one line, answers "Antwort auf" plus that line, then blocks on
		// a second read so the socket stays open until the client disconnects.
		Thread echo = new Thread(() -> {
			try (Socket socket = serverSocket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
				String line = in.readLine();
				serverGot.add(line);
				out.println("Antwort auf " + line);
				in.readLine();
			} catch (Exception e) {
				serverGot.add("error " + e);
			}
		});
		echo.start();

		// An anonymous subclass with no overrides, so the test uses TCPClient's own behaviour.
		TCPClient client = new TCPClient() {
		};
		client.addMessageReceiveListener(message -> calls.add("received " + String.valueOf(message)));
		client.addClientConnectionListener(new TCPClient.ClientConnectionListener() {
			public void onClientError() {
				calls.add("error");
			}

			public void onClientConnectionLost() {
				calls.add("lost");
			}

			public void onClientDisconnected() {
				calls.add("disconnected");
			}

			public void onClientConnected(String ip) {
				calls.add("connected");
			}

			public void onClientConnecting(boolean alreadyConnected) {
				calls.add("connecting " + alreadyConnected);
			}

			public void onClientDisconnecting(boolean notConnected) {
				calls.add("disconnecting " + notConnected);
			}

			public void onClientMessageSent(boolean messageSent, String message) {
				calls.add("sent " + messageSent);
			}
		});

		client.connectTo("127.0.0.1", serverSocket.getLocalPort());
		assertTrue(idleUntil("connected"));
		assertTrue(client.isRunning());
		// The message ends in a newline because the server reads whole lines.
		client.sendMessage("Anstoss\n".toCharArray());
		// The reply reaches the listener without its line break.
		assertTrue(idleUntil("received Antwort auf Anstoss"));
		assertEquals("Anstoss", serverGot.get(0));
		client.disconnect();
		assertTrue(idleUntil("disconnected"));
		// connecting false and disconnecting false mean no connection existed yet and one did
		// exist when disconnecting began.
		assertTrue(calls.containsAll(java.util.Arrays.asList("connecting false", "sent true", "disconnecting false")));
		client.disconnect();
		// A second disconnect reports that there was no connection.
		assertTrue(idleUntil("disconnecting true"));
		serverSocket.close();
	}

	@Test
	public void reconnectsRightAfterADisconnect() throws Exception {
		ServerSocket serverSocket = new ServerSocket(0);
		final TCPClient client = new TCPClient() {
		};
		client.addMessageReceiveListener(message -> calls.add("received " + String.valueOf(message)));
		client.connectTo("127.0.0.1", serverSocket.getLocalPort());
		// accept blocks until the client's connect reaches the server.
		Socket first = serverSocket.accept();
		assertTrue(AppTest.idleUntil(client::isRunning));
		client.disconnect();
		// Reconnecting straight after disconnect must open a second connection.
		client.connectTo("127.0.0.1", serverSocket.getLocalPort());
		Socket second = serverSocket.accept();
		// the old connection is closed, the new one carries messages both ways
		first.setSoTimeout(5000);
		assertEquals(-1, first.getInputStream().read());
		// println ends the line, so the client delivers the text as one message.
		new PrintWriter(second.getOutputStream(), true).println("Wiederanpfiff");
		assertTrue(idleUntil("received Wiederanpfiff"));
		client.sendMessage("Tor\n".toCharArray());
		second.setSoTimeout(5000);
		assertEquals("Tor", new BufferedReader(new InputStreamReader(second.getInputStream(), "UTF-8")).readLine());
		assertTrue(client.isRunning());
		client.disconnect();
		serverSocket.close();
	}
}
