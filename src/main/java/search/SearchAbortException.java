package search;

/**
 * Thrown inside a search when its clock has stopped it; the iterative search catches it and keeps
 * the best move of the last finished depth.
 */
public final class SearchAbortException extends Exception {
}
