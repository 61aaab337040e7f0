import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * OpenLogDriverApp in a child JVM, typed into a line at a time as a person would: after its
 * prompt, and not at once.
 */
class DriverConsole implements AutoCloseable
{
	final Process process;
	private final StringBuffer output = new StringBuffer();
	private int seen;

	DriverConsole() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"OpenLogDriverApp").redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
			{
				for (int c = in.read(); c != -1; c = in.read())
				{
					output.append((char) c);
				}
			}
			catch (Exception e)
			{
				// The child has gone.
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits for the text to be printed after what was expected last, and returns what came before it. */
	String expect(String text) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		int at;
		while ((at = output.indexOf(text, seen)) < 0)
		{
			if (System.currentTimeMillis() > end)
			{
				fail("Waited for \"" + text + "\"; the driver printed:\n" + output);
			}
			Thread.sleep(20);
		}
		String before = output.substring(seen, at);
		seen = at + text.length();
		return before;
	}

	/** Waits for the prompt, then types the line after a person's pause. */
	void answer(String prompt, String line) throws Exception
	{
		expect(prompt);
		Thread.sleep(100);
		process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		process.getOutputStream().flush();
	}

	/** Gives a command, then types the line it asks for. */
	void command(String command, String prompt, String line) throws Exception
	{
		answer("Enter a command: ", command);
		answer(prompt, line);
	}

	/** Sends a message with command 1 and returns what the driver answers. */
	String send(String message) throws Exception
	{
		command("1", "Enter a message to send to PTSpy: ", message);
		String reply = expect("Hit enter to continue");
		answer("", "");
		return reply;
	}

	/** Waits for the driver's receiver to print the message. */
	void received(String message) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (!printed(message))
		{
			if (System.currentTimeMillis() > end)
			{
				fail("Waited for \"" + message + "\" to be received; the driver printed:\n" + output);
			}
			Thread.sleep(20);
		}
	}

	/** Whether the driver's receiver has printed the message at any time. */
	boolean printed(String message)
	{
		return output.indexOf("******* Received a Message:" + System.lineSeparator() + message
				+ System.lineSeparator()) >= 0;
	}

	/** Quits with the command and waits for the process to end. */
	void quit(String command) throws Exception
	{
		answer("Enter a command: ", command);
		expect("Goodbye");
		if (!process.waitFor(10, TimeUnit.SECONDS))
		{
			fail("The driver still runs after Goodbye.");
		}
	}

	public void close() throws Exception
	{
		process.destroyForcibly().waitFor();
	}
}
