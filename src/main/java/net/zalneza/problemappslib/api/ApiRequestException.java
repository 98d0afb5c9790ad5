/*
 * Unchecked exception carrying only a message about a failed API request.
 */
package net.zalneza.problemappslib.api;

public final class ApiRequestException extends RuntimeException
{
	public ApiRequestException(String message)
	{
		super(message);
	}
}
