/*
 * Attached by removeFigure to a figure's fade-out animation. When the animation ends, it clears
 * that figure's slot in the board's figure grid, which is indexed [row][column].
 */
package reversi.ui;

import android.animation.Animator;

import elmelio.reversi.revival.ReversiBoardView;
import elmelio.ui.games.CustomDraw;

public final class FigureRemovalListener implements Animator.AnimatorListener {
    /**
     * Declared as GameBoardView, though the constructor only accepts a ReversiBoardView.
     */
    public final GameBoardView board;
    public final int row;
    public final int column;
    public final CustomDraw figure;

    public FigureRemovalListener(ReversiBoardView reversiBoardView, int row, int column, CustomDraw customDraw) {
        this.board = reversiBoardView;
        this.row = row;
        this.column = column;
        this.figure = customDraw;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        GameBoardView gameBoardView = this.board;
        // Only clear the cell if no other figure was placed there meanwhile
        if (gameBoardView.getFigures()[this.row][this.column] == this.figure) {
            gameBoardView.getFigures()[this.row][this.column] = null;
        }
    }

    /**
     * Start, repeat and cancel do nothing here; only the end callback touches the grid.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
