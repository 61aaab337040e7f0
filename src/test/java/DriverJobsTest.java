/*
 * Drives a child driver through DriverConsole, typing each start-menu and command-menu answer
 * after its prompt, and checks what it prints and how its sender is bound. portFreeBeside tells
 * the two bindings apart by trying the sender's port on a second loopback address. Messages are
 * judged by what send returns, the text between the message prompt and "Hit enter to continue",
 * and by received and printed, which look for the receiver's print. Each console sits in
 * try-with-resources, so the child is killed even when an assertion fails first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.plumtree.openkernel.log.impl.OKLogService;

/**
 * The jobs of the start menu's choices 1 to 3 and of the command menu, each typed into the
 * driver as a person would.
 */
public class DriverJobsTest
{
	/**
	 * The last line of the start menu, so answering after it waits until the whole menu is out;
	 * TracerJobsTest uses it too.
	 */
	static final String START = "6 = Start continuous tracing with very long error messages.";
	private static final String NOT_ENABLED = "Debug Logging level is not enabled. Message not sent.";

	/**
	 * Whether a second loopback address can take the port of the sender of this name, as it can
	 * where the sender is bound to the local machine only and not to every address.
	 */
	private static boolean portFreeBeside(String applicationName) throws Exception
	{
		// The probe socket closes at the end of the try, so it never holds the port against the
		// driver.
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.2",
				OKLogService.PortFor(applicationName))))
		{
			return true;
		}
		catch (BindException e)
		{
			return false;
		}
	}

	/**
	 * Answers the start choice, then the application name, then the network question, in the order
	 * the driver asks them.
	 */
	private static void explicitStart(DriverConsole driver, String choice, String name,
			String network) throws Exception
	{
		driver.answer(START, choice);
		driver.answer("Enter an application name", name);
		driver.answer("2 = Local machine only", network);
	}

	@Test
	public void explicitInitializationUsesTheNameAndBinding() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			explicitStart(driver, "1", "jobExplicit", "2");
			driver.expect("Current component = test.java.");
			assertTrue(portFreeBeside("jobExplicit"));
			driver.quit("6");
		}
	}

	@Test
	public void numberOutsideTheMenuInitializesExplicitlyAndTextUsesTheNetwork() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			// Neither "9" nor "network" is a listed choice, yet the test expects the name prompt
			// and a sender bound to every address, which the probe then finds taken.
			explicitStart(driver, "9", "jobOutside", "network");
			driver.expect("Current component = test.java.");
			assertFalse(portFreeBeside("jobOutside"));
			driver.quit("6");
		}
	}

	@Test
	public void textAtStartInitializesByDefault() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			driver.answer(START, "default");
			// What came before the component line holds no name prompt, so default initialization
			// asked nothing.
			assertFalse(driver.expect("Current component = test.java.").contains("application name"));
			assertFalse(portFreeBeside(""));
			driver.quit("6");
		}
	}

	@Test
	public void disabledModeNeverSends() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			driver.answer(START, "3");
			// A listener is added here, so the refusal that follows comes from the disabled mode
			// and not from a missing receiver.
			driver.command("5", "Enter the name of a sender application to listen to: ", "");
			assertTrue(driver.send("m").contains(NOT_ENABLED));
			driver.quit("6");
		}
	}

	@Test
	public void messageIsSentOnceAReceiverListens() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			explicitStart(driver, "1", "jobListen", "2");
			// No receiver has turned Debug on yet, so the message is refused, and the check on
			// "before" below proves it was never delivered later.
			assertTrue(driver.send("before").contains(NOT_ENABLED));
			driver.command("5", "Enter the name of a sender application to listen to: ", "jobListen");
			// The Japanese characters check that the text crosses both processes whole as UTF-8.
			assertTrue(driver.send("after \u307E\u3077").contains("Message sent."));
			driver.received("after \u307E\u3077");
			assertFalse(driver.printed("before"));
			driver.quit("6");
		}
	}

	@Test
	public void newComponentNeedsDebugEnabledAgain() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			explicitStart(driver, "1", "jobSwitch", "2");
			driver.command("5", "Enter the name of a sender application to listen to: ", "jobSwitch");
			// A new component starts with Debug off, even though a receiver enabled it on the old
			// one.
			driver.command("2", "Enter the name of a new component: ", "other");
			driver.expect("Current component = other.");
			assertTrue(driver.send("x").contains(NOT_ENABLED));
			// The logger follows the component: Debug on the newest one lets the message through.
			driver.command("2", "Enter the name of a new component: ", "third");
			// Asking for the same sender again sets Debug on the current component, "third".
			driver.command("5", "Enter the name of a sender application to listen to: ", "jobSwitch");
			assertTrue(driver.send("y").contains("Message sent."));
			driver.received("y");
			driver.quit("6");
		}
	}

	@Test
	public void groupIsCreatedByCommandOrText() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			driver.answer(START, "3");
			driver.command("3", "Enter the name of a new group: ", "g");
			driver.expect("Group created.");
			// A word that is no command number still leads to the group prompt.
			driver.command("text", "Enter the name of a new group: ", "g");
			driver.expect("Group created.");
			driver.quit("6");
		}
	}

	@Test
	public void changedNameCutsOffTheOldListener() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			explicitStart(driver, "1", "jobOld", "2");
			driver.command("5", "Enter the name of a sender application to listen to: ", "jobOld");
			driver.send("one");
			driver.received("one");
			driver.command("4", "Enter a new application name", "jobNew");
			// "1" rebinds the renamed sender to every address, which the probe below confirms.
			driver.answer("2 = Local machine only", "1");
			// Components keep their levels through the rename, so Debug is still on; but the new
			// sender has no listeners, so "two" reaches no one, as the later check shows.
			assertTrue(driver.send("two").contains("Message sent."));
			assertFalse(portFreeBeside("jobNew"));
			driver.command("5", "Enter the name of a sender application to listen to: ", "jobNew");
			driver.send("three");
			driver.received("three");
			assertFalse(driver.printed("two"));
			driver.quit("6");
		}
	}

	@Test
	public void anyOtherNumberQuits() throws Exception
	{
		try (DriverConsole driver = new DriverConsole())
		{
			driver.answer(START, "2");
			// "0" is no menu command, and the driver is expected to say Goodbye and exit with
			// status 0.
			driver.quit("0");
			assertEquals(0, driver.process.exitValue());
		}
	}
}
