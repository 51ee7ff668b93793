/*
 * Draws one board cell by swapping among three backgrounds according to its activation status.
 * Each is mutated so its bounds are not shared with other cells using the same image; SetBounds
 * sizes all three so a later status change draws in place.
 */
package elmelio.reversi.revival;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import elmelio.ui.CellActivationStyle;
import elmelio.ui.games.BoardCellDraw;

public class ReversiBoardCellDraw extends BoardCellDraw {
	private Drawable	inactiveBackgroundDraw = null, possibleBackgroundDraw = null, activeBackgroundDraw = null;
	
	public ReversiBoardCellDraw(Context context) {
		super();
		
		inactiveBackgroundDraw = backgroundDraw = context.getResources().getDrawable(R.drawable.cell).mutate();
		activeBackgroundDraw = context.getResources().getDrawable(R.drawable.selected_cell).mutate();
		// Possible and Selected both show the selected_cell image, as separate instances.
		possibleBackgroundDraw = context.getResources().getDrawable(R.drawable.selected_cell).mutate();

		setStatus(CellActivationStyle.None);
	}

	@Override
	public void SetBounds(Rect bounds) {
		if (backgroundDraw != null) {
			inactiveBackgroundDraw.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
			activeBackgroundDraw.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
			possibleBackgroundDraw.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
		else {
			// Only reached with no background set; the bounds are then stored rather than applied.
			this.bounds = bounds;
		}
	}
	
	@Override
	public void setStatus(CellActivationStyle style) {
		this.status = style;
		
		switch (style) {
			case Possible:
				backgroundDraw = possibleBackgroundDraw;
				break;
			case Selected:
				backgroundDraw = activeBackgroundDraw;
				break;
			case None:
				backgroundDraw = inactiveBackgroundDraw;
				break;
			// Any other style keeps the previous background, though status still changes.
			default: 
				break;
		}
	}
	
	
	@Override
	public void Draw(Canvas canvas) {
		if (backgroundDraw != null)
			backgroundDraw.draw(canvas);			
	}

}
