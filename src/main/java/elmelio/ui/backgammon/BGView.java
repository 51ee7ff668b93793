/*
 * Draws an interactive backgammon board inside a CoreView and animates its figures. initParams
 * derives every border, cell and figure size from boardSizeX and boardSizeY; initObjects creates
 * the drawables; arrangeObjects and the arrange helpers place them using those sizes. Game code
 * drives the view through buildBoard, addFigure, removeFigure, moveFigure, the activate and
 * deactivate methods, updateScore and the dice methods, all of which take logical positions and
 * pass them through transformPos, so the isRotated flag flips the whole board. Touches are turned
 * back into logical positions and reported to OnCellSelected.
 */
package elmelio.ui.backgammon;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collection;

import elmelio.games.backgammon.BGBoard;
import elmelio.games.backgammon.BGConstants;
import elmelio.games.backgammon.BGDiceResult;
import elmelio.games.board.FigureColor;
import elmelio.ui.AnimationThread;
import elmelio.ui.ViewUtils;
import elmelio.ui.games.board.MDraw;
import elmelio.ui.nineoldandroids.animation.Animator;
import elmelio.ui.nineoldandroids.animation.AnimatorSet;
import elmelio.ui.nineoldandroids.animation.ObjectAnimator;
import elmelio.utility.GeneralListener;

public class BGView extends CoreView {
    public Button btnDouble=null;
    public Button btnRoll=null;

    /**
     * Skin whose resources the drawables were built from; changeSkin compares it with the
     * settings' skin to decide whether a rebuild is needed.
     */
    BGBaseSkin skin=null;

    /**
     * Receives the logical position of a touched point, BGConstants.POS_OUT for the bar,
     * BGConstants.POS_COLLECTED for the right border, or -1 when the touch hits neither.
     */
    public BGCellSelectedListener OnCellSelected=null;

    public int borderSizeInDp=42;

    public int borderLeft=0;// width of left border (around playing field)
    public int borderRight=0;// width of right border (around playing field)
    public int borderMiddle=0;// width of the bar (between left and right playing fields)
    public int borderTop=0; // top border
    public int borderBottom=0; // bottom border
    public int borderBox=0; // top position for boxes with boarded and collected figures

    public int figureSize=0; // size of a figure
    public int cellWidth=0; // width of a cell
    public int sideWidth=0; // width of left and right sides of the playing field
    public int cellMaxHeight=0; // maximal height of a cell
    public int cellMinHeight=0; // minimal height of a cell
    public int figureMargin=0; // margin of a figure
    public int figureOverlay=0; // overlay of figures

    public int slimFigureHeight =0; // height of figures in boxes (with boarded and collected figures)
    public int slimFigureBottomPos=0; // top position of the bottom box (with boarded figures)
    public int boxHeight=0;// height of boxes for boarded figures in column

    // background draw for board
    public BGBkgDraw backgroundDraw=null;

    // figures in cells
    public BGFigureList[] figures=null;

    // cells (non activated)
    public MDraw[] cells=null;

    // top and bottom boxes
    public MDrawList topBoxFigures=null;
    public MDrawList bottomBoxFigures=null;

    // out figures
    public BGOutFigureList outBlackFigures=null;
    public BGOutFigureList outWhiteFigures=null;

    // score in boxes with boarded and collected figures
    public BGTextDraw boxTopFigureDraw=null;
    public BGTextDraw boxBottomFigureDraw=null;

    // Indicators of active box (white | black)
    public MDraw boxATopDraw=null;
    public MDraw boxABottomDraw=null;

    /**
     * pos is used directly as an index into figures, which holds display positions, so
     * transformPos is not applied here. The null checks let this run before initObjects has
     * created the lists.
     */
    public void setMaxFiguresInRow(int pos, int max)
    {
        if(figures!=null)
            if(figures[pos]!=null) figures[pos].MaxFigures=max;
    }

    public BGBaseSettings getSettings()
    {
        return (BGBaseSettings)BGBaseSettings.getMainInstance();
    }

    @Override
    public void init(final Context context) {
        // The skin is assigned before the base init because getCellDraw and rebuildCells read this
        // field rather than the settings.
        skin=getSettings().getBGSkin();
        super.init(context);
    }

    // dice controllers
    public BGDiceController diceControllerLeft=null;
    public BGDiceController diceControllerRight=null;

    public Typeface CustomFont=null;

    /**
     * Rotation maps each point to the point opposite it, e.g. 3 becomes 15 and 20 becomes 8.
     * Values outside 0..23, such as the bar and collected positions, pass through unchanged, so
     * callers can transform any position before testing it against those constants.
     */
    public int transformPos(int pos)
    {
        if(isRotated)
            if(pos>=0 && pos<=23)
                return (pos+12)%24;
        return pos;
    }

    public void refreshBoardNumbers()
    {
        if(backgroundDraw!=null)
        {
            backgroundDraw.refreshNumbers();
        }

        invalidate();
    }

    public void setControlButtons(Button bDouble, Button bRoll)
    {
        btnRoll=bRoll;
        btnDouble=bDouble;
    }

    public void changeSkin()
    {
        // Compares skin instances, so a second call with the same skin does nothing.
        if(skin!=getSettings().getBGSkin())
        {
            BGResources res=getSettings().getBGSkin().getResources();
            skin=getSettings().getBGSkin();

            // Every drawable is rebuilt from the new skin's resources before the single invalidate
            // at the end.
            backgroundDraw.rebuild();

            boxTopFigureDraw.rebuild(res.boxTopFigureDraw);
            boxBottomFigureDraw.rebuild(res.boxBottomFigureDraw);

            for(BGFigureList e:figures)
            {
                e.rebuild();
            }

            topBoxFigures.rebuild();
            bottomBoxFigures.rebuild();

            outBlackFigures.rebuild();
            outWhiteFigures.rebuild();

            rebuildCells();

            invalidate();
        }
    }

    @Override
    protected void initParams() {
        // Worked example for an 800x480 board at one pixel per dp: borderLeft = max(800/18 = 44,
        // 42) = 44, borderMiddle = 712/16 = 44, and since 480 - 800*480/800 = 0 borderTop falls
        // back to 44/2 = 22.
        borderLeft= (int) ViewUtils.convertDpToPixel(borderSizeInDp,getContext());
        borderLeft=Math.max(boardSizeX /18, borderLeft);
        borderRight= borderLeft;
        borderMiddle=(boardSizeX - borderLeft- borderRight)/16;
        // Height beyond a 480:800 aspect ratio is split evenly between the top and bottom borders;
        // borderTop is never less than half the bar width.
        if(boardSizeY - boardSizeX *480/800 >0)
        {
            borderTop=Math.max((boardSizeY - boardSizeX *480/800 )/2, borderMiddle /2);
        }
        else
        {
            borderTop= borderMiddle /2;
        }

        borderBottom= borderTop;

        // Continuing the example: sideWidth = 668/2 = 334, cellWidth = 55, figureSize = 36,
        // figureOverlay = 24, cellMaxHeight = 152, cellMinHeight = 96, figureMargin = 9.
        sideWidth=(boardSizeX- borderLeft- borderRight- borderMiddle)/2;
        cellWidth=sideWidth/6;
        figureSize=(cellWidth*2)/3;
        figureOverlay=(2*figureSize)/3;
        cellMaxHeight=(boardSizeY- borderTop)/3;
        cellMinHeight=boardSizeY /5;
        figureMargin=(cellWidth-figureSize)/2;
        borderBox= borderRight;

        // The slim height is capped by the right border width and by fitting 15 slims into two
        // fifths of the height between the box margins: min(44/5 = 8, 392*2/5/15 = 10) = 8 in the
        // example.
        slimFigureHeight =Math.min(borderRight/5, (boardSizeY-borderBox*2)*2/5/15);
        // sideWidth is recomputed as a whole number of cells and the bar absorbs the rounding
        // remainder, so the two sides plus the bar exactly fill the width: 330 and 52 in the
        // example.
        sideWidth=cellWidth*6;
        borderMiddle=boardSizeX- borderLeft- borderRight-2*sideWidth;

        // Each box holds 15 slim figures; the bottom box ends borderBox above the bottom edge: 480
        // - 120 - 44 = 316 in the example.
        boxHeight= slimFigureHeight *15;
        slimFigureBottomPos=boardSizeY-boxHeight- borderBox;
    }

    @Override
    protected void initObjects(final Context context) {
        BGResources res=getSettings().getBGSkin().getResources();

        // Clears any objects from an earlier initialization so a re-init does not leave
        // duplicates.
        removeObjects();

        backgroundDraw=new BGBkgDraw(this);
        addObject(backgroundDraw);

        // White scores go in the top box and black in the bottom, matching updateScore and the box
        // each color is collected into; the text is limited to 3 characters.
        boxTopFigureDraw =new BGTextDraw(this, res.boxTopFigureDraw).confText(Color.BLACK).configMaxChars(3);
        boxBottomFigureDraw =new BGTextDraw(this, res.boxBottomFigureDraw).confText(Color.WHITE).configMaxChars(3);
        addObject(boxTopFigureDraw);
        addObject(boxBottomFigureDraw);

        cells=new MDraw[24];
        for(int i=0; i<cells.length; i++)
        {
            MDraw cell=getCellDraw(context,i);
            cells[i]=cell;
            addObject(cell);
        }

        // One figure list per display position; the lists are not added as objects themselves, and
        // their figures are added through addFigure.
        figures=new BGFigureList[24];
        for(int i=0; i<figures.length; i++)
        {
            figures[i]=new BGFigureList();
        }

        topBoxFigures=new MDrawList();
        bottomBoxFigures=new MDrawList();
        outBlackFigures=new BGOutFigureList(false);
        outWhiteFigures=new BGOutFigureList(true);

        // Both dice controllers and both activity indicators start hidden and are shown only by
        // the dice and activateBox methods.
        diceControllerLeft=new BGDiceController(this);
        diceControllerLeft.hide();
        addObject(diceControllerLeft);
        diceControllerRight =new BGDiceController(this);
        diceControllerRight.hide();
        addObject(diceControllerRight);

        boxATopDraw=new MDraw(this, res.boxATopDraw);
        boxATopDraw.hide();
        addObject(boxATopDraw);
        boxABottomDraw=new MDraw(this, res.boxABottomDraw);
        addObject(boxABottomDraw);
        boxABottomDraw.hide();
    }

    @Override
    protected void arrangeObjects() {
        // Existing figures, slim figures and out figures are re-placed as well, so a size change
        // keeps the current position on screen.
        backgroundDraw.arrange(0,0, boardSizeX, boardSizeY);
        arrangeBox();
        for(int i=0; i<cells.length; i++)
        {
            arrangeCell(cells[i],i);
        }

        for(int i=0; i<figures.length; i++)
        {
            figures[i].arrangeFigures(this, i);
        }

        for(int i=0; i<topBoxFigures.size(); i++)
        {
            arrangeSlimFigure(topBoxFigures.get(i), true, i);
        }

        for(int i=0; i<bottomBoxFigures.size(); i++)
        {
            arrangeSlimFigure(bottomBoxFigures.get(i), false, i);
        }

        outBlackFigures.arrangeFigures(this, -1);
        outWhiteFigures.arrangeFigures(this, -1);

        arrangeDiceControl();
    }

    protected void arrangeDiceControl()
    {
        // Each dice controller is centered horizontally on its half of the board and vertically on
        // the board, sized 1.1 times a figure: x = 44 + 165 = 209 and 591, size 39 in the example.
        int x = borderLeft + sideWidth / 2;
        int y = boardSizeY / 2;

        int x2 = boardSizeX - borderRight - sideWidth / 2;

        diceControllerLeft.arrange(x, y, figureSize * 11 / 10);
        diceControllerRight.arrange(x2, y, figureSize * 11 / 10);
    }

    protected void arrangeSlimFigure(MDraw image, boolean top, int stackPos)
    {
        // Slim figures fill the width of the right border and stack downward one slimFigureHeight
        // per stack index, from borderBox in the top box or from slimFigureBottomPos in the bottom
        // box.
        int posX=boardSizeX - borderRight;
        if(top)
        {
            image.arrange(posX, borderBox + slimFigureHeight *stackPos, borderRight, slimFigureHeight);
        }
        else
        {
            image.arrange(posX, slimFigureBottomPos+ slimFigureHeight *stackPos, borderRight, slimFigureHeight);
        }
    }

    /**
     * Positions 0-5 run right to left on the bottom right side, 6-11 continue right to left past
     * the bar, 12-17 run left to right on the top left side, and 18-23 continue past the bar.
     * Example: position 0 gets x = 800-44-55 = 701 and y = 480-22-152 = 306; position 18 gets x =
     * 44+6*55+52 = 426, y = 22.
     */
    protected void arrangeCell(MDraw image, int pos)
    {
        int dx=cellWidth;
        int dy=cellMaxHeight;

        int y;
        if(pos<12) y=boardSizeY - borderBottom - dy;
        else y= borderTop;

        int x;
        if(pos<6) x=boardSizeX - borderRight - dx*pos - dx;
        else if(pos<12) x=boardSizeX - borderRight - dx*pos - dx - borderMiddle;
        else if(pos<18) x= borderLeft +((pos -12)*dx);
        else x= borderLeft +((pos -12)*dx) + borderMiddle;

        image.arrange(x,y,dx,dy);
    }

    protected int getCellPosByXY(int x, int y)
    {
        int dx=cellWidth;
        // Only the vertical half of the board decides between the top and bottom rows; cell
        // heights play no part.
        int dy= boardSizeY / 2;
        int pos = -1;

        // The bar test uses a band of width borderMiddle centered on the board, which is the bar
        // because the left and right borders are equal.
        if((x> (boardSizeX - borderMiddle) / 2) && (x< (boardSizeX + borderMiddle) / 2))
        {
            pos= BGConstants.POS_OUT;
        }
        else if(x>boardSizeX - borderRight)
        {
            pos=BGConstants.POS_COLLECTED;
        }
        else
        {
            // horPos counts cells from the left edge across both sides, skipping the bar, so it
            // runs 0..11. Example: x = 500 gives (500-44-52)/55 = 7, which is 19 in the top row
            // and 11-7 = 4 in the bottom row, matching arrangeCell.
            int horPos = -1;
            if(x> borderLeft && x< (borderLeft+dx*6))
            {
                horPos = (x - borderLeft) / dx;
            }
            else if(x>(borderLeft+dx*6+borderMiddle) && x<boardSizeX - borderRight) {
                horPos = (x - borderLeft - borderMiddle) / dx;
            }
            // Touches in the left border, or exactly on a side boundary, leave horPos at -1 and
            // the method returns -1.
            if(horPos != -1) {
                if (y< dy)
                    pos = transformPos(12 + horPos);
                else
                {
                    if (y > boardSizeY- dy)
                        pos = transformPos(11 - horPos);
                }
            }
        }
        return pos;
    }

    protected void arrangeBox()
    {
        // The activity indicators overlay the two slim-figure boxes in the right border; the score
        // texts are borderBox squares at its top and bottom corners.
        boxATopDraw.arrange(boardSizeX -borderRight, borderBox, borderBox, boxHeight);
        boxABottomDraw.arrange(boardSizeX -borderRight, boardSizeY - boxHeight - borderBox, borderBox, boxHeight);

        boxTopFigureDraw.arrange(boardSizeX-borderRight, 0, borderBox, borderBox);
        boxBottomFigureDraw.arrange(boardSizeX-borderRight, boardSizeY-borderBox, borderBox, borderBox);
    }

    protected void rebuildCells()
    {
        for(int i=0;i<cells.length;i++)
        {
            // Bottom-row cells (display positions below 12) use the bottom active image and the
            // rest the top one; the same id is passed for both arguments.
            int aFigureID=skin.getResources().cellActiveTop;
            if(i<12) aFigureID=skin.getResources().cellActiveBottom;

            cells[i].rebuild(aFigureID, aFigureID);
        }
    }

    protected BGCellDraw getCellDraw(final Context context, int position)
    {
        int aFigureID=skin.getResources().cellActiveTop;
        if(position<12) aFigureID=skin.getResources().cellActiveBottom;

        BGCellDraw image = new BGCellDraw(this, aFigureID, aFigureID);

        return image;
    }

    public void buildBoard(BGBoard board) throws Exception
    {
        // Every existing figure is removed first, so the view reflects only the given board
        // afterwards.
        deactivateObjects();

        removeFigures();
        // Both colors are added per position; the bar and collected counts are read from their own
        // slots in the Positions arrays and handled after the loop.
        for(int i=0; i<BGConstants.POSITIONS; i++)
        {
            int count=board.White.Positions[i];
            addFigures(FigureColor.WHITE, i, count, true);

            count=board.Black.Positions[i];
            addFigures(FigureColor.BLACK, i, count, true);
        }

        int count=board.White.Positions[BGConstants.POS_OUT];
        addFigures(FigureColor.WHITE, BGConstants.POS_OUT, count, true);

        count=board.Black.Positions[BGConstants.POS_OUT];
        addFigures(FigureColor.BLACK, BGConstants.POS_OUT, count, true);

        count=board.White.Positions[BGConstants.POS_COLLECTED];
        // Collected figures become slim figures: white into the top box, black into the bottom
        // box.
        for(int i=0; i<count; i++) collectFigure(FigureColor.WHITE, true);

        count=board.Black.Positions[BGConstants.POS_COLLECTED];
        for(int i=0; i<count; i++) collectFigure(FigureColor.BLACK, true);
    }

    public void addFigures(FigureColor color, int position, int count, boolean useAnimation)
    {
        for(int i=0; i<count; i++) addFigure(color, position, useAnimation, true);
    }

    public void addFigure(FigureColor color, int position, boolean useAnimation, boolean visible)
    {
        // The transform runs before the bar test; this works because transformPos leaves the bar
        // value unchanged.
        position=transformPos(position);
        if(position==BGConstants.POS_OUT)
        {
            if(color== FigureColor.WHITE) outWhiteFigures.addFigure(this, color, -1, visible);
            else outBlackFigures.addFigure(this, color, -1, visible);
        }
        else
        {
            figures[position].addFigure(this, color, position, visible);
        }
    }

    protected void collectFigure(FigureColor color, boolean useAnimation)
    {
        BGSlimFigureDraw image = new BGSlimFigureDraw(this, color);
        collectFigure(image, color== FigureColor.WHITE, useAnimation);
    }

    protected void collectFigure(final MDraw image, boolean top, boolean useAnimation)
    {
        int stack;

        if(top)
        {
            // The stack index is the box size before adding, so the new slim goes in the next slot
            // below the previous ones; the third white figure lands at y = 44 + 2*8 = 60 in the
            // example.
            stack = topBoxFigures.size();

            topBoxFigures.add(image);
            arrangeSlimFigure(image, true, stack);
        }
        else
        {
            stack = bottomBoxFigures.size();

            bottomBoxFigures.add(image);
            arrangeSlimFigure(image, false, stack);
        }

        addObject(image);
    }

    public void removeFigures()
    {
        for(BGFigureList drawList:figures)
            drawList.clearFigures(this);

        outBlackFigures.clearFigures(this);
        outWhiteFigures.clearFigures(this);

        // Slim figures are taken out of the base object list directly, then the boxes are emptied.
        for(MDraw image:topBoxFigures) objects.remove(image);
        topBoxFigures.clear();

        for(MDraw image:bottomBoxFigures) objects.remove(image);
        bottomBoxFigures.clear();
    }

    /**
     * The color only matters for the bar, where white is used.
     */
    public void removeFigure(int pos, boolean useAnimation) throws Exception
    {
        removeFigure(pos, FigureColor.WHITE, useAnimation);
    }

    public void removeFigure(int pos, FigureColor color, boolean useAnimation) throws Exception
    {
        // The bar is tested before transforming; other positions are mapped to their display
        // index.
        if(pos==BGConstants.POS_OUT)
        {
            if(color== FigureColor.WHITE) outWhiteFigures.removeFigure(this, false);
            else outBlackFigures.removeFigure(this, false);
        }
        else
        {
            pos=transformPos(pos);
            figures[pos].removeFigure(this, useAnimation);
        }
    }

    public void activateBox(FigureColor color)
    {
        if(color== FigureColor.WHITE)
        {
            // The indicator is brought to the front before it is shown so it draws over the slim
            // figures in its box.
            bringOnFront(boxATopDraw);
            boxATopDraw.show();
        }
        else
        {
            bringOnFront(boxABottomDraw);
            boxABottomDraw.show();
        }
    }

    public void activateCell(int pos, boolean invalidate)
    {
        pos=transformPos(pos);
        cells[pos].activate(invalidate);
    }

    public void deactivateCell(int pos)
    {
        pos=transformPos(pos);
        cells[pos].diactivate();
    }

    public void deactivateCells(boolean invalidate)
    {
        boxATopDraw.hide();
        boxABottomDraw.hide();

        // Each cell is deactivated with false and the view is redrawn at most once at the end,
        // only when invalidate is true.
        for(MDraw d:cells)
        {
            d.diactivate(false);
        }

        if(invalidate) invalidate();
    }

    /**
     * Only the last figure of a stack, the one on top, is highlighted; the bar is chosen by color.
     */
    public void activateFigure(int pos, FigureColor color, boolean invalidate)
    {
        if(pos==BGConstants.POS_OUT)
        {
            if(color== FigureColor.WHITE)
            {
                outWhiteFigures.getLast().activate(invalidate);
            }
            else
            {
                outBlackFigures.getLast().activate(invalidate);
            }
        }
        else
        {
            pos=transformPos(pos);
            figures[pos].getLast().activate(invalidate);
        }
    }

    public void deactivateFigure(int pos)
    {
        pos=transformPos(pos);
        figures[pos].getLast().diactivate();
    }

    public void deactivateFigures(boolean invalidate)
    {
        for(BGFigureList e: figures)
        {
            // Empty stacks are skipped because getLast is called on each list.
            if(e.size()>0) e.getLast().diactivate(false);
        }

        if(outBlackFigures.size()>0) outBlackFigures.getLast().diactivate(false);
        if(outWhiteFigures.size()>0) outWhiteFigures.getLast().diactivate(false);

        if(invalidate) invalidate();
    }

    public void updateScore(FigureColor color, int score)
    {
        if(color== FigureColor.WHITE) boxTopFigureDraw.setText("" + score);
        else boxBottomFigureDraw.setText("" + score);
    }

    /**
     * Only the first enabled die showing the value is disabled, checked in the order L, A, B, R;
     * calling twice with 4 disables two dice showing 4.
     */
    public void disableDice(FigureColor color, int value)
    {
        BGDiceController diceController = getActiveDiceController(color);

        if(diceController.diceL.isEnabled() && diceController.diceL.getValue() == value)
            diceController.diceL.disable();
        else if(diceController.diceA.isEnabled() && diceController.diceA.getValue() == value)
            diceController.diceA.disable();
        else if(diceController.diceB.isEnabled() && diceController.diceB.getValue() == value)
            diceController.diceB.disable();
        else if(diceController.diceR.isEnabled() && diceController.diceR.getValue() == value)
            diceController.diceR.disable();
    }

    /**
     * Unrotated, black rolls on the left controller and white on the right; rotation swaps them.
     * getPassiveDiceController always returns the other one.
     */
    public BGDiceController getActiveDiceController(FigureColor color)
    {
        return ((color== FigureColor.BLACK && !isRotated) || (color== FigureColor.WHITE && isRotated))
                ?diceControllerLeft:diceControllerRight;
    }

    public BGDiceController getPassiveDiceController(FigureColor color)
    {
        return ((color== FigureColor.BLACK && !isRotated) || (color== FigureColor.WHITE && isRotated))
                ?diceControllerRight:diceControllerLeft;
    }

    /**
     * Shows a finished roll at once: the opponent's dice are hidden and the active controller
     * stops on the two values.
     */
    public void refreshDices(final BGDiceResult result, final FigureColor color) {
        getPassiveDiceController(color).hide();
        getActiveDiceController(color).stop(result.valueA, result.valueB);
    }

    public void rollDices(final BGDiceResult result, final FigureColor color, final GeneralListener listener) {
        // View.post runs the roll on the UI thread, so this can be called from other threads; the
        // listener is handed to the controller's roll.
        post(new Runnable() {
            @Override
            public void run() {
                getPassiveDiceController(color).hide();
                getActiveDiceController(color).roll(result, listener);
            }
        });
    }

    /* methods to move figures */

    private BGFigureDraw getFigure(int pos, FigureColor color)
    {
        // pos must already be a display index; for the bar the color chooses the list. The top
        // figure of the stack is returned.
        return pos==BGConstants.POS_OUT?(color== FigureColor.WHITE? outWhiteFigures.getLast():outBlackFigures.getLast()):figures[pos].getLast();
    }

    public void moveFigure(final int fromPos, final int toPos, final FigureColor color)
    {
        // The start point is the current bounds of the top figure at the source.
        MDraw fromDraw=getFigure(transformPos(fromPos), color);
        Rect fromR=fromDraw.getBounds();
        if(toPos==BGConstants.POS_COLLECTED)
        {
            // Bearing off animates the figure to the middle of the right edge; only when the
            // animation ends is the source figure removed and a slim figure added to the box.
            // fromPos is passed untransformed because removeFigure applies transformPos itself.
            moveFigure(
                    fromDraw,
                    fromR.left, fromR.top,
                    boardSizeX, boardSizeY/2,
                    new GeneralListener() {
                        public void OnEvent(Object serder)
                        {
                            try
                            {
                                BGView.this.removeFigure(fromPos, color, false);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            BGView.this.collectFigure(color, false);
                        }
                    }
            );
        }
        else
        {
            try
            {
                // remove and add again at the target position
                removeFigure(fromPos, color, false);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            // The new figure is added hidden so its arranged bounds give the destination; it is
            // then moved to the start point and shown, and the animation carries it back to where
            // it was arranged.
            addFigure(color,toPos, false, false);
            BGFigureDraw draw=getFigure(transformPos(toPos),color);
            Rect toR=draw.getBounds();

            draw.setLeft(fromR.left);
            draw.setTop(fromR.top);
            draw.show();

            moveFigure(
                    draw,
                    fromR.left, fromR.top,
                    toR.left, toR.top,
                    null);
        }
    }

    private void moveFigure(final MDraw draw,
                            final int x, final int y,
                            final int toX, final int toY,
                            final GeneralListener onComplete)
    {
        // Bringing the figure to the front keeps it drawn over the other figures while it moves.
        bringOnFront(draw);

        AnimatorSet storyBoard=CreateMovementAnimStoryboard(draw, x, y, toX, toY, 250);

        // The listener only acts when the animation ends; the other callbacks are empty.
        if(onComplete!=null) {
            storyBoard.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onComplete.OnEvent(this);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        // The storyboard is started through an AnimationThread posted to the view's message queue.
        post(new AnimationThread(storyBoard));
    }

    private AnimatorSet CreateMovementAnimStoryboard(MDraw draw, int x, int y, int toX, int toY, long duration)
    {
        Collection<Animator> items=new ArrayList<Animator>();
        // ObjectAnimator changes these named properties on the draw through its setters, so MDraw
        // must expose them. The horizontal animator uses the invalidating setter; the vertical one
        // uses plain top because invalidate is false here.
        ObjectAnimator horAnim=ObjectAnimator.ofInt(draw, "leftInvalidate", x, toX);
        items.add(horAnim);

        ObjectAnimator verAnim;

        boolean invalidate=false;
        if(invalidate) verAnim=ObjectAnimator.ofInt(draw, "topInvalidate", y, toY);
        else verAnim=ObjectAnimator.ofInt(draw, "top", y, toY);

        items.add(verAnim);

        AnimatorSet set=new AnimatorSet();
        // Both animators share one duration and run together, so x and y change in step.
        set.playTogether(items);
        set.setDuration(duration);

        return set;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A read-only view returns false and does not consume the touch; otherwise every event is
        // consumed, but only ACTION_DOWN is acted on.
        if(!IsReadOnly)
        {
            int touchAction = event.getAction();
            switch(touchAction)
            {
                case MotionEvent.ACTION_DOWN:
                    if(OnCellSelected!=null)
                    {
                        int pos=-1;
                        if(figures!=null)
                        {
                            // A touch inside the figure-stack bounds at display index 23 or 11
                            // takes priority over the coordinate lookup; 11 is tested second, so
                            // it wins when both contain the point. The index is mapped back to a
                            // logical position.
                            if(figures[23]!=null)
                                if(figures[23].getBounds().contains((int)event.getX(),(int)event.getY()))
                                    pos=transformPos(23);
                            if(figures[11]!=null)
                                if(figures[11].getBounds().contains((int)event.getX(),(int)event.getY()))
                                    pos=transformPos(11);
                        }
                        // The lookup result is already logical, since getCellPosByXY applies
                        // transformPos.
                        if(pos==-1) pos=getCellPosByXY((int)event.getX(), (int)event.getY());
                        OnCellSelected.onCellSelected(pos);
                        invalidate();
                    }
                    break;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public BGView(Context context) {
        super(context);
    }

    public BGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BGView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
