/*
 * Two colour constants compared by identity. Elsewhere null stands for an empty point.
 */
package welvanix.amy.go.engine;

public final class Stone
{
	public static final Stone WHITE = new Stone();
	public static final Stone BLACK = new Stone();

	private Stone()
	{
	}
}
