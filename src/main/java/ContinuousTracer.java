import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.openfoundation.util.XPThread;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openkernel.log.impl.OKLogService;

/**
 * This class has useful methods for testing OpenLog traffic.
 * <p>
 * In particular, the class has a method that will generate continuous and/or
 * intermittent trace statements.
 * </p>
 */
public class ContinuousTracer
{
	///////////////////////////////////////////////////////////////////////////////////
	// VARIABLES
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * The current applicationName for OpenLog initialization purposes.
	 */
	private static final String APPLICATION_NAME = "ContinuousTraceTest";

	/**
	 * Characters used in trace statements to test Japanese support. These
	 * characters are "ma" and "pu" represented as Japanese characters.
	 */
	private static final String JAPANESE_CHARACTERS = " Here are two Japanese characters: "
			+ '\u307E' + '\u3077';

	/**
	 * The sleep time between bursts. This value should be large if a person
	 * wants to manually read what is going across the network.
	 */
	private static int m_sleepBetweenBursts = 10;

	/**
	 * Indicates that very long error messages should be used.
	 */
	private static boolean m_useLongErrorMessages = false;

	/**
	 * Records the application's current error message. This is initialized so
	 * that we do not have to keep re-creating it. The application will add
	 * extra lines if long error messages are used.
	 */
	private static String m_errorMessage = null;

	///////////////////////////////////////////////////////////////////////////////////
	// METHODS
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the error message that this test driver should use for trace
	 * statements.
	 */
	private static String getErrorMessage()
	{
		// Only construct the message if needed.
		if (null == m_errorMessage)
		{
			// Store the error messages.
			m_errorMessage = "The woods are lovely dark and deep" + '\r'
					+ '\n';
			m_errorMessage += ("\tbut I have promises to keep" + '\r' + '\n');
			// With this line the base text is three lines of 99 characters. Each append below
			// turns a length L into 2L + 5 by adding a separator and a copy of the whole. The
			// default message therefore holds 4 copies (411 characters), and long mode holds 128
			// copies (13,307 characters).
			m_errorMessage += ("\t\tand miles to go before I sleep.");

			// This message tests the system behavior with tabs.
			m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);

			// This message tests the system behavior with even bigger error
			// messages.
			m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);

			// Grow the message for more complicated testing.
			if (m_useLongErrorMessages)
			{
				// Double the message five more times so that we can see how
				// the network handles large amounts of data.
				m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);
				m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);
				m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);
				m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);
				m_errorMessage += ("\r\n\t\t\t" + m_errorMessage);
			}
		}
		// The message is built once and cached, so m_useLongErrorMessages only matters on the
		// first call. Changing it afterwards leaves the cached text as it is.
		return m_errorMessage;
	}

	/**
	 * Starts continuous tracing in which very long error messages are used.
	 * This method never returns.
	 */
	public static void startLongErrorMessageTracing() throws Exception
	{
		// This method only works if long error messages are used.
		m_useLongErrorMessages = true;
		// The flag has to be set before tracing starts, because the loop's first call to
		// getErrorMessage builds and caches the message.
		startContinuousTracing();
	}

	/**
	 * Starts tracing in bursts in which traffic is sent once every two seconds.
	 * This method never returns.
	 */
	public static void startBurstTracing() throws Exception
	{
		// The sleep between bursts has to be long.
		m_sleepBetweenBursts = 2000;
		// This is set before the loop starts, and the loop re-reads the value on every pass. 2000
		// here is the two-second pause described above.
		startContinuousTracing();
	}

	/**
	 * Starts continuous tracing. This method never returns.
	 */
	public static void startContinuousTracing() throws Exception
	{
		// CREATE THE LOG SERVICE.
		OKLogService logService = new OKLogService();
		// The second argument matches the restrict-to-local-host flag the driver passes, so FALSE
		// sends trace traffic over the network.
		logService.init(APPLICATION_NAME, Boolean.FALSE);

		// FIND ALL OF THE CONFIGURED COMPONENTS.
		IOKLogComponent componentCommon = logService.GetComponent("Common");
		IOKLogComponent componentPortal = logService.GetComponent("Portal");
		IOKLogComponent componentContent = logService.GetComponent("Content");
		IOKLogComponent componentCollab = logService.GetComponent("Collab");
		IOKLogComponent componentSearch = logService.GetComponent("Search");
		IOKLogComponent componentStudio = logService.GetComponent("Studio");
		IOKLogComponent componentIP = logService.GetComponent("IP");

		// Get the loggers that will be used for outputting trace information.
		IOKLogger logCommon = logService.GetLogger(componentCommon,
				"com.plumtree.common");
		IOKLogger logPortal = logService.GetLogger(componentPortal,
				"com.plumtree.portal");
		IOKLogger logContent = logService.GetLogger(componentContent,
				"com.plumtree.content");
		IOKLogger logCollab = logService.GetLogger(componentCollab,
				"com.plumtree.collab");
		IOKLogger logSearch = logService.GetLogger(componentSearch,
				"com.plumtree.search");
		IOKLogger logStudio = logService.GetLogger(componentStudio,
				"com.plumtree.studio");
		IOKLogger logIP = logService.GetLogger(componentIP, "com.plumtree.ip");

		// ENABLE ALL COMPONENTS.
		EnableAllTraceLevels(componentCommon);
		EnableAllTraceLevels(componentPortal);
		EnableAllTraceLevels(componentContent);
		EnableAllTraceLevels(componentCollab);
		EnableAllTraceLevels(componentSearch);
		EnableAllTraceLevels(componentStudio);
		EnableAllTraceLevels(componentIP);
		// This is taken once, before the loop, so every PerformanceEnd below reports the time
		// since tracing began. That figure grows with each burst rather than timing a single pass.
		long lStart = logCommon.PerformanceBegin();

		//
		// Continuously show trace output.
		//
		while (true)
		{
			// COMMON PRODUCT.
			logCommon.FunctionBegin("Common");
			logCommon.Debug("Common debug statement.");
			logCommon.Info("Common is doing something of Info-severity interest."
					+ JAPANESE_CHARACTERS);
			logCommon.Warn("Warning!  Common is tracing.");
			logCommon.Error("A common error is staying at work too long."
					+ getErrorMessage());
			logCommon.Fatal("How often are common things fatal?.");
			logCommon.Action("A common action is for Dean to sleep :)");
			logCommon
					.PerformanceEnd(
							"Common performance is unacceptable.  Only sub-par performance is allowed.",
							lStart);
			logCommon.FunctionEnd("Common");

			// PORTAL.
			logPortal.FunctionBegin("Portal");
			logPortal.Debug("Portal debug statement.");
			logPortal
					.Info("Portal is doing something of Info-severity interest."
							+ JAPANESE_CHARACTERS);
			logPortal.Warn("Warning!  Portal is tracing.");
			logPortal.Error("Portal error needs attention!" + getErrorMessage());
			logPortal.Fatal("Fatal errors mean Portal cannot run.");
			logPortal.Action("Crazy Portal Action!");
			logPortal.PerformanceEnd("Portal performance", lStart);
			logPortal.FunctionEnd("Portal");

			// CONTENT.
			logContent.FunctionBegin("Content");
			logContent.Debug("Content debug statement.");
			logContent.Info("Content is doing something of Info-severity interest."
					+ JAPANESE_CHARACTERS);
			logContent.Warn("Warning!  Content is tracing.");
			logContent.Error("Content error needs attention!"
					+ getErrorMessage());
			logContent.Fatal("Fatal errors mean Content cannot run.");
			logContent.Action("Crazy Content Action!");
			logContent.PerformanceEnd("Content performance", lStart);
			logContent.FunctionEnd("Content");

			// COLLAB.
			logCollab.FunctionBegin("Collab");
			logCollab.Debug("Collab debug statement.");
			logCollab.Info("Collab is doing something of Info-severity interest."
					+ JAPANESE_CHARACTERS);
			logCollab.Warn("Warning!  Collab is tracing.");
			logCollab.Error("Collab error needs attention!" + getErrorMessage());
			logCollab.Fatal("Fatal errors mean Collab cannot run.");
			logCollab.Action("Crazy Collab Action!");
			logCollab.PerformanceEnd("Collab performance", lStart);
			logCollab.FunctionEnd("Collab");

			// SEARCH.
			logSearch.FunctionBegin("Search");
			logSearch.Debug("Search debug statement.");
			logSearch
					.Info("Search is doing something of Info-severity interest."
							+ JAPANESE_CHARACTERS);
			logSearch.Warn("Warning!  Search is tracing.");
			logSearch.Error("Search error needs attention!" + getErrorMessage());
			logSearch.Fatal("Fatal errors mean Search cannot run.");
			logSearch.Action("Crazy Search Action!");
			logSearch.PerformanceEnd("Search performance", lStart);
			logSearch.FunctionEnd("Search");

			// STUDIO.
			logStudio.FunctionBegin("Studio");
			logStudio.Debug("Studio debug statement.");
			logStudio
					.Info("Studio is doing something of Info-severity interest."
							+ JAPANESE_CHARACTERS);
			logStudio.Warn("Warning!  Studio is tracing.");
			logStudio.Error("Studio error needs attention!"
					+ getErrorMessage());
			logStudio.Fatal("Fatal errors mean Studio cannot run.");
			logStudio.Action("Crazy Studio Action!");
			logStudio.PerformanceEnd("Studio performance", lStart);
			logStudio.FunctionEnd("Studio");

			// IP.
			logIP.FunctionBegin("IP");
			logIP.Debug("IP debug statement.");
			logIP.Info("IP is doing something of Info-severity interest."
					+ JAPANESE_CHARACTERS);
			logIP.Warn("Warning!  IP is tracing.");
			logIP.Error("IP error needs attention!" + getErrorMessage());
			logIP.Fatal("Fatal errors mean IP cannot run.");
			logIP.Action("Crazy IP Action!");
			logIP.PerformanceEnd("IP performance", lStart);
			logIP.FunctionEnd("IP");

			// Tell Java to attempt a garbage collection sweep.
			XPSystem.GarbageCollect();

			// Pause before the next burst of trace statements.
			XPThread.Sleep(m_sleepBetweenBursts);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	///////////////////////////////////////////////////////////////////////////////////

	/**
	 * Enable all trace levels.
	 */
	private static void EnableAllTraceLevels(IOKLogComponent component)
	{
		component.EnableAllLevels(true);
	}
}
