// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openlog.receiver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import com.plumtree.openkernel.log.impl.OKLogService;

/**
 * The receiver: a UDP socket on the loopback address that hands each message to the receiver
 * interface, and sends its requests to senders on this machine (see OKLogService).
 */
public class OpenLogClientService
{
	private static DatagramSocket socket;

	/**
	 * Opens the receiver's socket, on a port that the system picks, with a daemon thread that
	 * hands each message that arrives to the receiver. A socket opened before is closed.
	 */
	public static synchronized void SetReceiverInterface(OpenLogReceiverInterface receiver)
	{
		if (null != socket)
		{
			socket.close();
		}
		DatagramSocket receiveSocket;
		try
		{
			receiveSocket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[65536];
			while (true)
			{
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try
				{
					receiveSocket.receive(packet);
				}
				catch (IOException e)
				{
					// Closed for a new receiver.
					return;
				}
				receiver.OnMessageReceived(new OpenLogMessage(new String(buffer, 0,
						packet.getLength(), StandardCharsets.UTF_8)));
			}
		}, "OpenLog receiver");
		thread.setDaemon(true);
		thread.start();
		socket = receiveSocket;
	}

	/**
	 * Asks the sender of this application name on this machine for its messages. A sender that
	 * doesn't run yet isn't reached: add it again once it runs.
	 */
	public static OpenLogServer AddServer(String applicationName) throws IOException
	{
		request(applicationName, "listen");
		return new OpenLogServer(applicationName);
	}

	static synchronized void request(String applicationName, String request) throws IOException
	{
		byte[] data = request.getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(),
				OKLogService.PortFor(applicationName)));
	}
}
