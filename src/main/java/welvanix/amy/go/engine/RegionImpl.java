/*
 * Mutable region whose sets are returned directly, so BlockBuilder fills them through the getters.
 */
package welvanix.amy.go.engine;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

class RegionImpl implements Region
{
	private Set points = new HashSet();
	private Set adjacentRegions = new HashSet();
	private Set liberties = new HashSet();
	/**
	 * Null for an empty region.
	 */
	private Stone color;

	public RegionImpl(Stone color)
	{
		this.color = color;
	}

	public Collection getPoints()
	{
		return points;
	}

	public Stone getColor()
	{
		return color;
	}

	public Collection getAdjacentRegions()
	{
		return adjacentRegions;
	}

	public Collection getLiberties()
	{
		return liberties;
	}
}
