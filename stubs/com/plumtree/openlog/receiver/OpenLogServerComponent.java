// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openlog.receiver;

import java.io.IOException;

/**
 * A component of a sender, by name; the sender makes it if it has none of that name yet.
 */
public class OpenLogServerComponent
{
	private final String applicationName;
	private final String componentName;

	OpenLogServerComponent(String applicationName, String componentName)
	{
		this.applicationName = applicationName;
		this.componentName = componentName;
	}

	/** Asks the sender to set the Debug level of this component. */
	public void EnableDebug(boolean enable) throws IOException
	{
		OpenLogClientService.request(applicationName, "Debug\n" + enable + "\n" + componentName);
	}
}
