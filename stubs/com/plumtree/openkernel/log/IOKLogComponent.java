// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openkernel.log;

public interface IOKLogComponent
{
	String GetName();

	boolean IsDebugEnabled();

	/** Turns every level on or off. */
	void EnableAllLevels(boolean enable);
}
