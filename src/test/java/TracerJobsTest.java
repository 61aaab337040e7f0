/*
 * Runs a driver in one of the tracing modes and hears it through a receiver opened in this JVM,
 * keeping each text and its arrival time in two lists guarded by the lock on texts. trace keeps
 * asking the ContinuousTraceTest sender to add the receiver every 200 ms until a first message
 * arrives, since a request sent before that sender binds its port is lost. It then listens for a
 * set time before the console kills the child. The tests check what arrived, the gaps between
 * arrivals and the length of the long errors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.plumtree.openlog.receiver.OpenLogClientService;

/**
 * The tracing modes, start choices 4 to 6, each in a child driver, heard by a receiver in this
 * JVM.
 */
public class TracerJobsTest
{
	private static final String[] COMPONENTS = { "Common", "Portal", "Content", "Collab",
			"Search", "Studio", "IP" };
	private final List<String> texts = new ArrayList<>();
	private final List<Long> arrivals = new ArrayList<>();

	/**
	 * Starts a driver with the start choice and listens to ContinuousTraceTest until the first
	 * message arrives, then for the milliseconds given.
	 */
	private void trace(String choice, long millis) throws Exception
	{
		// Cleared because one test calls trace twice and compares the runs.
		texts.clear();
		arrivals.clear();
		// The handler runs on the receiver's thread, hence the lock; opening a new receiver closes
		// the one before it.
		OpenLogClientService.SetReceiverInterface(message -> {
			synchronized (texts)
			{
				arrivals.add(System.currentTimeMillis());
				texts.add(message.GetMessage());
			}
		});
		try (DriverConsole tracer = new DriverConsole())
		{
			tracer.answer(DriverJobsTest.START, choice);
			long end = System.currentTimeMillis() + 10000;
			while (received().isEmpty())
			{
				assertTrue("Nothing arrived from the tracer.", System.currentTimeMillis() < end);
				OpenLogClientService.AddServer("ContinuousTraceTest");
				Thread.sleep(200);
			}
			Thread.sleep(millis);
		}
	}

	private List<String> received()
	{
		synchronized (texts)
		{
			// A copy, so callers read it without holding the lock while messages keep arriving.
			return new ArrayList<>(texts);
		}
	}

	private long longestPause()
	{
		synchronized (texts)
		{
			long longest = 0;
			// Arrivals at 100, 150 and 400 ms give gaps of 50 and 250, so 250; with fewer than two
			// arrivals it stays 0.
			for (int i = 1; i < arrivals.size(); i++)
			{
				longest = Math.max(longest, arrivals.get(i) - arrivals.get(i - 1));
			}
			return longest;
		}
	}

	@Test
	public void continuousTracingSendsEveryLevelOfEveryComponent() throws Exception
	{
		trace("4", 1000);
		List<String> texts = received();
		for (String component : COMPONENTS)
		{
			assertTrue(component, texts.contains(component
					+ " is doing something of Info-severity interest."
					+ " Here are two Japanese characters: \u307E\u3077"));
		}
		assertTrue(texts.contains("Begin IP"));
		assertTrue(texts.contains("IP debug statement."));
		assertTrue(texts.contains("Warning!  IP is tracing."));
		assertTrue(texts.contains("Fatal errors mean IP cannot run."));
		assertTrue(texts.contains("Crazy IP Action!"));
		assertTrue(texts.stream().anyMatch(text -> text.matches("IP performance \\(\\d+ ms\\)")));
		assertTrue(texts.contains("End IP"));
		// The short error text: three lines, doubled twice with a separator.
		assertTrue(texts.stream().anyMatch(text -> text.startsWith("IP error needs attention!")
				&& text.length() == "IP error needs attention!".length() + 411));
	}

	@Test
	public void burstTracingPausesBetweenBursts() throws Exception
	{
		trace("4", 1000);
		long continuousPause = longestPause();
		trace("5", 2500);
		long burstPause = longestPause();
		// Bursts count as paused only when their longest gap is more than five times the longest
		// gap of continuous tracing.
		assertTrue(burstPause + " ms against " + continuousPause + " ms",
				burstPause > 5 * continuousPause);
	}

	@Test
	public void longErrorMessagesArriveWhole() throws Exception
	{
		trace("6", 1000);
		List<String> errors = new ArrayList<>();
		for (String text : received())
		{
			if (text.contains("The woods are lovely dark and deep"))
			{
				errors.add(text);
			}
		}
		assertFalse(errors.isEmpty());
		for (String error : errors)
		{
			// Each long error must run a fixed number of characters from "The woods" to its end,
			// so a message cut short fails here.
			assertEquals(error.indexOf("The woods") + 13307, error.length());
			assertTrue(error.endsWith("\t\tand miles to go before I sleep."));
		}
	}
}
