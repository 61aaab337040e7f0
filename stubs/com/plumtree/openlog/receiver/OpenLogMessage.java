// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openlog.receiver;

public class OpenLogMessage
{
	private final String message;

	OpenLogMessage(String message)
	{
		this.message = message;
	}

	/** The text that was logged. */
	public String GetMessage()
	{
		return message;
	}
}
