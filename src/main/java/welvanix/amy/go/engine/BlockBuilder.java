/*
 * Splits the board into regions, each a maximal orthogonally connected set of points that are all
 * black, all white or all empty. It works by flood filling from any point not yet assigned.
 * Regions are built one at a time. When the fill meets a point of other content, it records that
 * point as a liberty if the point is empty and the region is of stones. If the point already
 * belongs to an earlier region, it links the two regions both ways, so each touching pair is
 * linked once the later one is built.
 */
package welvanix.amy.go.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class BlockBuilder
{
	private Collection regions = new ArrayList();

	public BlockBuilder(GoBoard board)
	{
		buildRegions(board);
	}

	private void buildRegions(GoBoard board)
	{
		Geometry geo = board.getGeometry();
		Collection allPoints = new HashSet(geo.getPoints());
		Map regionByPoint = new HashMap();
		while (allPoints.size() != 0)
		{
			Iterator iter = allPoints.iterator();
			Point p = (Point)iter.next();
			// A null stone marks an empty region, so empty areas are partitioned too.
			Stone stone = board.get(p);
			Region region = new RegionImpl(stone);
			regions.add(region);

			/* Breadth-first search, accumulate points that belong to this
			 * region.
			 */
			region.getPoints().add(p);
			regionByPoint.put(p, region);
			Collection todo = new HashSet();
			todo.addAll(geo.getAdjacentPoints(p));
			Collection done = new HashSet();
			while (todo.size() != 0)
			{
				Iterator tIter = todo.iterator();
				Point q = (Point)tIter.next();
				// A neighbour with different content bounds the region. It goes into done so that
				// later expansions drop it instead of re-examining it.
				if (board.get(q) != stone)
				{
					todo.remove(q);
					done.add(q);

					/* If this point is empty and this region is not,
					 * it constitutes a liberty.
					 */
					if (stone != null && board.get(q) == null)
						region.getLiberties().add(q);

					/* If this is another region, mark it as being adjacent
					 * and vice-versa.
					 */
					Region adjacent = (Region)regionByPoint.get(q);
					if (adjacent != null)
					{
						region.getAdjacentRegions().add(adjacent);
						adjacent.getAdjacentRegions().add(region);
					}

					continue;
				}

				if (region.getPoints().contains(q))
				{
					todo.remove(q);
					continue;
				}

				region.getPoints().add(q);
				regionByPoint.put(q, region);
				todo.addAll(geo.getAdjacentPoints(q));
				todo.removeAll(region.getPoints());
				todo.removeAll(done);
			}

			// All points of the region are removed together, so each point lands in exactly one
			// region.
			allPoints.removeAll(region.getPoints());
		}
	}

	public Collection getRegions()
	{
		return regions;
	}
}
