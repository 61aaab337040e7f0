// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openkernel.log.impl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;

/**
 * The sender. init binds a UDP socket to the port that PortFor gives for the application name,
 * and a daemon thread takes the requests of receivers: "listen" (send this sender's messages to
 * the request's port on the loopback address), or a level, "true" or "false" and a component
 * name, one to a line (set that level of that component). Each message is the logged text in
 * UTF-8, one datagram to each receiver that listens.
 */
public class OKLogService implements IOKLogService
{
	private static final String[] LEVELS = { "Debug", "Info", "Warn", "Error", "Fatal",
			"Action", "Function", "Performance" };

	private final Map<String, Component> components = new HashMap<>();
	private final Map<String, Object> groups = new HashMap<>();
	// Both null in do-nothing mode; replaced together by Reconfigure.
	private volatile DatagramSocket socket;
	private volatile Set<Integer> listenerPorts;

	/**
	 * The port of the sender of this application name, which a receiver works out from the
	 * name alone.
	 */
	public static int PortFor(String applicationName)
	{
		return 20000 + Math.floorMod(applicationName.hashCode(), 20000);
	}

	/**
	 * Starts the sender; throws where its port is taken, as when a sender of that name already
	 * runs here.
	 */
	public synchronized void init(String applicationName, Boolean restrictToLocalHost)
			throws IOException
	{
		InetAddress address = restrictToLocalHost ? InetAddress.getLoopbackAddress() : null;
		DatagramSocket requestSocket = new DatagramSocket(new InetSocketAddress(address,
				PortFor(applicationName)));
		Set<Integer> ports = ConcurrentHashMap.newKeySet();
		Thread thread = new Thread(() -> takeRequests(requestSocket, ports),
				"OpenLog sender " + applicationName);
		thread.setDaemon(true);
		thread.start();
		listenerPorts = ports;
		socket = requestSocket;
	}

	/** No socket: components and loggers are handed out, but nothing is ever sent. */
	public void initAsDoNothing()
	{
	}

	/**
	 * Components and their levels stay; receivers that listened under the old name get nothing
	 * more. A do-nothing service stays so.
	 */
	public synchronized void Reconfigure(String applicationName, boolean restrictToLocalHost)
			throws IOException
	{
		if (null != socket)
		{
			socket.close();
			init(applicationName, restrictToLocalHost);
		}
	}

	public synchronized IOKLogComponent GetComponent(String name)
	{
		return components.computeIfAbsent(name, Component::new);
	}

	public synchronized Object GetGroup(String name)
	{
		return groups.computeIfAbsent(name, groupName -> new Object());
	}

	public IOKLogger GetLogger(IOKLogComponent component, Class<?> loggerClass)
	{
		return GetLogger(component, loggerClass.getName());
	}

	public IOKLogger GetLogger(IOKLogComponent component, String loggerName)
	{
		return new Logger((Component) component);
	}

	private void takeRequests(DatagramSocket requestSocket, Set<Integer> ports)
	{
		byte[] buffer = new byte[65536];
		while (true)
		{
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			try
			{
				requestSocket.receive(packet);
			}
			catch (IOException e)
			{
				// Closed by Reconfigure.
				return;
			}
			String[] request = new String(buffer, 0, packet.getLength(),
					StandardCharsets.UTF_8).split("\n", 3);
			if (3 == request.length)
			{
				((Component) GetComponent(request[2])).EnableLevel(request[0],
						Boolean.parseBoolean(request[1]));
			}
			else if ("listen".equals(request[0]))
			{
				ports.add(packet.getPort());
			}
		}
	}

	private void send(String text)
	{
		DatagramSocket sendSocket = socket;
		if (null == sendSocket)
		{
			return;
		}
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		for (int port : listenerPorts)
		{
			try
			{
				sendSocket.send(new DatagramPacket(data, data.length,
						InetAddress.getLoopbackAddress(), port));
			}
			catch (IOException e)
			{
				// The message is lost, as any datagram may be.
			}
		}
	}

	private static class Component implements IOKLogComponent
	{
		private final String name;
		private final Set<String> enabledLevels = ConcurrentHashMap.newKeySet();

		Component(String name)
		{
			this.name = name;
		}

		public String GetName()
		{
			return name;
		}

		public boolean IsDebugEnabled()
		{
			return enabledLevels.contains("Debug");
		}

		public void EnableAllLevels(boolean enable)
		{
			for (String level : LEVELS)
			{
				EnableLevel(level, enable);
			}
		}

		void EnableLevel(String level, boolean enable)
		{
			if (enable)
			{
				enabledLevels.add(level);
			}
			else
			{
				enabledLevels.remove(level);
			}
		}
	}

	private class Logger implements IOKLogger
	{
		private final Component component;

		Logger(Component component)
		{
			this.component = component;
		}

		private void log(String level, String text)
		{
			if (component.enabledLevels.contains(level))
			{
				send(text);
			}
		}

		public void Debug(String text)
		{
			log("Debug", text);
		}

		public void Info(String text)
		{
			log("Info", text);
		}

		public void Warn(String text)
		{
			log("Warn", text);
		}

		public void Error(String text)
		{
			log("Error", text);
		}

		public void Fatal(String text)
		{
			log("Fatal", text);
		}

		public void Action(String text)
		{
			log("Action", text);
		}

		public void FunctionBegin(String functionName)
		{
			log("Function", "Begin " + functionName);
		}

		public void FunctionEnd(String functionName)
		{
			log("Function", "End " + functionName);
		}

		public long PerformanceBegin()
		{
			return System.currentTimeMillis();
		}

		public void PerformanceEnd(String text, long start)
		{
			log("Performance", text + " (" + (System.currentTimeMillis() - start) + " ms)");
		}
	}
}
