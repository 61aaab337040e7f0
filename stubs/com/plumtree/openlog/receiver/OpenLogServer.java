// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openlog.receiver;

/**
 * A sender that this receiver listens to, known by its application name.
 */
public class OpenLogServer
{
	private final String applicationName;

	OpenLogServer(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public OpenLogServerComponent GetServerComponent(String componentName)
	{
		return new OpenLogServerComponent(applicationName, componentName);
	}
}
