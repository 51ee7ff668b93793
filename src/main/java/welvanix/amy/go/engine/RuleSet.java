/*
 * Holds the board side length, 19 unless given.
 */
package welvanix.amy.go.engine;

public class RuleSet
{
	private int size;

	public RuleSet()
	{
		this(19);
	}

	public RuleSet(int theSize)
	{
		size = theSize;
	}

	public int getBoardSize()
	{
		return size;
	}
}
