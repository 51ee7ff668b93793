package welvanix.amy.go.engine;

import java.util.Collection;

/**
 * This interface represents a collection of points on the board which
 * are regarded as a unit when determining life and death.
 */
public interface Region
{
	/**
	 * An empty region has a null colour. The returned collections are the region's own sets.
	 */
	public Collection getPoints();
	public Stone getColor();

	/**
	 * Get all regions that are adjacent to this region.  These
	 * are regions of a different color, including empty regions.
	 */
	public Collection getAdjacentRegions();

	/**
	 * Get all empty points adjacent to this region.
	 */
	public Collection getLiberties();
}
