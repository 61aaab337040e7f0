// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openfoundation.util;

public class XPThread
{
	public static void Sleep(int milliseconds) throws InterruptedException
	{
		Thread.sleep(milliseconds);
	}
}
