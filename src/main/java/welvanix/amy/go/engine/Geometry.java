/*
 * Builds the point set of a size by size square grid and maps each point to its orthogonal
 * neighbours. A corner has 2 neighbours, an edge point 3 and an inner point 4. Both collections
 * are handed out as unmodifiable views.
 */
package welvanix.amy.go.engine;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * This class represents the go board's geometry.  Currently,
 * it's just a square board with no stars.
 */
public class Geometry
{
	private Collection points;
	private Map adjacentPoints;

	public Geometry(int size)
	{
		HashSet tmp = new HashSet();
		int x, y;
		for (x = 0; x < size; x++)
			for (y = 0; y < size; y++)
				tmp.add(new Point(x, y));

		points = Collections.unmodifiableCollection(tmp);

		adjacentPoints = new HashMap();
		for (x = 0; x < size; x++)
			for (y = 0; y < size; y++)
			{
				Point p = new Point(x, y);
				Collection adj = new HashSet();
				// The view is stored before the neighbours are added. It still shows them because
				// it wraps the same set.
				adjacentPoints.put(p, Collections.unmodifiableCollection(adj));
				if (x > 0) adj.add(new Point(x - 1, y));
				if (x + 1 < size) adj.add(new Point(x + 1, y));
				if (y > 0) adj.add(new Point(x, y - 1));
				if (y + 1 < size) adj.add(new Point(x, y + 1));
			}
	}

	public Collection getPoints()
	{
		return points;
	}

	public Collection getAdjacentPoints(Point thePoint)
	{
		// Yields null for a point not on the grid.
		return (Collection)adjacentPoints.get(thePoint);
	}
}
