/*
 * Checked exception from GoBoard.doMove for an occupied point, a ko retake or a suicide.
 */
package welvanix.amy.go.engine;

public class IllegalMoveException extends Exception
{
	public IllegalMoveException()
	{
	}

	public IllegalMoveException(String message)
	{
		super(message);
	}
}
