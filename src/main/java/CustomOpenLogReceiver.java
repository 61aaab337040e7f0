import com.plumtree.openfoundation.util.XPSystem;
import com.plumtree.openlog.receiver.OpenLogMessage;
import com.plumtree.openlog.receiver.OpenLogReceiverInterface;

/**
 * An example receiver for OpenLog messages. This class will receive the message
 * and then output the message.
 */
class CustomOpenLogReceiver implements OpenLogReceiverInterface
{
	/**
	 * Called with each incoming message once this receiver has been passed to
	 * OpenLogClientService.SetReceiverInterface.
	 * 
	 * @param message
	 *            The message received from a server.
	 */
	public void OnMessageReceived(OpenLogMessage message)
	{
		// Fetch the message itself.
		String messageText = message.GetMessage();

		// Output the message.
		XPSystem.Out.WriteLine("");
		// The blank lines before and after set each message apart, since messages such as the
		// tracer's error text span several lines.
		XPSystem.Out.WriteLine("******* Received a Message:");
		XPSystem.Out.WriteLine(messageText);
		XPSystem.Out.WriteLine("");
	}
}
