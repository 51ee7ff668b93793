/*
 * Holds the reversi board as a grid of cells built on the checkers board class, and converts it to
 * and from text. The text is a side letter, a comma, then one character per square, row by row:
 * '_' for empty, 'w' for white and 'b' for black. SaveToString writes this form, and SetData and
 * LoadData read it back. LoadData accepts only strings of exactly 66 characters, which is the
 * length SaveToString produces for 64 squares.
 */
package elmelio.reversi.revival.logic;

import elmelio.games.board.BoardPosition;
import elmelio.games.board.FigureColor;
import elmelio.games.board.GameBoardCellType;
import elmelio.games.checkers.Checker;
import elmelio.games.checkers.CheckersBoardCell;
import elmelio.games.checkers.ClassicCheckersBoardData;
import elmelio.utility.StringUtils;

public class ReversiBoardData extends ClassicCheckersBoardData {

	public ReversiBoardData() {
		super(true);
	}

	public ReversiBoardData(String data) throws Exception {
		super(data);
	}

	/**
	 * Errors are printed, not thrown, so callers get no signal that a string was rejected. A
	 * string that fails the length check leaves the board unchanged.
	 */
	public void SetData(String data) {
		try {
			LoadData(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void LoadData(String data) throws Exception {
		if (StringUtils.IsNullOrEmpty(data) || data.length() != 66) {
			throw new Exception("Invalid data");
		}

		// Keeps only the squares after the comma; the side letter is ignored when loading.
		data = data.split(",")[1];

		int y = 0;
		int x = 0;
		for (int i = 0; i < Size * Size; i++) {
			CheckersBoardCell cell;
			if (data.charAt(i) == '_') {
				cell = GetCell(x, y);
				cell.RemoveChecker();
			} else {
				Checker checker = new Checker();
				if (data.charAt(i) == 'b') {
					checker.Color = FigureColor.BLACK;
				} else if (data.charAt(i) == 'w') {
					checker.Color = FigureColor.WHITE;
				}
				cell = GetCell(x, y);
				cell.RemoveChecker();
				cell.AddChecker(checker);
			}

			x++;
			if (x == Size) {
				x = 0;
				y++;
			}
		}
	}

	@Override
	protected void InitializeData() {
		for (int v = 0; v < Size; v++) {
			for (int h = 0; h < Size; h++) {
				CheckersBoardCell cell = new CheckersBoardCell(new BoardPosition(h, v), GameBoardCellType.Black, true);
				Table[v][h] = cell;
			}
		}

		InitializeCellList();
	}

	/**
	 * beginWithes picks the prefix letter for the side to move. Any checker whose color is not
	 * WHITE is written as 'b'.
	 */
	public String SaveToString(boolean beginWithes) {
		String result;

		if (beginWithes) {
			result = "w,";
		} else {
			result = "b,";
		}

		for (int y = 0; y < Size; y++) {
			for (int x = 0; x < Size; x++) {
				char ch = '_';
				CheckersBoardCell cell = GetCell(x, y);
				if (cell.getChecker() != null) {
					if (cell.getChecker().Color == FigureColor.WHITE) {
						ch = 'w';
					} else {
						ch = 'b';
					}
				}
				result += ch;
			}
		}

		return result;
	}
}
