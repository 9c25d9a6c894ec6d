package de.dalmelor.martin.tcp;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;

/**
 * Line-based TCP client. Connecting and reading run on a background thread, and the connect,
 * receive, error and disconnect callbacks are posted to the Handler.
 */
public class TCPClient extends TCPReceiver
{
	// The debug tag
	public static final String debugTag = TCPClient.class.getName();

	// Thread wait time
	public static final int THREAD_SLEEP_TCP = 100;

	// TCP-Socket timeout when trying to connect
	public static final int TCP_SOCKET_TIMEOUT = 5000;

	private volatile boolean isRunning = false;

	private PrintWriter out;

	private Thread clientThread;
	private volatile ClientRunnable clientRunnable;

	/**
	 * Holds both listener kinds in one list. Callbacks select them by instanceof, so an object
	 * implementing both interfaces gets both kinds of event.
	 */
	private ArrayList<Object> listeners;

	/**
	 * Bound to the Looper of the creating thread, so the client must be created on a thread that
	 * has one.
	 */
	private Handler handler = new Handler();

	private String ip;
	private int port;

	// Incoming messages
	public interface MessageReceiveListener
	{
		public void onMessageReceived(char[] message);
	}

	// Connection states
	public interface ClientConnectionListener
	{
		/**
		 * Called when an error occurs whilst attempting to manage the socket
		 */
		public void onClientError();

		/**
		 * Called when the connection with the server is lost for various reasons
		 */
		public void onClientConnectionLost();

		/**
		 * Called when the client is disconnected from the server
		 */
		public void onClientDisconnected();

		/**
		 * Called when a connection with the server is successfully established
		 *
		 * @param ip
		 *            the host name of the server
		 */
		public void onClientConnected(String ip);

		/**
		 * Called when a connection with the server is going to be established
		 * 
		 * @param alreadyConnected
		 *            true if the client is already connected
		 */
		public void onClientConnecting(boolean alreadyConnected);

		/**
		 * Called when the connection to the server is about to be terminated
		 * 
		 * @param notConnected
		 *            true if the client was not connected to begin with
		 */
		public void onClientDisconnecting(boolean notConnected);

		/**
		 * Called after a message is has been sent.
		 * 
		 * @param messageSent
		 *            true if the message was sent successfully, false if the attempt failed for any reason
		 * @param message
		 *            message string contents
		 */
		public void onClientMessageSent(boolean messageSent, String message);
	}

	protected TCPClient()
	{
	}

	private boolean addListener(Object listener)
	{
		if (listener == null)
		{
			return false;
		}
		if (listeners == null)
		{
			listeners = new ArrayList<Object>();
		}
		// Duplicates are rejected, so each listener is called once per event.
		if (listeners.contains(listener))
		{
			return false;
		}
		listeners.add(listener);
		return true;
	}

	private boolean removeListener(Object listener)
	{
		if (listener == null || listeners == null || !listeners.contains(listener))
		{
			return false;
		}
		listeners.remove(listener);
		return true;
	}

	
	/**
	 * Registers a message receiver for updates when the socket is reading data
	 * 
	 * @param receiveListener
	 *            your receiver
	 * @return true if receiver was successfully registered
	 */
	
	public boolean addMessageReceiveListener(MessageReceiveListener receiveListener)
	{
		return addListener(receiveListener);
	}

	/**
	 * Unregisters a message receiver, removing it as the receiver for updates from this socket
	 * 
	 * @param receiveListener
	 *            the receiver to remove
	 * @return true if removal was successful
	 */
	public boolean removeMessageReceiveListener(MessageReceiveListener receiveListener)
	{
		return removeListener(receiveListener);
	}

	/**
	 * Registers a client connection listener for updates when the socket connects and disconnects
	 * 
	 * @param connectionListener
	 *            the listener to register
	 * @return true if receiver was successfully registered
	 */
	public boolean addClientConnectionListener(ClientConnectionListener connectionListener)
	{
		return addListener(connectionListener);
	}

	/**
	 * Deregisters a client connection listener for updates when the socket connects and disconnects
	 * 
	 * @param connectionListener
	 *            the listener you want to remove
	 * @return true if the listener was removed
	 */
	public boolean removeClientConnectionListener(ClientConnectionListener connectionListener)
	{
		return removeListener(connectionListener);
	}

	/* Sending Data */

	/**
	 * Sends a message to a connected server via the socket if the socket is connected and running. Listeners are
	 * notified whether the message was sent or not
	 * 
	 * @param message
	 *            the message to write, as a char array
	 */
	public void sendMessage(char[] message)
	{
		// A writer that is missing or in error reports false to listeners instead of throwing.
		if (isRunning && out != null && !out.checkError())
		{
			out.write(message);
			// checkError flushes and reports a write that failed. Runs on the caller's thread, not
			// through the Handler.
			postOnClientMessageSent(!out.checkError(), String.valueOf(message));
		} else
		{
			postOnClientMessageSent(false, String.valueOf(message));
		}
	}

	/* Managing the Socket's Life */

	/**
	 * Attempts to connect to a server on the specified IP and port
	 * 
	 * @param ip
	 *            the IP to connect to
	 * @param port
	 *            the port to connect to
	 */
	public void connectTo(String ip, int port)
	{
		// While running, a second call only notifies listeners; the existing connection, ip and
		// port stay unchanged.
		if (isRunning)
		{
			postOnClientConnecting(true);
		} else
		{
			this.ip = ip;
			this.port = port;
			clientRunnable = new ClientRunnable();
			clientThread = new Thread(clientRunnable);
			clientThread.start();
			// Fired right after the thread starts. onClientConnected arrives later through the
			// Handler, once the socket is up.
			postOnClientConnecting(false);
		}
	}

	/**
	 * Disconnects from the current server - if it exists - and stops the client thread
	 */
	public void disconnect()
	{
		if (!isRunning)
		{
			postOnClientDisconnecting(true);
			return;
		} else
		{
			// Only clears the flag. The reader loop notices within about THREAD_SLEEP_TCP (100
			// ms), then closes the socket and posts onClientDisconnected.
			isRunning = false;
			clientRunnable = null;
			clientThread = null;
			postOnClientDisconnecting(false);
		}
	}

	public boolean isRunning()
	{
		return this.isRunning;
	}

	@Override
	protected char[] receive(BufferedReader in) throws IOException
	{
		// Returns one line without its terminator. At end of stream readLine yields null and this
		// throws, which the reader loop reports as connection lost.
		return in.readLine().toCharArray();
	}

	/*
	 * Private Methods for calling Listener callbacks
	 */
	private void postOnClientError()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if (listeners != null)
				{
					for (Object listener : listeners)
					{
						if (listener instanceof ClientConnectionListener)
							((ClientConnectionListener) listener).onClientError();
					}
				}
			}
		});
	}

	private void postOnClientConnectionLost()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if (listeners != null)
				{
					for (Object listener : listeners)
					{
						if (listener instanceof ClientConnectionListener)
							((ClientConnectionListener) listener).onClientConnectionLost();
					}
				}
			}
		});
	}

	private void postOnClientDisconnected()
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if (listeners != null)
				{
					for (Object listener : listeners)
					{
						if (listener instanceof ClientConnectionListener)
							((ClientConnectionListener) listener).onClientDisconnected();
					}
				}
			}
		});
	}

	private void postOnMessageReceived(final char[] message)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				if (listeners != null)
				{
					for (Object listener : listeners)
					{
						if (listener instanceof MessageReceiveListener)
							((MessageReceiveListener) listener).onMessageReceived(message);
					}
				}
			}
		});
	}

	private void postOnClientConnected(final Socket socket)
	{
		// Resolved here on the worker thread, since a reverse lookup may block; the Runnable only
		// carries the string.
		final String info = socket.getInetAddress().getHostName();
		handler.post(new Runnable()
		{
			public void run()
			{
				if (listeners != null)
				{
					for (Object listener : listeners)
					{
						if (listener instanceof ClientConnectionListener)
							((ClientConnectionListener) listener).onClientConnected(info);
					}
				}
			}
		});
	}

	/**
	 * This and the next two notifiers call listeners directly on the caller's thread.
	 */
	private void postOnClientDisconnecting(boolean wasNotConnected)
	{
		if (listeners != null)
		{
			for (Object listener : listeners)
			{
				if (listener instanceof ClientConnectionListener)
					((ClientConnectionListener) listener).onClientDisconnecting(wasNotConnected);
			}
		}
	}

	private void postOnClientConnecting(boolean alreadyConnected)
	{
		if (listeners != null)
		{
			for (Object listener : listeners)
			{
				if (listener instanceof ClientConnectionListener)
					((ClientConnectionListener) listener).onClientConnecting(alreadyConnected);
			}
		}
	}

	private void postOnClientMessageSent(boolean success, String message)
	{
		if (listeners != null)
		{
			for (Object listener : listeners)
			{
				if (listener instanceof ClientConnectionListener)
					((ClientConnectionListener) listener).onClientMessageSent(success, message);
			}
		}
	}

	private class ClientRunnable implements Runnable
	{

		public void run()
		{

			try
			{
				SocketAddress socketAddress = new InetSocketAddress(ip, port);
				// This thread keeps its own socket and streams, so a connection started after a
				// disconnect is neither read nor closed by this one.
				final Socket rSocket = new Socket();
				rSocket.connect(socketAddress, TCP_SOCKET_TIMEOUT);
				// Marked running before the streams exist; sendMessage's null check on out covers
				// that gap.
				isRunning = true;
				postOnClientConnected(rSocket);
				BufferedReader rIn = null;
				PrintWriter rOut = null;
				try
				{
					// Autoflush applies only to println, printf and format, not write, so
					// sendMessage flushes explicitly.
					rOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(rSocket.getOutputStream(), "UTF-8")), true);
					rIn = new BufferedReader(new InputStreamReader(rSocket.getInputStream(), "UTF-8"));
					if (clientRunnable == this)
					{
						out = rOut;
					}
					while (isRunning && clientRunnable == this)
					{
						// Polls ready() instead of blocking so the loop can see isRunning turn
						// false. Available bytes do not guarantee a full line, so receive may
						// still block until a newline arrives.
						if (rIn.ready())
						{
							final char[] message = receive(rIn);
							if (message != null)
							{
								postOnMessageReceived(message);
							}
						}
						Thread.sleep(THREAD_SLEEP_TCP);
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					postOnClientError();
				} catch (Exception e)
				{
					e.printStackTrace();
					postOnClientConnectionLost();
				} finally
				{
					rIn.close();
					rOut.close();
					rSocket.close();
					postOnClientDisconnected();
					if (clientRunnable == this)
					{
						isRunning = false;
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
				postOnClientError();
			}
		}
	}

}
