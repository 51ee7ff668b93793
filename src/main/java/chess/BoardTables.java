/*
 * Builds once, when the class loads, bitboard attack masks for each piece type on each square,
 * plus 64x64 masks of the squares between and beyond two squares on a shared line. A square index
 * is rank*8+file. Every public table comes from walking a 10x10 mailbox whose one-cell border
 * stops rays at the edge. The static block also uses a 0x88 layout and fillSlidingAttacks to build
 * per-piece chains of target squares in local arrays.
 */
package chess;

import bitboard.BitBoard;

/**
 * Precomputed attack and ray tables for 64-square bitboards.
 * <p>
 * Provides direction offsets, per-square attack masks for pawns, knights,
 * bishops, rooks, queens and kings, and per-pair masks of the squares
 * between and beyond two squares on a common line.
 */
public final class BoardTables {
	/**
	 * Each entry holds the squares a pawn there captures: s+7 and s+9 for white, s-7 and s-9 for
	 * black, leaving out any capture that would cross a board edge.
	 */
	public static final long[] whitePawnAttacks;
	public static final long[] blackPawnAttacks;
	public static final long[] knightAttacks;
	public static final long[] bishopAttacks;
	public static final long[] rookAttacks;
	public static final long[] queenAttacks;
	public static final long[] kingAttacks;

	/**
	 * Both are 0 for a == b and for pairs on no common rank, file or diagonal.
	 */
	public static final long[][] squaresBetween;
	public static final long[][] squaresBeyond;

	/**
	 * These are mailbox offsets on the 10-wide grid: +1 is one file right and +10 one rank up, so
	 * +9 and +11 are the upward diagonals.
	 */
	public static final int[] queenDirections      = {1, -1, 10, -10, 9, -9, 11, -11};
	public static final int[] knightOffsets        = {19, 21, -19, -21, 12, 8, -12, -8};
	public static final int[] diagonalOffsets      = {9, -9, 11, -11};
	public static final int[] orthogonalOffsets    = {1, -1, 10, -10};
	public static final int[] kingOffsets          = {-11, -10, -9, -1, 1, 9, 10, 11};

	/**
	 * These are 0x88 offsets, where +16 is one rank and +1 one file; for example, knight step 14
	 * is one rank up and two files left.
	 */
	public static final int[] knightSteps          = {14, 31, 33, 18, -14, -31, -33, -18};
	public static final int[] kingSteps            = {-1, 15, 16, 17, 1, -17, -16, -15};

	public static final int[] bishopDirections = {15, 17, -15, -17};
	public static final int[] rookDirections   = {16, 1, -16, -1};

	/*
	 * Initialize all tables once at class load time.
	 */
	static {
		// Chains are indexed [piece][from][current]: [from][from] is the first target and each
		// entry gives the target after current, with -1 ending the chain. Index 1 uses +17 then
		// +15 and index 7 uses -17 then -15. Index 2 holds knight steps, 6 king steps, and 3 to 5
		// bishop, rook and queen rays.
		byte[][][] slideNext         = new byte[8][64][64];
		byte[][][] slideNextOnRay = new byte[8][64][64];
		// rayStep[from][cur] is the square after cur going away from from along their shared line;
		// it is -1 at the edge or when the squares share no line.
		byte[][] rayStep = new byte[64][64];
		final int[] queenSteps       = {16, 1, -16, -1, 15, 17, -15, -17};

		squaresBetween = new long[64][64];
		squaresBeyond = new long[64][64];
		whitePawnAttacks = new long[64];
		blackPawnAttacks = new long[64];
		knightAttacks    = new long[64];
		bishopAttacks    = new long[64];
		rookAttacks      = new long[64];
		queenAttacks     = new long[64];
		kingAttacks      = new long[64];

		byte[] boardIndex = new byte[128];
		// Off-board 0x88 indices stay 127. In an on-board index, bits 0-2 are the file and bits
		// 4-6 the rank, so 0x34 (rank 3, file 4) maps to 24|4 = 28.
		for (int i = 0; i < 128; i++) boardIndex[i] = 127;
		for (int i = 0; i < 128; i++) if ((i & 0x88) == 0) boardIndex[i] = (byte) ((i & 0x07) | ((i & 0x70) >> 1));

		for (int dir = 1; dir <= 7; dir++) for (int from0 = 0; from0 < 64; from0++) for (int to0 = 0; to0 < 64; to0++) {
			slideNext[dir][from0][to0] = -1;
			slideNextOnRay[dir][from0][to0] = -1;
		}
		for (int from0 = 0; from0 < 64; from0++) for (int to0 = 0; to0 < 64; to0++) rayStep[from0][to0] = -1;

		for (int sq0x88 = 0; sq0x88 < 128; sq0x88++) if ((sq0x88 & 0x88) == 0) {
			int prevDiag1 = sq0x88;
			// If +17 is off the board, prevDiag1 stays on the start square, so the +15 target
			// becomes the first entry; from 0x07, +17 = 0x18 is off and [7][7] becomes g2.
			if (((sq0x88 + 17) & 0x88) == 0) {
				prevDiag1 = sq0x88 + 17;
				slideNext[1][boardIndex[sq0x88]][boardIndex[sq0x88]] = boardIndex[prevDiag1];
				slideNextOnRay[1][boardIndex[sq0x88]][boardIndex[sq0x88]] = boardIndex[prevDiag1];
			}
			if (((sq0x88 + 15) & 0x88) == 0) {
				slideNext[1][boardIndex[sq0x88]][boardIndex[prevDiag1]] = boardIndex[sq0x88 + 15];
				slideNextOnRay[1][boardIndex[sq0x88]][boardIndex[prevDiag1]] = boardIndex[sq0x88 + 15];
			}
		}
		for (int sq0x88 = 0; sq0x88 < 128; sq0x88++) if ((sq0x88 & 0x88) == 0) {
			int prevDiag1 = sq0x88;
			if (((sq0x88 - 17) & 0x88) == 0) {
				prevDiag1 = sq0x88 - 17;
				slideNext[7][boardIndex[sq0x88]][boardIndex[sq0x88]] = boardIndex[prevDiag1];
				slideNextOnRay[7][boardIndex[sq0x88]][boardIndex[sq0x88]] = boardIndex[prevDiag1];
			}
			if (((sq0x88 - 15) & 0x88) == 0) {
				slideNext[7][boardIndex[sq0x88]][boardIndex[prevDiag1]] = boardIndex[sq0x88 - 15];
				slideNextOnRay[7][boardIndex[sq0x88]][boardIndex[prevDiag1]] = boardIndex[sq0x88 - 15];
			}
		}
		for (int sq0x88 = 0; sq0x88 < 128; sq0x88++) if ((sq0x88 & 0x88) == 0) {
			int prevDiag1 = sq0x88;
			// Each on-board step is linked from the previous target, so off-board steps are
			// skipped and the last target's entry stays -1.
			for (int i = 0; i < knightSteps.length; i++)
				if (((sq0x88 + knightSteps[i]) & 0x88) == 0) {
					slideNext[2][boardIndex[sq0x88]][boardIndex[prevDiag1]] =
							boardIndex[sq0x88 + knightSteps[i]];
					slideNextOnRay[2][boardIndex[sq0x88]][boardIndex[prevDiag1]] =
							boardIndex[sq0x88 + knightSteps[i]];
					prevDiag1 = sq0x88 + knightSteps[i];
				}
		}
		for (int sq0x88 = 0; sq0x88 < 128; sq0x88++) if ((sq0x88 & 0x88) == 0) {
			int prevDiag1 = sq0x88;
			for (int i = 0; i < kingSteps.length; i++)
				if (((sq0x88 + kingSteps[i]) & 0x88) == 0) {
					slideNext[6][boardIndex[sq0x88]][boardIndex[prevDiag1]] =
							boardIndex[sq0x88 + kingSteps[i]];
					slideNextOnRay[6][boardIndex[sq0x88]][boardIndex[prevDiag1]] =
							boardIndex[sq0x88 + kingSteps[i]];
					prevDiag1 = sq0x88 + kingSteps[i];
				}
		}
		fillSlidingAttacks(bishopDirections, slideNext[3], slideNextOnRay[3], boardIndex);
		fillSlidingAttacks(rookDirections,   slideNext[4], slideNextOnRay[4], boardIndex);
		fillSlidingAttacks(queenSteps,       slideNext[5], slideNextOnRay[5], boardIndex);
		for (int sq0x88 = 0; sq0x88 < 128; sq0x88++) if ((sq0x88 & 0x88) == 0) {
			for (int d = 0; d < 8; d++) {
				int t = sq0x88 + queenSteps[d];
				if ((t & 0x88) != 0) continue;
				int cur = t;
				while (((cur + queenSteps[d]) & 0x88) == 0) {
					int next = cur + queenSteps[d];
					rayStep[boardIndex[sq0x88]][boardIndex[cur]] = boardIndex[next];
					cur = next;
				}
			}
		}

		final long[] kAtt = kingAttacks, rAtt = rookAttacks, bAtt = bishopAttacks, nAtt = knightAttacks;
		final long[][] past = squaresBeyond, between = squaresBetween;
		final long[] qAtt = queenAttacks, pbAtt = blackPawnAttacks, pwAtt = whitePawnAttacks;

		/*
		 * Mailbox representation on a 10x10 board with a one-cell border:
		 * - `offBoard[cell]`: true for border cells
		 * - `mailbox[cell]`: 0..63 board square index of an on-board cell (0 for border cells)
		 * - `square64[square]`: mailbox cell of a 0..63 board square
		 */
		final boolean[] offBoard = new boolean[100];
		final int[] mailbox = new int[100];
		final int[] square64 = new int[64];

		for (int i = 0; i < 100; i++) {
			offBoard[i] = false;
			mailbox[i] = 0;
		}
		for (int i = 0; i < 64; i++) square64[i] = 0;
		// Cell i + j*10 maps to square (j-1)*8 + (i-1), so cell 11 is square 0 and cell 88 is
		// square 63.
		for (int i = 0; i < 10; i++) {
			offBoard[i] = true;
			offBoard[i + 90] = true;
			offBoard[i * 10] = true;
			offBoard[i * 10 + 9] = true;
			for (int j = 0; j < 10; j++) {
				int sq0 = i - 1;
				int rr0 = j - 1;
				if (sq0 < 0 || rr0 < 0 || sq0 >= 8 || rr0 >= 8) continue;
				int msq = i + j * 10;
				int s64 = rr0 * 8 + sq0;
				square64[s64] = msq;
				mailbox[msq] = s64;
			}
		}
		for (int i = 0; i < 64; i++) {
			for (int j = 0; j < 64; j++) {
				between[i][j] = 0L;
				past[i][j] = 0L;
			}
			pwAtt[i] = 0L;
			pbAtt[i] = 0L;
			nAtt[i] = 0L;
			bAtt[i] = 0L;
			rAtt[i] = 0L;
			qAtt[i] = 0L;
			kAtt[i] = 0L;
		}
		for (int cell = 0; cell < 100; cell++) {
			int sq = mailbox[cell];
			if (offBoard[cell]) continue;
			for (int dir = 0; dir < 8; dir++) {
				int off1 = queenDirections[dir];
				// `to` walks outward: squaresBetween[sq][to] collects the squares strictly between,
				// squaresBeyond[sq][to] those past `to` up to the edge. Adjacent squares get an
				// empty between mask; squares off every line stay 0.
				int scan = cell + off1, from = scan;
				while (!offBoard[from]) {
					int to = mailbox[from];
					// From a1 (cell 11) along +1, to = c1 gives between = b1 and beyond = d1..h1.
					for (int scan2 = scan; scan2 != from; scan2 += off1) between[sq][to] |= BitBoard.squareMasks[mailbox[scan2]];
					from += off1;
					int beyond = from;
					while (!offBoard[beyond]) {
						past[sq][to] |= BitBoard.squareMasks[mailbox[beyond]];
						beyond += off1;
					}
				}
			}
			for (int dir = 0; dir < diagonalOffsets.length; dir++) {
				int off = diagonalOffsets[dir];
				int from = cell + off;
				while (!offBoard[from]) {
					bAtt[sq] |= BitBoard.squareMasks[mailbox[from]];
					qAtt[sq] |= BitBoard.squareMasks[mailbox[from]];
					from += off;
				}
			}
			for (int dir = 0; dir < orthogonalOffsets.length; dir++) {
				int off = orthogonalOffsets[dir];
				int from = cell + off;
				while (!offBoard[from]) {
					rAtt[sq] |= BitBoard.squareMasks[mailbox[from]];
					qAtt[sq] |= BitBoard.squareMasks[mailbox[from]];
					from += off;
				}
			}
			// The range check is needed because ±19 and ±21 can reach past the border rows, for
			// example a1 - 21 = -10; a sideways overshoot lands on border column 0 or 9.
			for (int dir = 0; dir < knightOffsets.length; dir++) {
				int from = cell + knightOffsets[dir];
				if (from < 0 || from >= 100 || offBoard[from]) continue;
				nAtt[sq] |= BitBoard.squareMasks[mailbox[from]];
			}
			for (int dir = 0; dir < kingOffsets.length; dir++) {
				int from = cell + kingOffsets[dir];
				if (from < 0 || from >= 100 || offBoard[from]) continue;
				kAtt[sq] |= BitBoard.squareMasks[mailbox[from]];
			}
			// The border test drops captures that would wrap to the other edge, so an a-file pawn
			// gets only s+9.
			if (!offBoard[cell + 9]) pwAtt[sq] |= BitBoard.squareMasks[sq + 7];
			if (!offBoard[cell + 11]) pwAtt[sq] |= BitBoard.squareMasks[sq + 9];
			if (!offBoard[cell - 9]) pbAtt[sq] |= BitBoard.squareMasks[sq - 7];
			if (!offBoard[cell - 11]) pbAtt[sq] |= BitBoard.squareMasks[sq - 9];
		}
	}

	/**
	 * Fills the slider traversal tables for the given directions.
	 *
	 * @param dirs 0x88 direction list for the slider (bishop / rook / queen)
	 * @param next output table: [from][square] -> next square to visit
	 * @param nextAfter output table: [from][square] -> first square of the next direction
	 * @param boardIndex conversion table from 0x88 to 0..63
	 */
	public static void fillSlidingAttacks(int[] dirs,
										   byte[][] next, byte[][] nextAfter,
										   byte[] boardIndex) {
		// Directions are taken in list order, skipping any whose first step leaves the board. Each
		// ray square links to the next square on the ray. The ray's last square links to the first
		// square of the next usable direction, which nextAfter also stores for every square of the
		// ray.
		for (int from = 0; from < 128; from++) if ((from & 0x88) == 0) {
			boolean first = true;
			for (int i = 0; i < dirs.length; i++) {
				int current0 = from + dirs[i];
				if ((current0 & 0x88) != 0) continue;
				int j = i + 1;
				int after = -1;
				// For a rook on a1, after = b1, so next[a1][a8] = b1 and nextAfter[a1][a2..a8] =
				// b1; the rightward ray has no later usable direction, so next[a1][h1] is left
				// unchanged.
				while (j < dirs.length) {after = from + dirs[j]; if ((after & 0x88) == 0) break; j++;}
				if (first) {
					first = false;
					next[boardIndex[from]][boardIndex[from]] = boardIndex[current0];
				}
				while (true) {
					int nextCell = current0 + dirs[i];
					if ((nextCell & 0x88) != 0) {
						if (j < dirs.length) {
							next[boardIndex[from]][boardIndex[current0]] = boardIndex[after];
							nextAfter[boardIndex[from]][boardIndex[current0]] = boardIndex[after];
						}
						break;
					}
					next[boardIndex[from]][boardIndex[current0]] = boardIndex[nextCell];
					if (j < dirs.length) {
						nextAfter[boardIndex[from]][boardIndex[current0]] = boardIndex[after];
					}
					current0 = nextCell;
				}
			}
		}
	}
}
