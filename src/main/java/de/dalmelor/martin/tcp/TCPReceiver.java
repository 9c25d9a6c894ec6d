/*
 * Declares the hook a subclass uses to read one incoming message.
 */
package de.dalmelor.martin.tcp;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class TCPReceiver
{

	protected abstract char[] receive(BufferedReader in) throws IOException;

}
