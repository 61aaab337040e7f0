// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openkernel.log;

import java.io.IOException;

public interface IOKLogService
{
	/** The component of this name; the same name gives the same component. */
	IOKLogComponent GetComponent(String name);

	IOKLogger GetLogger(IOKLogComponent component, Class<?> loggerClass);

	/** The group of this name, made once; the same name gives the same group. */
	Object GetGroup(String name);

	/** Moves the running service to a new application name and binding. */
	void Reconfigure(String applicationName, boolean restrictToLocalHost) throws IOException;
}
