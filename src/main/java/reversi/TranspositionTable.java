package reversi;

/**
 * Reversi Transposition table
 *
 * Each index has two slots: the first slot is replaced when the new depth is greater than its stored depth, otherwise the second slot is tried the same way.
 */
public final class TranspositionTable {
	public final int mask;
	public final int size;
	public final TableEntry[] entries;
	
	public TranspositionTable(final int bitSize){
		// bitSize 20 gives 1,048,576 entries and mask 0xFFFFF.
		size = (1 << bitSize);
		mask = size - 1;
		entries = new TableEntry[size];
		for (int i = 0; i < size; i++) {
			entries[i] = new TableEntry();
		}
	}
	
	/**
	 * Probe a TT
	 *
	 * @param	board position to probe
	 * @return entry if found, null if not found
	 */
	public final TableEntry probe(final Board board){
		final int index1 = (int)(board.key & mask);
		// The second slot is the next entry, wrapping to 0 at the end of the table.
		final int index2 = (index1 + 1) & mask;
		
		TableEntry entry = entries[index1];
		// Entries are matched on both full bitboards rather than on the hash key.
		if (entry != null && entry.white == board.white && entry.black == board.black) {
			return entry;
		}
		
		entry = entries[index2];
		if (entry != null && entry.white == board.white && entry.black == board.black) {
			return entry;
		}
		
		return null;
	}
	
	/**
	 * Stores an entry to table.
	 * @param board Board
	 * @param move Best move
	 * @param depth Search depth
	 * @param score Node' calculated score
	 * @param alpha Original search window
	 * @param beta Original search window
	 */
	public final void store(final Board board, final int move, final int depth, final int score, final int alpha, final int beta){
		final int index1 = (int)(board.key & mask);
		final int index2 = (index1 + 1) & mask;
		
		TableEntry entry = entries[index1];
		// Fresh entries hold depth 0, so any store of depth 1 or more fills them. A store no
		// deeper than either slot is dropped.
		if (depth > (entry.depthBound & 0x3fff)) {
			entry.store(board.white, board.black, move, depth, score, alpha, beta);
			return;
		}
		
		entry = entries[index2];
		if (depth > (entry.depthBound & 0x3fff)) {
			entry.store(board.white, board.black, move, depth, score, alpha, beta);
		}
	}
}
