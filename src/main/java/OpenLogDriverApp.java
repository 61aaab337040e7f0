import com.plumtree.openfoundation.util.XPConvert;
import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.openkernel.log.IOKLogComponent;
import com.plumtree.openkernel.log.IOKLogService;
import com.plumtree.openkernel.log.IOKLogger;
import com.plumtree.openkernel.log.impl.OKLogService;
import com.plumtree.openlog.receiver.OpenLogClientService;
import com.plumtree.openlog.receiver.OpenLogServer;
import com.plumtree.openlog.receiver.OpenLogServerComponent;

/**
 * This driver is used to test the OpenLog system. A new Java-based log
 * component is used in the test.
 */
public class OpenLogDriverApp
{
	// Variables
	private static final String COMPONENT_NAME = "test.java";
	/**
	 * The component and logger always change together, in main and in switchComponents, so logger
	 * writes to the current component.
	 */
	private static IOKLogComponent component;
	private static IOKLogger logger;
	private static IOKLogService service;

	private static void startReceiver()
	{
		// Create a new listener that implements the
		// OpenLogReceiverInterface.
		// Now set the built in OpenLog listener to use the custom
		// interface.
		CustomOpenLogReceiver customListener = new CustomOpenLogReceiver();
		OpenLogClientService.SetReceiverInterface(customListener);
	}

	private static void sendMessage() throws Exception
	{
		// Get a message from the console.
		XPSystem.Out.WriteLine("\n\nEnter a message to send to PTSpy: ");
		String input = XPSystem.In.ReadLine();

		// Send the message.
		boolean debugIsEnabled = component.IsDebugEnabled();
		// Input is passed on only when the current component has Debug enabled. Otherwise the
		// typed text is dropped.
		if (debugIsEnabled)
		{
			logger.Debug(input);
			XPSystem.Out.WriteLine("Message sent.\n\n");
		}
		else
		{
			XPSystem.Out
					.WriteLine("Debug Logging level is not enabled. Message not sent.\n\n");
		}

		// Wait for the user to hit enter.
		XPSystem.Out.WriteLine("Hit enter to continue");
		XPSystem.In.ReadLine();
	}

	/**
	 * The component is replaced before a new logger is made for it. Reversing the two would leave
	 * the logger bound to the old component.
	 */
	private static void switchComponents() throws Exception
	{
		// Get the name of the new component.
		XPSystem.Out.WriteLine("\n\nEnter the name of a new component: ");
		String input = XPSystem.In.ReadLine();

		// Switch to the new component.
		component = service.GetComponent(input);

		// Create a new logger to use with the component.
		logger = service.GetLogger(component, OpenLogDriverApp.class);
	}

	private static void createGroup() throws Exception
	{
		// Get the name of the new group.
		XPSystem.Out.WriteLine("\n\nEnter the name of a new group: ");
		String input = XPSystem.In.ReadLine();

		// Create the new group.
		service.GetGroup(input);
		XPSystem.Out.WriteLine("Group created.");
	}

	private static void addListener() throws Exception
	{
		// Get the sender application name to listen for.
		XPSystem.Out.WriteLine("\n\nEnter the name of a sender application to listen to: ");
		String input = XPSystem.In.ReadLine();

		// Enable listening for messages from this sender.
		OpenLogServer server = OpenLogClientService.AddServer(input);

		// Automatically tell the server how to selectively deliver trace
		// information.
		OpenLogServerComponent receiverSideComponent = server
				.GetServerComponent(component.GetName());
		// Debug is enabled on the server-side component with the current component's name.
		// Switching components later leaves this setting on the earlier name.
		receiverSideComponent.EnableDebug(true);
	}

	private static void initializeOpenLog() throws Exception
	{
		// Try to get an application name from the user.
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("Enter an application name");
		String applicationName = XPSystem.In.ReadLine();

		// Ask if the traffic should be restricted to the local machine.
		XPSystem.Out.WriteLine("1 = Use the network");
		XPSystem.Out.WriteLine("2 = Local machine only");
		String input = XPSystem.In.ReadLine();
		int command = 0;
		try
		{
			command = XPConvert.ToInteger(input);
		}
		catch (Exception e)
		{
			// Use the network if the conversion fails.
			command = 1;
		}

		boolean restrictToLocalHost = false;
		// Only an entry of 1, or input that fails to convert, uses the network. Any other number,
		// such as 0 or 3, restricts traffic to the local machine.
		if (1 == command)
		{
			restrictToLocalHost = false;
		}
		else
		{
			restrictToLocalHost = true;
		}

		// Start the service.
		OKLogService serviceImpl = new OKLogService();
		serviceImpl.init(applicationName, Boolean.valueOf(restrictToLocalHost));
		// The service is stored only after init returns, so an init that throws leaves the field
		// unchanged.
		service = serviceImpl;
	}

	private static void changeName() throws Exception
	{
		// Try to get an application name from the user.
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("Enter a new application name");
		String applicationName = XPSystem.In.ReadLine();

		// Ask if the traffic should be restricted to the local machine.
		XPSystem.Out.WriteLine("1 = Use the network");
		XPSystem.Out.WriteLine("2 = Local machine only");
		String input = XPSystem.In.ReadLine();
		int command = 0;
		try
		{
			command = XPConvert.ToInteger(input);
		}
		catch (Exception e)
		{
			// Use the network if the conversion fails.
			command = 1;
		}

		boolean restrictToLocalHost = false;
		// This follows the same rule as initializeOpenLog: anything but 1 after conversion means
		// local machine only.
		if (1 == command)
		{
			restrictToLocalHost = false;
		}
		else
		{
			restrictToLocalHost = true;
		}

		// Reconfigure the service.
		service.Reconfigure(applicationName, restrictToLocalHost);
	}

	///////////////////////////////////////////////////////////////////////////////////
	// Module Methods
	///////////////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) throws Exception
	{
		// Output a welcome message.
		XPSystem.Out.WriteLine("OpenLog Test");
		XPSystem.Out.WriteLine("____________\n");
		XPSystem.Out
				.WriteLine("This application will allow you to manually enter messages");
		XPSystem.Out.WriteLine("and see them appear in PTSPY.\n");

		// Ask the user how the OpenLog service should be started.
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("OpenLog Initialization");
		XPSystem.Out.WriteLine("1 = Explicitly initialize OpenLog");
		XPSystem.Out.WriteLine("2 = Default initialize OpenLog");
		XPSystem.Out.WriteLine("3 = Initialize in disabled mode");
		XPSystem.Out.WriteLine("4 = Start automatic continuous tracing");
		XPSystem.Out.WriteLine("5 = Start automatic burst tracing");
		XPSystem.Out.WriteLine("6 = Start continuous tracing with very long error messages.");
		String input = XPSystem.In.ReadLine();
		// Non-numeric input falls back to 2, the default initialization. Any number outside 1 to 6
		// goes to explicit initialization instead.
		int command = 0;
		try
		{
			command = XPConvert.ToInteger(input);
		}
		catch (Exception e)
		{
			// Use the default initialization if the conversion fails.
			command = 2;
		}

		// Initialize the OpenLog Service as commanded by the user.
		switch (command)
		{
			case 1:
			{
				// Explicitly initialize the service.
				initializeOpenLog();
				break;
			}

			case 2:
			{
				// Initialize with an empty application name, using the
				// network.
				OKLogService serviceImpl = new OKLogService();
				serviceImpl.init("", Boolean.FALSE);
				service = serviceImpl;
				break;
			}

			case 3:
			{
				// Create the OpenLog service in do-nothing mode.
				OKLogService serviceImpl = new OKLogService();
				serviceImpl.initAsDoNothing();
				service = serviceImpl;
				break;
			}

			// These methods loop forever, so the break below is not reached. For choices 4 to 6
			// the receiver and the command menu never start.
			case 6:
			case 5:
			case 4:
			{
				// Start continuous tracing with the requested type. Of course
				// these methods will never return.
				if (4 == command)
				{
					ContinuousTracer.startContinuousTracing();
				}
				else if (5 == command)
				{
					ContinuousTracer.startBurstTracing();
				}
				else
				{
					// This is the case for number "6".
					ContinuousTracer.startLongErrorMessageTracing();
				}
				break;
			}

			// This covers 0 and any number below 1 or above 6, and it prompts exactly as choice 1
			// does.
			default:
				// Explicit init if the user makes an invalid choice.
				initializeOpenLog();
				break;
		}

		// Start the receiver.
		startReceiver();

		// Select the test.java component and create a logger.
		component = service.GetComponent(COMPONENT_NAME);
		// Every switch branch that returns sets service first, which the component lookup just
		// above depends on.
		logger = service.GetLogger(component, OpenLogDriverApp.class);

		// Wait for commands from the user.
		boolean bContinue = true;
		while (bContinue)
		{
			// Show the user the available commands.
			XPSystem.Out.WriteLine("\nCurrent component = " + component.GetName() + ".\n");
			XPSystem.Out.WriteLine("1 = Send a message");
			XPSystem.Out.WriteLine("2 = Switch to a new component");
			XPSystem.Out.WriteLine("3 = Create a new group");
			XPSystem.Out.WriteLine("4 = Change application name.");
			XPSystem.Out.WriteLine("5 = Listen for messages from a sender");
			XPSystem.Out.WriteLine("6 = Quit");
			XPSystem.Out.Write("Enter a command: ");
			input = XPSystem.In.ReadLine();
			// Non-numeric input becomes 3 and opens the create-group prompt rather than quitting.
			command = 0;

			// Determine the user's command.
			try
			{
				command = XPConvert.ToInteger(input);
			}
			catch (Exception e)
			{
				// Create a new group if the input is invalid.
				command = 3;
			}

			// Dispatch the user's command.
			switch (command)
			{
				case 1:
					sendMessage();
					break;
				case 2:
					switchComponents();
					break;
				case 3:
					createGroup();
					break;
				case 4:
					changeName();
					break;
				case 5:
					addListener();
					break;
				// 6 quits, and so does any other unlisted number, including 0 and negatives.
				default:
					bContinue = false;
					break;
			}
		}

		// Say goodbye to the user.
		XPSystem.Out.WriteLine("Goodbye");
	}
}
