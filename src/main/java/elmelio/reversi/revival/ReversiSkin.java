/*
 * Maps the skin's selected board image to a preset set of piece, new-game and board images. The
 * five presets are built once, when the class loads, and getResources picks one by switching on
 * the inherited SkinResourceID. Any id that matches none of the five boards falls back to the red
 * preset. All presets set backgroundColor to 0.
 */
package elmelio.reversi.revival;

import elmelio.ui.games.BoardSkin;

public class ReversiSkin extends BoardSkin {
	/**
	 * These presets are static and shared by every skin instance. getResources returns these same
	 * objects, so changing a field on a returned preset changes it for every caller.
	 */
	protected static ReversiRes redRes = createRedRes();
	protected static ReversiRes blueRes = createBlueRes();
	protected static ReversiRes greenRes = createGreenRes();
	protected static ReversiRes originalRes = createOriginalRes();
	protected static ReversiRes helloweenRes = createHelloweenRes();

	/**
	 * Uses the same marble pieces as the original preset and differs only in the board image.
	 */
	protected static ReversiRes createHelloweenRes() {
		ReversiRes res = new ReversiRes();
		res.newGameWhite = R.drawable.figure_marmur_white_lighted;
		res.newGameBlack = R.drawable.figure_marmur_black_lighted;
		res.figureWhite = R.drawable.figure_marmur_white;
		res.figureBlack = R.drawable.figure_marmur_black;
		res.board = R.drawable.board_helloween;
		res.backgroundColor = 0;
		return res;
	}

	protected static ReversiRes createOriginalRes() {
		ReversiRes res = new ReversiRes();
		res.newGameWhite = R.drawable.figure_marmur_white_lighted;
		res.newGameBlack = R.drawable.figure_marmur_black_lighted;
		res.figureWhite = R.drawable.figure_marmur_white;
		res.figureBlack = R.drawable.figure_marmur_black;
		res.board = R.drawable.board_green;
		res.backgroundColor = 0;
		return res;
	}

	/**
	 * The red and blue presets use the plain pieces, not the lighted ones, as new-game images.
	 * They use a colored piece in place of black.
	 */
	protected static ReversiRes createRedRes() {
		ReversiRes res = new ReversiRes();
		res.newGameWhite = R.drawable.figure_marmur_white;
		res.newGameBlack = R.drawable.figure_marmur_violet;
		res.figureWhite = R.drawable.figure_marmur_white;
		res.figureBlack = R.drawable.figure_marmur_violet;
		res.board = R.drawable.board_red;
		res.backgroundColor = 0;
		return res;
	}

	protected static ReversiRes createBlueRes() {
		ReversiRes res = new ReversiRes();
		res.newGameWhite = R.drawable.figure_marmur_white;
		res.newGameBlack = R.drawable.figure_marmur_blue;
		res.figureWhite = R.drawable.figure_marmur_white;
		res.figureBlack = R.drawable.figure_marmur_blue;
		res.board = R.drawable.board_blue;
		res.backgroundColor = 0;
		return res;
	}

	protected static ReversiRes createGreenRes() {
		ReversiRes res = new ReversiRes();
		res.newGameWhite = R.drawable.figure_marmur_white_lighted;
		res.newGameBlack = R.drawable.figure_marmur_black_lighted;
		res.figureWhite = R.drawable.figure_marmur_white;
		res.figureBlack = R.drawable.figure_marmur_black;
		res.board = R.drawable.board_lgreen;
		res.backgroundColor = 0;
		return res;
	}

	public ReversiRes getResources() {
		ReversiRes res;
		// Example: board_lgreen selects greenRes, while board_green selects originalRes, so the
		// green names do not match one to one.
		switch (SkinResourceID) {
		case R.drawable.board_blue:
			res = blueRes;
			break;
		case R.drawable.board_green:
			res = originalRes;
			break;
		case R.drawable.board_helloween:
			res = helloweenRes;
			break;
		case R.drawable.board_lgreen:
			res = greenRes;
			break;
		case R.drawable.board_red:
			res = redRes;
			break;
		// An unset or unknown id gets the red preset rather than null.
		default:
			res = redRes;
			break;
		}
		return res;
	}
}
