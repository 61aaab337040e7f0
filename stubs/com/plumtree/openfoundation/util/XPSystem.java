// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openfoundation.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The console, read and written as UTF-8.
 */
public class XPSystem
{
	public static final ConsoleOut Out = new ConsoleOut();
	public static final ConsoleIn In = new ConsoleIn();

	public static void GarbageCollect()
	{
		System.gc();
	}

	public static class ConsoleOut
	{
		private final PrintStream stream = new PrintStream(new FileOutputStream(
				FileDescriptor.out), true, StandardCharsets.UTF_8);

		public synchronized void WriteLine(String text)
		{
			stream.println(text);
		}

		/** Writes the text without a line end and shows it at once. */
		public synchronized void Write(String text)
		{
			stream.print(text);
			stream.flush();
		}
	}

	public static class ConsoleIn
	{
		private final BufferedReader reader = new BufferedReader(new InputStreamReader(
				System.in, StandardCharsets.UTF_8));

		/** The next line of standard input; throws EOFException when the input has ended. */
		public String ReadLine() throws IOException
		{
			String line = reader.readLine();
			if (null == line)
			{
				throw new EOFException("Standard input has ended.");
			}
			return line;
		}
	}
}
