/*
 * Holds the checker drawings stacked on one backgammon point, with the top checker last, and
 * places each one on the board from the point index and its stack slot. addFigure and removeFigure
 * also add or remove the drawing in the view. FiguresCount follows the list size through add,
 * remove and clear. Above MaxFigures, checkers share the top slot and the newest shows the total
 * as text.
 */
package elmelio.ui.backgammon;

import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

import elmelio.games.board.FigureColor;
import elmelio.ui.games.board.MDraw;

public class BGFigureList extends ArrayList<BGFigureDraw> {
	private static final long serialVersionUID = -2303872383489133646L;
	
	public BGFigureDraw getLast() {
		if (this.size() > 0)
			return this.get(this.size() - 1);
		return null;
	}
	
	public void rebuild() {
		for (MDraw d : this) {
			d.rebuild();
		}
	}
	
	/**
	 * The horizontal extent comes from the first checker only. The vertical extent spans the first
	 * and last checkers, which are the two ends of the stack.
	 */
	public Rect getBounds() {
		Rect result;
		if (this.size() == 0)
			result = new Rect();
		else if (this.size() == 1)
			result = this.get(0).getBounds();
		else {
			result = this.get(0).getBounds();
			Rect last = this.get(this.size()-1).getBounds();
			if (last.top < result.top)
				result.top = last.top;
			if (last.bottom > result.bottom)
				result.bottom = last.bottom;
		}
		return result;
	}
	
	public int FiguresCount;
	public int MaxFigures = 7;
	
    public BGFigureList() {
    	this.FiguresCount = 0;
    }
	
    public BGFigureDraw addFigure(BGView view, FigureColor color, int pos, boolean isVisible) {
    	BGFigureDraw draw = new BGFigureDraw(view, color);

    	if (color == FigureColor.WHITE)
        	draw.confText(Color.BLACK);
        else
        	draw.confText(Color.WHITE);
        
        this.add(draw);
        
        // Caps the slot at MaxFigures - 1. With the default 7, the eighth checker (FiguresCount 7)
        // takes slot 6, the same as the seventh. The count then becomes 8, which exceeds 7, so the
        // new checker shows the text "8".
        int stack = Math.min(FiguresCount, MaxFigures - 1);        
        arrangeFigure(view, draw, pos, stack);
        
        if (!isVisible)
        	draw.hide();
        view.addObject(draw);
        
        this.FiguresCount++;
        if (this.FiguresCount > this.MaxFigures)
        	this.getLast().setText("" + this.FiguresCount);
        
    	return draw;
    }
    
    public void removeFigure(BGView view, boolean useAnimation) throws Exception {
    	if (this.size() == 0)
    		return;
    	BGFigureDraw drawToRemove = this.getLast();
    	// The active flag is read before removal so that it can pass to the checker that becomes
    	// the new top.
    	boolean isActive = drawToRemove.IsActive;
    	view.removeObject(drawToRemove, useAnimation);
    	this.removeLastFigure();
    	if (isActive && this.size() > 0)
    		this.getLast().activate();
    }
    
    public void removeLastFigure() {
    	if (this.size() == 0)
    		return;
    	this.FiguresCount--;
    	this.remove(this.size() - 1);
    }
    
    public void clearFigures(BGView view) {
    	for (MDraw draw : this) {
    		// Takes the drawings straight out of view.objects without animation, unlike
    		// removeFigure.
    		view.objects.remove(draw);
    	}
    	this.clear();
		this.FiguresCount = 0;
    }
    
    public void arrangeFigure(BGView view, BGFigureDraw draw, int pos, int stackPos) {
    	int cSize = view.cellWidth;
        int size = view.figureSize;
                
        int y;
        int x;
        // Points 0-11 form the bottom row and stack upward from the bottom border. Higher points
        // form the top row and stack downward from the top border, each slot offset by
        // figureOverlay.
        if (pos < 12)
        	y = view.boardSizeY - view.borderBottom - size - view.figureOverlay * stackPos;
        else
        	y = view.borderTop + view.figureOverlay * stackPos;

        // Points 0-11 run right to left, so point 0 lands at boardSizeX - borderRight - cSize +
        // figureMargin, the rightmost column. Points from 12 run left to right, where (pos - 13) *
        // cSize + cSize puts point 12 at borderLeft + figureMargin. Points 6-11 and 18 upward are
        // shifted by borderMiddle to clear the middle bar.
        if (pos < 6)
        	x = view.boardSizeX - view.borderRight - cSize * pos - cSize + view.figureMargin;
        else if (pos < 12)
        	x = view.boardSizeX - view.borderRight - cSize * pos - cSize - view.borderMiddle + view.figureMargin;
        else if (pos < 18)
        	x = view.borderLeft + (pos - 13) * cSize + cSize + view.figureMargin;
        else
        	x = view.borderLeft + (pos - 13) * cSize + view.borderMiddle + cSize + view.figureMargin;
        
        draw.arrange(x, y, size);
    }   
    
    public void arrangeFigures(BGView view, int pos) {
        for (int ii = 0; ii < this.size(); ii++) {
            // Uses the same slot cap as addFigure, so a re-layout puts every checker where
            // addFigure would have put it.
            int stack = Math.min(ii, MaxFigures - 1);
            arrangeFigure(view, this.get(ii), pos, stack);
        }
    }    
}
