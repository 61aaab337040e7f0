// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openfoundation.util;

public class XPConvert
{
	/**
	 * The decimal number that the text holds; throws NumberFormatException on anything else.
	 */
	public static int ToInteger(String text)
	{
		return Integer.parseInt(text);
	}
}
