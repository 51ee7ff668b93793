package reversi;

import bitboard.BitBoard;
import chess.BoardTables;
import movegen.MoveList;
import java.util.ArrayList;

/**
 * Reversi board stored as white and black bitboards, with a state history for undo.
 */
public final class Board {
	
	/**
	 * Snapshot of everything that play and pass change except the side to move, which undo toggles
	 * instead.
	 */
	public final static class BoardState {
		public long white;
		public long black;
		public long key;
		public int lastMove;
	}
	
	/**
	 * Indexed by depth. Slots are reused and overwritten, never removed.
	 */
	public final ArrayList history = new ArrayList();
	public long key;
	public long white;
	public long black;
	public boolean whiteToMove;
	/**
	 * 255 marks that no disc was placed, as after a pass.
	 */
	public int lastMove = 255;
	public int depth = 0;
	
	public Board(long white, long black, boolean whiteToMove){
		this.white = white;
		this.black = black;
		this.whiteToMove = whiteToMove;
	}

	/**
	 * Parses the board position.
	 * @param s position string: side to move, a comma and 64 squares
	 * @return board object
	 */
	public static Board parse(String s) throws Exception {
		// Length 66 is the side letter, the comma and 64 squares, e.g. "w," followed by 64
		// characters.
		if (s == null || s.length() != 66) {
			throw new Exception("Invalid data");
		}
	
		String[] substrs = s.split(",");
		String str = substrs[1];
	
		long white = 0L;
		long black = 0L;
	
		int rank = 0;
		int file = 0;
		
		int square;
		int j = 0;
		
		for (rank = 0; rank <= 7; rank++){
			for (file = 0; file <= 7; file++) {
				// Square index is rank*8+file, so rank 2, file 3 is square 19.
				square = (rank << 3) + file;
				// Any character other than 'w' or 'b' leaves the square empty.
				if (str.charAt(j) == 'w') {
					white |= BitBoard.squareMasks[square];
				} 
				else if (str.charAt(j) == 'b') {
					black |= BitBoard.squareMasks[square];
				}
				j++;
			}
		}				
	
		boolean colour = substrs[0].equals("w");
	
		return new Board(white, black, colour);
	}

	/**
	 * Computes the discs flipped by a move on the given square.
	 * @param square square
	 * @param friendly friendly disks before move
	 * @param enemy enemy disks before move
	 * @return mask of flipped disks
	 */
	public static long computeFlips(int square, long friendly, long enemy){
		int rsquare;
		long capt = 0L;
		// Only friendly discs on a line through the square can bound a run of enemy discs.
		long temp = friendly & BoardTables.queenAttacks[square];
		
		while (temp != 0L) {
			rsquare = BitBoard.bitScan(temp);
			temp &= BitBoard.clearMasks[rsquare];
			final long mask = BoardTables.squaresBetween[rsquare][square]; 
			// The whole run between the two squares must be enemy discs. An adjacent friendly disc
			// gives an empty mask, which adds nothing.
			if (mask == (mask & enemy)) {
				capt |= BoardTables.squaresBetween[rsquare][square];
			}
		}		
		return capt;
	}
	
	/**
	 * Plays given move.
	 * @param square
	 */
	public final void play(final int square){
		// Must come before any change so that undo restores the position from before the move.
		saveState();
		
		final long f;
		if (whiteToMove) {
			f = computeFlips(square, white, black);
		} else {
			f = computeFlips(square, black, white);
		}
		// Flipped discs change colour, so toggling them in both sets moves them from the enemy set
		// to the friendly set.
		white ^= f;
		black ^= f;
		
		if (whiteToMove) {
			white |= BitBoard.squareMasks[square];
		} else {
			black |= BitBoard.squareMasks[square];
		}
		
		lastMove = square;
		
		long flips = f;
		while (flips != 0L) {
			final int index = BitBoard.bitScan(flips);
			flips &= BitBoard.clearMasks[index];
			// A flipped square changes from one colour to the other, so both colour keys for it
			// are toggled.
			key = key ^ ZobristKeys.randomKeys[0][index];
			key = key ^ ZobristKeys.randomKeys[1][index];	
		}
		
		final int c;
		if (whiteToMove) {
			c = 0;
		} else {
			c = 1;
		}
		// the constant toggles the side to move in the hash key
		key = key ^ ZobristKeys.randomKeys[c][square] ^ 0x55aa55aa55aa55aaL;
		
		// c is 0 when white moved, so this hands the move to the other side.
		whiteToMove = c != 0;
		
		depth++;
	}
	
	/**
	 * Saves current board state.
	 */
	public final void saveState(){
		// A slot is appended only when the stack grows deeper than before. Otherwise the existing
		// slot at this depth is overwritten.
		if (history.size() <= depth) {
			history.add(new BoardState());
		}

		final BoardState state = (BoardState) history.get(depth);
		state.white = white;
		state.black = black;
		state.lastMove = lastMove;
		state.key = key;
	}	
	
	
	
	/**
	 * Passes the move.
	 */
	public final void pass(){
		saveState();
		lastMove = 255;
		// Same constant as in play, so a pass changes only the side-to-move part of the key.
		key = key ^ 0x55aa55aa55aa55aaL;
		whiteToMove = !whiteToMove;
		depth++;
	}
	
	/**
	 * Returns list of legal moves.
	 * @param moves move list to fill
	 */
	public final void collectMoves(MoveList moves){
		// addMoves gives a superset of the legal moves, so each candidate is checked with isLegal.
		final MoveList mask = new MoveList();
		addMoves(mask, -1L);
		for (int i = 0; i < mask.count; i++) {
			final int move = mask.moves[i];
			if (isLegal(move)) {
				moves.add(move);
			}
		}
	}
	
	/**
	 * Returns list of pseudo-moves that should be legal.
	 * @param moves move list to fill
	 * @param mask set of moves that you count in the result (apply there further condition if needed)
	 */
	public final void addMoves(MoveList moves, final long mask){
		final long enemy;
		if (whiteToMove) {
			enemy = black;
		} else {
			enemy = white;
		}
		// Candidates are squares next to an enemy disc. Shifting by 8 moves a whole rank, and bits
		// pushed past either end are dropped.
		long temp = enemy << 8;
		long temp2 = enemy >>> 8;
		long mobility = temp | temp2;
		mobility |= BitBoard.shiftTowardsFileA(temp);
		mobility |= BitBoard.shiftTowardsFileA(temp2);
		mobility |= BitBoard.shiftTowardsFileH(temp);
		mobility |= BitBoard.shiftTowardsFileH(temp2);
		mobility |= BitBoard.shiftTowardsFileA(enemy);
		mobility |= BitBoard.shiftTowardsFileH(enemy);
		
		// Occupied squares are never moves.
		mobility = mobility & ~(black | white);
		mobility &= mask;
		
		while(mobility != 0L){
			final int square = BitBoard.bitScan(mobility);
			mobility &= BitBoard.clearMasks[square];
			moves.add(square);
		}
	}
	
	/**
	 * Returns disk count difference.
	 * @return  Count of white disks - count of black disks
	 */
	public final int discDifference(){
		return BitBoard.count(white) - BitBoard.count(black);
	}
	
	/**
	 * Encodes board to readable form.
	 * @return encoded board
	 */
	public final String encode(){
		final StringBuilder str = new StringBuilder();
		if (whiteToMove) {
			str.append("w,");
		} else {
			str.append("b,");
		}
		
		for(int rank = 0; rank <= 7; rank++){
			for(int file = 0; file < 8; file++){
				final int square = (rank << 3) + file;
				if ((white & BitBoard.squareMasks[square]) != 0) {
					str.append("w");
				} else if ((black & BitBoard.squareMasks[square]) != 0) {
					str.append("b");
				} else {
					str.append("_");
				}
			}
		}
		
		return str.toString();
	}
	
	/**
	 * Checks move legality.
	 * @param square
	 * @return true if move is legal
	 */
	public final boolean isLegal(final int square){
		if (((white | black) & BitBoard.squareMasks[square]) != 0L) {
			return false;
		}
		
		final long own, enemy;
		if (whiteToMove) {
			own = white;
			enemy = black;
		} else {
			own = black;
			enemy = white;
		}
		
		long f;
		final long temp = own & BoardTables.queenAttacks[square];
		int rsquare;
		
		f = temp;
		while (f != 0L){
			rsquare = BitBoard.bitScan(f);
			f &= BitBoard.clearMasks[rsquare];
			long mask = BoardTables.squaresBetween[rsquare][square];
			// mask is empty when the friendly disc is adjacent, which flips nothing and so does
			// not make the move legal.
			if (mask != 0L && (mask == (mask & enemy))){ 
				return true;
			}
		}	
		
		return false;
	}
	
	/**
	 * Undoes the previous move.
	 */
	public final void undo(){
		// Restores the state saved at this depth by play or pass. The side to move is not stored,
		// so it is toggled back.
		depth--;
		whiteToMove = !whiteToMove;
		
		final BoardState state = (BoardState) history.get(depth);
		white = state.white;
		black = state.black;
		lastMove = state.lastMove;
		key = state.key;
	}
	
	/**
	 * Returns string representation of board.
	 */
	@Override
	public final String toString(){
		final StringBuffer s = new StringBuffer();
		
		s.append("   +---+---+---+---+---+---+---+---+\n");
		for(int rank = 0; rank <= 7; rank++){
			s.append(' ');
			// 49 is '1', so ranks print as 1 to 8.
			s.append( (char)(rank + 49) );
			s.append(' ');
			for(int file = 0; file < 8; file++){
				s.append('|');
				final int square = (rank << 3) + file;
				if ((white & BitBoard.squareMasks[square]) != 0) {
					s.append(" O ");
				} else if ((black & BitBoard.squareMasks[square]) != 0) {
					s.append(" * ");
				} else {
					s.append("   ");
				}
			}
			s.append("|");
			
			if (rank == 0) {
				if (whiteToMove) {
					s.append(" to move: " + "O");
				} else {
					s.append(" to move: " + "*");
				}
			}
			
			if (rank == 5) {
				s.append(" Disc count white: ");
				s.append(BitBoard.count(white));
			}
			
			if (rank == 6) {
				s.append(" Disc count black: ");
				s.append(BitBoard.count(black));
			}
			
			s.append("\n   +---+---+---+---+---+---+---+---+\n");
		}
		s.append("     a   b   c   d   e   f   g   h\n");
		return s.toString();
	}
}
