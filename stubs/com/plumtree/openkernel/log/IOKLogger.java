// Stand-in for the logging library, which can't be had here: only what the driver calls.
package com.plumtree.openkernel.log;

/**
 * Each call is sent only when its component has that call's level on.
 */
public interface IOKLogger
{
	void Debug(String text);

	void Info(String text);

	void Warn(String text);

	void Error(String text);

	void Fatal(String text);

	void Action(String text);

	void FunctionBegin(String functionName);

	void FunctionEnd(String functionName);

	/** The start value for PerformanceEnd: the time in milliseconds. */
	long PerformanceBegin();

	/** Sends the text with the milliseconds since start. */
	void PerformanceEnd(String text, long start);
}
