package chess;

/**
 * Small mutable square coordinate helper.
 */
public final class Square {
	/**
	 * Public and mutable; no range is enforced on rank or file.
	 */
	public int rank;
	public int file;
}
