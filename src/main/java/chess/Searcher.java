package chess;

import search.SearchAbortException;

/**
 * Search interface implemented by engine search strategies.
 */
public interface Searcher {
	/**
	 * Implementations may abandon a search midway by throwing SearchAbortException.
	 */
	public int search(int depth, int alpha, int beta) throws SearchAbortException;

	public int getNodeCount();

	public void reset();
}
