// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openlog.receiver;

public interface OpenLogReceiverInterface
{
	void OnMessageReceived(OpenLogMessage message);
}
