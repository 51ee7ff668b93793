/*
 * Board background from the Reversi skin's board image, with transparent images in the other two
 * slots and 8 cells per side.
 */
package elmelio.reversi.revival;

import android.view.View;

import elmelio.ui.games.board.MBoardBkgDraw;

public class ReversiBackground extends MBoardBkgDraw {
	public ReversiBackground(View parent, ReversiSettings settings) {
		super(parent, settings.getReversiSkin().getResources().board, R.drawable.back_transparent, R.drawable.back_transparent, 8, true, false);
	}
	
	@Override
	public void arrange(int startX, int startY, int boardWidth, int boardHeight, int lineThickness, int cellSize, boolean drawCoordinatesOnTop, boolean drawCoordinatesOnRight) {
		// Line thickness, cell size and coordinate flags are dropped; only the bounds reach the
		// base class.
		super.arrange(startX, startY, boardWidth, boardHeight);
	}
}
