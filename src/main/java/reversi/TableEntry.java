package reversi;

/**
 * Reversi transposition table entry
 *
 */
public final class TableEntry {
	public long black;
	public long white;
	public int move;
	
	public short score;
	// low 14 bits hold the depth, the top two bits the bound type
	public short depthBound;
	
	public final void store(final long white, final long black, final int move, final int depth, final int score, final int alpha, final int beta){
		this.white = white;
		this.black = black;
		this.move = move;
		
		// Scores outside the short range are truncated.
		this.score = (short)score;
		this.depthBound = (short)(depth & 0x3fff);
		// 0x4000 marks an upper bound (failed low), 0x8000 a lower bound (failed high) and 0xc000
		// an exact score. Depths above 16383 lose their high bits.
		if (score <= alpha) {
			this.depthBound |= 0x4000;
		} else if (score >= beta) {
			this.depthBound |= 0x8000;
		} else {
			this.depthBound |= 0xc000;
		}
	}
}
