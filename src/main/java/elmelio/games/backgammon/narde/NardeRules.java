/*
 * Generates legal moves in Narde for the side to move. For each die or dice sequence it steps
 * checkers forward through calcValue. Once every checker is home it applies the bearing-off rules.
 * Before that it rejects a move that would leave six occupied points in a row. The main path is
 * getPossibleMoves → getPossibleRoutedMoves, which builds step chains and prunes them in
 * filterMaxMoves, then convertRoutedMoves. The static getAllPossibleDiceMoves variants instead
 * tally, per die value, which points can be reached. Each call reads only the board it is given;
 * the one shared field is the instance returned by get.
 */
package elmelio.games.backgammon.narde;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import elmelio.games.backgammon.BGBaseRules;
import elmelio.games.backgammon.BGBoard;
import elmelio.games.backgammon.BGBoardSide;
import elmelio.games.backgammon.BGConstants;
import elmelio.games.backgammon.BGDiceMoves;
import elmelio.games.backgammon.BGDiceResult;
import elmelio.games.backgammon.BGMove;
import elmelio.games.backgammon.BGRoutedMove;
import elmelio.games.board.FigureColor;

/**
 * Holds no per-game state, so one instance serves any board passed to its methods.
 */
public class NardeRules extends BGBaseRules {
	
	protected NardeRules() {
		
	}
	
	/**
	 * Created lazily by get() and then reused by later calls.
	 */
	protected static NardeRules instance;
	/**
	 * Returns the shared rules object, creating it on the first call.
	 */
	public static BGBaseRules get(){
		if (instance == null || !(instance instanceof NardeRules) ) {
			instance = new NardeRules();
		}
		return instance;
	}
	
	/**
	 * White moves toward index 0. Landing exactly one past 0 bears the checker off, and going
	 * further is invalid. For example, from 3 a die of 4 gives -1, which is collected. A die of 5
	 * gives -2, which is invalid, and a die of 2 gives 1, an ordinary point.
	 */
	private static int calcWValue(int value, int dice){
		int res = value - dice;
		if (res == -1) { res = BGConstants.POS_COLLECTED; }
		else if (res < -1) { res = BGConstants.NARDE_INVALID_POS; }
		return res;
	}
	/**
	 * Black positions at or below NARDE_HEAD_BLACK with no underflow are plain subtraction.
	 * Otherwise the result is remapped so that black's track wraps around the board.
	 */
	private static int calcBValue(int value, int dice){
		int res = value - dice;
		if (value > BGConstants.NARDE_HEAD_BLACK || res < 0) {
			// A move from the low half that goes below 0 continues counting down from
			// NARDE_HEAD_WHITE, so -1 lands on NARDE_HEAD_WHITE itself.
			if (value <= BGConstants.NARDE_HEAD_BLACK && res < 0) { res = BGConstants.NARDE_HEAD_WHITE + res + 1; }
			// After wrapping, landing exactly on NARDE_HEAD_BLACK means borne off, and landing
			// below it means overshoot (invalid). Any other value is a real point.
			res = res == BGConstants.NARDE_HEAD_BLACK ? BGConstants.POS_COLLECTED : res < BGConstants.NARDE_HEAD_BLACK ? BGConstants.NARDE_INVALID_POS : res;
		}
		return res;
	}
	/**
	 * All move generators go through this one dispatch, so both colours share the same collected
	 * and invalid sentinels.
	 */
	private static int calcValue(FigureColor color, int value, int dice){
		return color == FigureColor.WHITE ? calcWValue(value, dice) : calcBValue(value, dice);
	}
	
	/**
	 * Returns an empty list when no dice value is left. Otherwise it builds full routed moves and
	 * reduces them to their first steps, so the result holds only moves playable right now.
	 */
	@Override
	public List<BGMove> getPossibleMoves(BGBoard data, BGDiceResult dice,	boolean allowHeadMove) {
		List<BGMove> moves = new ArrayList<BGMove>();
		if (dice.totalValues() != 0) {
			
			if (dice.valueA != dice.totalValues() && dice.valueB != dice.totalValues()) {
			}
			
			List<BGRoutedMove> rMoves = getPossibleRoutedMoves(data, dice, allowHeadMove);
			
			List<BGMove> converted = convertRoutedMoves(rMoves);
			
			return converted;
		}
		return moves;
	}
	/**
	 * Single-step version that iterates distinct dice values rather than sequences. The blocking
	 * check runs only when isLastDiceValue is set.
	 */
	private List<BGMove> getPossibleMovesHelper(BGBoard data, BGDiceResult dice, boolean allowHeadMove, boolean isLastDiceValue) {
		
		List<BGMove> moves = new ArrayList<BGMove>();
		if (dice.totalValues() != 0) {
			
			int[] diceValues = dice.getDifferentValues();
			
			BGBoardSide activeBoard = data.getActiveSide();
			BGBoardSide passiveBoard = data.getPassiveSide();
			FigureColor activeColor = data.getActiveColor();
			
			if (NardeBoardAnalyser.allInHome(activeBoard)){
				
				int maxDiceValue = Math.max(dice.valueA, dice.valueB);
				// Overshooting bear-off with the higher die is allowed only on the first occupied
				// home point scanned with that die. The flag records that this point has been
				// passed.
				boolean longMoveFound = false;
				int[] homeScope = NardeBoardAnalyser.getHomePosScope(activeBoard);
				
				for (int d = 0; d < diceValues.length; d++){
					
					// Scans from homeScope[1] down, so the first occupied point met is the one the
					// overshoot rule is allowed to use.
					for (int from = homeScope[1]; from >= homeScope[0]; from--){
						if (activeBoard.Positions[from] != 0) {
							
							int res = calcValue(activeColor, from, diceValues[d]);
							if (res == BGConstants.POS_COLLECTED){
								BGMove move = new BGMove(activeColor, from, BGConstants.POS_COLLECTED, diceValues[d]);
								moves.add(move);
							} else if (res > BGConstants.NARDE_INVALID_POS && passiveBoard.Positions[res] == 0){
								BGMove move = new BGMove(activeColor, from, res, diceValues[d]);
								moves.add(move);
							} else if (!longMoveFound && diceValues[d] == maxDiceValue && res == BGConstants.NARDE_INVALID_POS){
								BGMove move = new BGMove(activeColor, from, BGConstants.POS_COLLECTED, maxDiceValue);
								moves.add(move);
							}
							
							if (diceValues[d] == maxDiceValue) {
								longMoveFound = true;
							}
						}
					}
					
				}
			} else {
				// Blocking is tested only for the last die value, so intermediate steps never run
				// the six-in-a-row scan.
				boolean blocked = isLastDiceValue ? getBlocked(activeBoard, passiveBoard, 3) : false;
				for (int d = 0; d < diceValues.length; d++) {
					for (int from = 0; from < 24; from++){
						if (activeBoard.Positions[from] != 0){
							// The head point is skipped unless allowHeadMove is set.
							if (allowHeadMove || !NardeBoardAnalyser.isHeadPos(activeColor, from)){
								BGMove m = calcNonHomeMove(from, blocked, false, activeColor, activeBoard, passiveBoard, diceValues[d]);
								if (m != null) {moves.add(m);}
							}
						}
						
					}
				}
			}
		}
		
		return moves;
	}
	
	/**
	 * Keeps the first step of each routed move. A step is appended only when it is not the same
	 * object as the previous kept step. Steps that are equal but separate objects are both kept.
	 */
	public List<BGMove> convertRoutedMoves(List<BGRoutedMove> rMoves) {
		List<BGMove> moves = new ArrayList<BGMove>();
		for (BGRoutedMove m : rMoves){
			int size = moves.size();
			if (size == 0) { moves.add(m.get(0)); continue; }
			
			// This is a reference comparison, so only adjacent entries are collapsed.
			if (moves.get(size-1) != m.get(0)) {
				moves.add(m.get(0));
			}
		}
		return moves;
	}
	
	/**
	 * Builds every prefix of every dice sequence as its own BGRoutedMove. A two-step route
	 * therefore appears once with one step and once with two. The list is then pruned by
	 * filterMaxMoves unless exactly 14 checkers are home.
	 */
	@Override
	public List<BGRoutedMove> getPossibleRoutedMoves(BGBoard data, BGDiceResult dice, boolean allowHeadMove) {
		
		boolean isLastDiceValue;
		// True when either die alone equals the remaining total. That flag switches off the
		// maximum-move pruning further down.
		if (dice.valueA != dice.totalValues() && dice.valueB != dice.totalValues()) {
			isLastDiceValue = false;
		} else {
			isLastDiceValue = true;
		}
		
		List<BGRoutedMove> moves = new ArrayList<BGRoutedMove>();
		if (dice.totalValues() != 0) {
			
			int[][] diceSeqValues = dice.getValuesSequences();
			
			BGBoardSide activeBoard = data.getActiveSide();
			BGBoardSide passiveBoard = data.getPassiveSide();
			FigureColor activeColor = data.getActiveColor();
			
			int homeCount = NardeBoardAnalyser.countInHome(activeBoard);
			
			boolean allInHome;
			// Home rules apply only when countInHome reports 15. Any other count uses the non-home
			// branch with its blocking rule.
			if (homeCount == 15) {
				allInHome = true;
			} else {
				allInHome = false;
			}
			
			if (allInHome){
				
				int maxDiceValue = Math.max(dice.valueA, dice.valueB);
				
				// One flag per dice sequence, indexed by sd. The flags are shared across all
				// starting points, so only the first occupied point scanned can use the overshoot
				// bear-off.
				boolean[] longMoveFound = new boolean[2];
				int[] homeScope = NardeBoardAnalyser.getHomePosScope(activeBoard);
				
				for (int from = homeScope[1]; from >= homeScope[0]; from--){
					if (activeBoard.Positions[from] != 0) {
						for (int sd = 0; sd < diceSeqValues.length; sd++){
							
							BGRoutedMove rMove = new BGRoutedMove();
							int nFrom = from;
							// Each die in the sequence continues from where the previous step
							// landed (nFrom). The chain stops as soon as a step is impossible.
							for (int d = 0; d < diceSeqValues[sd].length; d++){
								int diceValue = diceSeqValues[sd][d];
								
								int res = calcValue(activeColor, nFrom, diceValue);
								BGMove move = null;
								if (res == BGConstants.POS_COLLECTED){
									move = new BGMove(activeColor, nFrom, BGConstants.POS_COLLECTED, diceValue);
								} else if (res > BGConstants.NARDE_INVALID_POS && passiveBoard.Positions[res] == 0){
									move = new BGMove(activeColor, nFrom, res, diceValue);
								} else if (!longMoveFound[sd] && diceValue == maxDiceValue && res == BGConstants.NARDE_INVALID_POS){
									move = new BGMove(activeColor, nFrom, BGConstants.POS_COLLECTED, maxDiceValue);
								}
								
								// Set after the first step is evaluated, whether or not it
								// succeeded. Later steps and later starting points in this
								// sequence cannot overshoot.
								longMoveFound[sd] = true;
								
								if (move == null) { break; }
								
								nFrom = move.ToPos;
								
								// Copying before adding keeps each earlier prefix, already in the
								// list, unchanged.
								rMove = rMove.getCopy();
								rMove.add(move);
								moves.add(rMove);
								
								// A checker that has left the board cannot take further steps, so
								// the chain ends here.
								if (res == BGConstants.NARDE_INVALID_POS || res == BGConstants.POS_COLLECTED) { break; }
								
							}
						}
					}
					
				}
			} else {
				// The blocking result drives the six-in-a-row test; filterMaxMoves still receives
				// the flag above.
				boolean blocked = getBlocked(activeBoard, passiveBoard, 3);
				
				for (int from = 0; from < 24; from++){
					if (activeBoard.Positions[from] != 0){
						// The first head point met is skipped. The flag is then flipped, so the
						// skip happens at most once per call.
						if (!allowHeadMove && NardeBoardAnalyser.isHeadPos(activeColor, from)){
							allowHeadMove = true;
							continue;
						}
						for (int sd = 0; sd < diceSeqValues.length; sd++){
							
							BGRoutedMove rMove = new BGRoutedMove();
							int nFrom = from;
							for (int d = 0; d < diceSeqValues[sd].length; d++){
								// The six-in-a-row test applies only to the final step of a
								// sequence. From the second step on, the origin is treated as
								// temporary (d > 0), so its single checker still counts as
								// occupying it.
								BGMove m = calcNonHomeMove(nFrom, blocked && d + 1 == diceSeqValues[sd].length, d > 0, activeColor, activeBoard, passiveBoard, diceSeqValues[sd][d]);
								if (m == null) { break; }
								nFrom = m.ToPos;
								
								rMove = rMove.getCopy();
								rMove.add(m);
								moves.add(rMove);
							}
						}
					}
				}
			}
			
			// With exactly 14 checkers home, all generated routes are returned unfiltered.
			if (homeCount != 14){
				filterMaxMoves(moves, dice, diceSeqValues, isLastDiceValue);
			}
			
		}
		
		return moves;
	}
	
	/**
	 * Pruning runs only for a non-double, when more than one route exists and more than one
	 * maximal move remains. If some sequence's first die has no single-step move, all single-step
	 * routes are dropped in favour of multi-step ones.
	 */
	protected void filterMaxMoves(List<BGRoutedMove> moves, BGDiceResult dice, int[][] diceSeqValues, boolean isLastDiceValue) {
		// maximum move
		if (!dice.isDouble && !isLastDiceValue && moves.size() != 1 && !checkOneMaxMove(moves)){
			for (int sd = 0; sd < diceSeqValues.length; sd++){
				int count = checkMovesCountForDice(moves, diceSeqValues[sd]);
				// A count of 1 has already removed the matching second-die move inside
				// checkMovesCountForDice. A count of 2 leaves the list as it is.
				if (count < 2) {
					if (count == 0) { this.filterMaxRoutedMoves(moves); return; }
				}
			}
		}
	}
	/**
	 * Returns true if there is at most one maximum move.
	 * With two single-step moves, the one with the smaller dice value is removed.
	 */
	protected boolean checkOneMaxMove(List<BGRoutedMove> moves){
		if (moves.size() > 2) { return false; }
		if (moves.size() == 1 || moves.size() == 0) { return true;}
		BGRoutedMove one = moves.get(0);
		BGRoutedMove two = moves.get(1);
		// With two single-step moves, the lower die is removed. For example, values 5 and 2 leave
		// only the 5, while 4 and 4 leave both and still return true.
		if (one.size() == 1 && two.size() == 1){
			if (one.get(0).Value > two.get(0).Value) { moves.remove(two); }
			if (one.get(0).Value < two.get(0).Value) { moves.remove(one); }
			return true;
		}
		return false;
	}
	/**
	 * Counts single-step routes using seq[0], stopping at 2. When exactly one exists, it removes
	 * the single-step route from the same point using seq[1]. This needs seq to hold at least two
	 * values.
	 */
	protected int checkMovesCountForDice(List<BGRoutedMove> moves, int[] seq){
		int counter = 0;
		int pos = -1;
		for (BGRoutedMove m : moves){
			if (m.size() == 1 && seq[0] == m.get(0).Value) { counter++; pos = m.get(0).FromPos; }
			if (counter >= 2) { return 2; }
		}
		if (counter == 1){
			for (BGRoutedMove m : moves){
				if (m.size() == 1 && m.get(0).Value == seq[1] && m.get(0).FromPos == pos) {
					// Returning straight after the removal stops the for-each from advancing over
					// the changed list.
					moves.remove(m);
					return counter;
				}
			}
		}
		return counter;
	}
	/**
	 * Removes single-step routes only when at least one route uses two or more steps. A list made
	 * only of single steps is left untouched.
	 */
	protected void filterMaxRoutedMoves(List<BGRoutedMove> moves){
		boolean hasRoutedMove = false;
		for (BGRoutedMove m : moves){
			if (m.size() >= 2) { hasRoutedMove = true; break; }
		}
		if (hasRoutedMove){
			for (int i = 0; i < moves.size(); i++){
				if (moves.get(i).size() == 1) {
					moves.remove(i);
					// Steps the index back so the element that shifted into slot i is checked. For
					// example, sizes [1,1,2] become [2].
					i--;
				}
			}
		}
	}
	
	/**
	 * Looks only at the first occupied home point scanned from homeScope[1] downward. It adds a
	 * bear-off with maxDiceValue when that die would overshoot.
	 */
	protected void checkPossibleMovesFromHome(List<BGMove> moves, BGBoard data, int maxDiceValue) {
		
		BGBoardSide activeBoard = data.getActiveSide();
		if (NardeBoardAnalyser.allInHome(activeBoard)){
			
			FigureColor activeColor = data.getActiveColor();
			int[] homeScope = NardeBoardAnalyser.getHomePosScope(activeBoard);
			
			for (int i = homeScope[1]; i >= homeScope[0]; i--){
				if (activeBoard.Positions[i] != 0) {
					
					int res = calcValue(activeColor, i, maxDiceValue);
					if (res == BGConstants.NARDE_INVALID_POS) {
						BGMove move = new BGMove(activeColor, i, BGConstants.POS_COLLECTED, maxDiceValue);
						moves.add(move);
					}
					// Stops after the first occupied point whether or not a move was added.
					break;
				}
			}
		}
	}
	
	

	/**
	 * Walks the board in the victim's direction (remapped through NARDE_BLACK_SEQ_INV when the
	 * blocker is white). It stops at the first victim checker and reports whether blockedLength
	 * consecutive blocker points came before it. With 3 it acts as a cheap pre-check before the
	 * six-point scan.
	 */
	private static boolean getBlocked(BGBoardSide blocker, BGBoardSide victim, int blockedLength) {
		boolean isBlocked = false;
		int blockingLen = 0;
		for (int j = 0; j <= 23; j++){
			int p = j;
			if (blocker.isWhite()) {
				p = BGConstants.NARDE_BLACK_SEQ_INV[j];
			}
			
			// Only points before the victim's first checker matter.
			if (victim.Positions[p] > 0) { break; }
			
			if (blocker.Positions[p] > 0) {
				blockingLen++;
				if (blockingLen >= blockedLength) {
					isBlocked = true;
					break;
				}
			} else {
				blockingLen = 0;
			}
			
		}
		return isBlocked;
	}

	/**
	 * Single-die move list. In the home branch it allows no overshoot bear-off, and outside home
	 * the blocking test runs only if checkBlocking is set.
	 */
	public List<BGMove> getPossibleMovesHelper(BGBoard data, int diceValue, boolean allowHeadMove, boolean checkBlocking) {
		List<BGMove> moves = new ArrayList<BGMove>();
		if (diceValue != 0) {
			BGBoardSide activeBoard = data.getActiveSide();
			BGBoardSide passiveBoard = data.getPassiveSide();
			FigureColor activeColor = data.getActiveColor();
			
			if (NardeBoardAnalyser.allInHome(activeBoard)){
				
				int[] homeScope = NardeBoardAnalyser.getHomePosScope(activeBoard);
				for (int from = homeScope[0]; from <= homeScope[1]; from++){
					if (activeBoard.Positions[from] != 0) {

						BGMove m = calcHomeMove(from, activeColor, activeBoard,	passiveBoard, diceValue);
						if (m != null) {moves.add(m);}
						
					}
					
				}
			} else {
				boolean blocked = checkBlocking ? getBlocked(activeBoard, passiveBoard, 3) : false;
				
				for (int from = 0; from < 24; from++){
					if (activeBoard.Positions[from] != 0){
						if (allowHeadMove || !NardeBoardAnalyser.isHeadPos(activeColor, from)){
							BGMove m = calcNonHomeMove(from, blocked, false, activeColor, activeBoard, passiveBoard, diceValue);
							if (m != null) {moves.add(m);}
						}
					}
					
				}
			}
		}
		
		return moves;
	}

	/**
	 * Allows an exact bear-off or a step onto a point where the opponent has no checkers. An
	 * overshoot yields null.
	 */
	private BGMove calcHomeMove(int from, FigureColor activeColor, BGBoardSide activeBoard, BGBoardSide passiveBoard, int diceValue) {
		BGMove move = null;
		int res = calcValue(activeColor, from, diceValue);
		if (res == BGConstants.POS_COLLECTED){
			move = new BGMove(activeColor, from, BGConstants.POS_COLLECTED, diceValue);
		} else if (res > BGConstants.NARDE_INVALID_POS && passiveBoard.Positions[res] == 0){
			move = new BGMove(activeColor, from, res, diceValue);
		}
		return move;
	}
	/**
	 * Same as calcHomeMove, plus the one-time overshoot bear-off controlled by longMoveFound[sd].
	 * The flag is set on every call, so only the first call per sd can overshoot.
	 */
	private BGMove calcHomeMoveEx(int from, boolean[] longMoveFound, int maxDiceValue, int sd, FigureColor activeColor, BGBoardSide activeBoard, BGBoardSide passiveBoard, int diceValue) {
		
		BGMove move = null;
		int to = calcValue(activeColor, from, diceValue);
		if (to == BGConstants.POS_COLLECTED){
			move = new BGMove(activeColor, from, BGConstants.POS_COLLECTED, diceValue);
		} else if (to > BGConstants.NARDE_INVALID_POS && passiveBoard.Positions[to] == 0){
			move = new BGMove(activeColor, from, to, diceValue);
		} else if (!longMoveFound[sd] && diceValue == maxDiceValue && to == BGConstants.NARDE_INVALID_POS){
			move = new BGMove(activeColor, from, BGConstants.POS_COLLECTED, maxDiceValue);
		}
		longMoveFound[sd] = true;
		
		return move;
	}
	/**
	 * Returns null when the target is off the board, held by the opponent, or, with checkBlocking,
	 * would form six in a row.
	 */
	private BGMove calcNonHomeMove(int from, boolean checkBlocking, boolean isTempFrom, FigureColor activeColor, BGBoardSide activeBoard, BGBoardSide passiveBoard, int diceValue) {
		BGMove move = null;
		int to = calcValue(activeColor, from, diceValue);
		// Bear-off and invalid results fall outside 0..23 and are rejected here.
		if  (to >= 0 && to <= 23){
			if (passiveBoard.Positions[to] == 0){
				boolean canAdd = true;
				if (checkBlocking){
					// reject the move if it would build a row of six occupied points
					boolean isBlocked = false;
					int blockingLen = 0;
					for (int j = 0; j <= 23; j++){
						int p = j;
						if (activeColor == FigureColor.WHITE) {
							p = BGConstants.NARDE_BLACK_SEQ_INV[j];
						}
						
						if (passiveBoard.Positions[p] > 0) { break; }
						
						// A point counts as occupied when it is the destination or holds two or
						// more checkers. A point with one checker also counts unless it is the
						// origin being vacated. When isTempFrom is true, the origin's single
						// checker still counts.
						if (p == to || !(p == from && !isTempFrom) && activeBoard.Positions[p] == 1 || activeBoard.Positions[p] > 1) {
							blockingLen++;
							if (blockingLen >= 6) {
								isBlocked = true;
								break;
							}
						} else {
							blockingLen = 0;
						}
						
					}
					if (isBlocked) {
						canAdd = false;
					}
				} 
				if (canAdd) {
					move = new BGMove(activeColor, from, to, diceValue);
				}
			}
		}
		return move;
	}
	
	/**
	 * For each point with checkers (or each point at all when calcCount is false) and each die 1
	 * to 6, records targets that are on the board and free of opponent checkers. The weight is the
	 * checker count or 1.
	 */
	public static BGDiceMoves getAllPossibleDiceMoves(BGBoard data, boolean allowHeadMove, boolean calcCount){
		BGDiceMoves result = new BGDiceMoves();
		BGBoardSide activeBoard = data.getActiveSide();
		BGBoardSide passiveBoard = data.getPassiveSide();
		FigureColor activeColor = data.getActiveColor();
		
		for (int from = 0; from < 24; from++){
			
			// When calcCount is false, every point gets weight 1, so empty points are tallied too.
			int count = calcCount ? activeBoard.Positions[from] : 1;
			
			
			if (count != 0){
				if (allowHeadMove || !NardeBoardAnalyser.isHeadPos(activeColor, from)){
					
					for (int diceValue = 1; diceValue <= 6; diceValue++){
						int to = calcValue(activeColor, from, diceValue);
						if  (to >= 0 && to <= 23){
							if (passiveBoard.Positions[to] == 0){
								
								result.addValue(diceValue, to, count);
								
							}
						}
						
					}
					
				}
			}
		}
		
		return result;
	}
	/**
	 * Extends the tally with the blocking rule. Targets already marked in previousResults.Board
	 * are excluded, so previousResults must not be null. With calcDoubles, up to three further
	 * steps with the same die are also counted.
	 */
	public static BGDiceMoves getAllPossibleDiceMoves(BGBoard data, boolean allowHeadMove, boolean checkBlocking, BGDiceMoves previousResults, boolean calcCount, boolean calcDoubles, boolean calcHead){
		BGDiceMoves result = new BGDiceMoves();
		
		BGBoardSide activeBoard = data.getActiveSide();
		BGBoardSide passiveBoard = data.getPassiveSide();
		FigureColor activeColor = data.getActiveColor();
		
		boolean blocked = checkBlocking ? getBlocked(activeBoard, passiveBoard, 3) : false;
		
		for (int from = 0; from < 24; from++){
			int count = calcCount ? activeBoard.Positions[from] : 1;
			if (count != 0){
				if (allowHeadMove || !NardeBoardAnalyser.isHeadPos(activeColor, from)){
					
					// When calcHead is false, a head holding several checkers contributes weight
					// 1.
					if (!calcHead && count > 1 && NardeBoardAnalyser.isHeadPos(activeColor, from)) { count = 1; }
					
					for (int diceValue = 1; diceValue <= 6; diceValue++){
						
						int to = calcValue(activeColor, from, diceValue);
						// The six-point scan runs only when the three-point pre-check found a
						// block. A blocked die value is skipped entirely.
						if (blocked) {
							
							if (checkBlocking){
								boolean isBlocked = false;
								int blockingLen = 0;
								for (int j = 0; j <= 23; j++){
									int p = j;
									if (activeColor == FigureColor.WHITE) {
										p = BGConstants.NARDE_BLACK_SEQ_INV[j];
									}
									
									if (passiveBoard.Positions[p] > 0) { break; }
									
									if (p == to || p != from && activeBoard.Positions[p] == 1 || activeBoard.Positions[p] > 1) {
										blockingLen++;
										if (blockingLen >= 6) {
											isBlocked = true;
											break;
										}
									} else {
										blockingLen = 0;
									}
									
								}
								if (isBlocked) {
									continue;
								}
							} 
						}
						
						if  (to >= 0 && to <= 23){
							if (passiveBoard.Positions[to] == 0 && previousResults.Board[to] == 0){
								
								result.addValue(diceValue, to, count);
								
								
								// Each further reachable step adds another entry under the first
								// target to, not under dto. A point from which the die can be
								// repeated therefore weighs more.
								if (calcDoubles){
									int dfrom = to;
									for (int di = 0; di < 3; di++){
										int dto = calcValue(activeColor, dfrom, diceValue);
										
										if  (dto < 0 || dto > 23) { break; }
										if (passiveBoard.Positions[dto] != 0 || previousResults.Board[dto] != 0){
											break;
										} else {
											result.addValue(diceValue, to, count);
										}
										dfrom = dto;
										
									}
								}
								
							}
						}
						
					}
					
				}
			}
		}
		
		return result;
	}
	/**
	 * The body matches the seven-argument getAllPossibleDiceMoves line for line, so a change made
	 * to one does not reach the other.
	 */
	public static BGDiceMoves NEWgetAllPossibleDiceMoves(BGBoard data, boolean allowHeadMove, boolean checkBlocking, BGDiceMoves previousResults, boolean calcCount, boolean calcDoubles, boolean calcHead){
		BGDiceMoves result = new BGDiceMoves();
		
		BGBoardSide activeBoard = data.getActiveSide();
		BGBoardSide passiveBoard = data.getPassiveSide();
		FigureColor activeColor = data.getActiveColor();
		
		boolean blocked = checkBlocking ? getBlocked(activeBoard, passiveBoard, 3) : false;
		
		for (int from = 0; from < 24; from++){
			int count = calcCount ? activeBoard.Positions[from] : 1;
			if (count != 0){
				if (allowHeadMove || !NardeBoardAnalyser.isHeadPos(activeColor, from)){
					
					if (!calcHead && count > 1 && NardeBoardAnalyser.isHeadPos(activeColor, from)) { count = 1; }
					
					for (int diceValue = 1; diceValue <= 6; diceValue++){
						
						int to = calcValue(activeColor, from, diceValue);
						if (blocked) {
							
							if (checkBlocking){
								boolean isBlocked = false;
								int blockingLen = 0;
								for (int j = 0; j <= 23; j++){
									int p = j;
									if (activeColor == FigureColor.WHITE) {
										p = BGConstants.NARDE_BLACK_SEQ_INV[j];
									}
									
									if (passiveBoard.Positions[p] > 0) { break; }
									
									if (p == to || p != from && activeBoard.Positions[p] == 1 || activeBoard.Positions[p] > 1) {
										blockingLen++;
										if (blockingLen >= 6) {
											isBlocked = true;
											break;
										}
									} else {
										blockingLen = 0;
									}
									
								}
								if (isBlocked) {
									continue;
								}
							} 
						}
						
						if  (to >= 0 && to <= 23){
							if (passiveBoard.Positions[to] == 0 && previousResults.Board[to] == 0){
								
								result.addValue(diceValue, to, count);
								
								
								if (calcDoubles){
									int dfrom = to;
									for (int di = 0; di < 3; di++){
										int dto = calcValue(activeColor, dfrom, diceValue);
										
										if  (dto < 0 || dto > 23) { break; }
										if (passiveBoard.Positions[dto] != 0 || previousResults.Board[dto] != 0){
											break;
										} else {
											result.addValue(diceValue, to, count);
										}
										dfrom = dto;
										
									}
								}
								
							}
						}
						
					}
					
				}
			}
		}
		
		return result;
	}

	
}
