/*
 * Android view that draws an 8x8 reversi board on top of GameBoardView. configureBoardDrawing
 * builds the board background, coordinate notation and paints from the theme, and initCells gives
 * each cell its own drawables. drawFigure places a disc drawable per square, which fades in or,
 * with multi-frame themes, can flip. updateFigures and applyMove bring those drawables in line
 * with a GameBoard or a single cell. The skin comes from the icon set of the shared
 * GameManager.instance and is cached on first use by getSkin.
 */
package elmelio.reversi.revival;

import app.controller.BoardState;
import app.controller.CellStyle;
import app.controller.GameHost;
import app.controller.IconSet;
import app.controller.Theme;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import java.util.Hashtable;

import game.othello.GameBoard;

import core.Color2;
import core.Position;

import board.Cell;
import board.Piece;

import elmelio.ui.games.BoardCell;
import elmelio.ui.games.CustomDraw;
import elmelio.ui.games.FlipDraw;
import elmelio.ui.games.FlipRunnable;

import reversi.ui.BoardBitmap;
import reversi.ui.CoordinateStyle;
import reversi.ui.GameBoardView;

import view.CellState;

import util.GameManager;

public class ReversiBoardView extends GameBoardView {
   /**
    * Cached icon set. While null, the next getSkin call reads it from the settings again.
    */
   public IconSet skin = null;

   public IconSet getSettingsSkin() {
      return getSettings().getIconSet();
   }

   /**
    * Filled once and then reused. Code that calls getSettingsSkin instead always reads the current
    * settings, so the two can differ after the settings change.
    */
   public IconSet getSkin() {
      if (skin == null) {
         skin = getSettingsSkin();
      }
      return skin;
   }

   public GameHost getSettings() {
      return GameManager.instance;
   }

   public ReversiBoardView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Only this constructor assigns these defaults, including a 480x480 size. The inflation
    * constructor just calls super.
    */
   public ReversiBoardView(Activity activity) {
      super(activity);
      busy = false;
      board = null;
      touchEnabled = true;
      width = 480;
      height = 480;
      getPositionsPaint();
      movingFigure = null;
      sourceFigure = null;
      selectedFigure = null;
      targetFigure = null;
      highlights = new Hashtable<>();
      getFPSPaint();
      skin = null;
   }

   /**
    * Black discs get type 1 and white discs keep the default type; updateFigures reads that type
    * back to tell the colours apart. A theme with more than one frame gets a FlipDraw, which
    * applyMove can animate.
    */
   public final void drawFigure(Piece chip, Position position, boolean animation) {
      CustomDraw figure = null;

      Theme theme = getSettingsSkin().getTheme();

      if (chip.color == Color2.BLACK) {
         if (theme.frames > 1)
            figure = new FlipDraw(this, theme.blackResId, true).setType(1);
         else
            figure = new CustomDraw(this, theme.blackResId).setType(1);
      } else {
         if (theme.frames > 1)
            figure = new FlipDraw(this, theme.whiteResId, false);
         else
            figure = new CustomDraw(this, theme.whiteResId);
      }

      int x = position.x;
      int y = position.y;

      // The figure is already built at this point, but nothing is stored for an out-of-range
      // square.
      if (x < 0 || x >= getCellCount() || y < 0 || y >= getCellCount()) {
         // propagated without being declared by this method
         throw sneakyThrow(new Exception("Invalid positions."));
      }

      // Pixel offset of the disc: cell origin plus board margin plus figure margin. With a cell
      // size of 60 and margins of 10 and 4, x = 2 gives 134.
      int left = x * getCellSize() + getCellsMarginSize()
            + getFigureMarginSize();
      int top = y * getCellSize() + getCellsMarginSize()
            + getFigureMarginSize();
      figure.arrange(left, top, getFigureSize());

      // The animated path starts fully transparent and fades to 255 over 250 ms. The start is
      // posted to the view's message queue, and the non-animated path invalidates at once instead.
      if (animation) {
         figure.setAlpha(0);

         ObjectAnimator animator = ObjectAnimator.ofInt(figure, "alpha", 0,
               255);
         animator.setDuration(250);
         animator.setStartDelay(0);

         this.post(() -> animator.start());
      }

      // Figures are indexed [y][x]. The last drawn disc becomes selectedFigure.
      getFigures()[y][x] = figure;
      selectedFigure = figure;

      if (!animation)
         invalidate();
   }

   public final void drawFigures(GameBoard board) {
      for (int row = 0; row < 8; row++)
         for (int col = 0; col < 8; col++) {
            Piece piece = board.squares[row][col].piece;

            if (piece != null) {
               // squares[row][col] becomes Position(col, row), so the column is x and the row is
               // y.
               drawFigure(piece, new Position(col, row), true);
            }
         }
   }

   /**
    * For a FlipDraw, toggles its type so updateFigures sees the new colour, then starts one
    * FlipRunnable thread whose direction depends on the disc colour. That branch returns before
    * the invalidate below. Any other figure is replaced by a freshly drawn disc.
    */
   public final void applyMove(Cell cell) throws Exception {
      Piece disc = cell.piece;
      Position pos = cell.position;
      int x = pos.x;
      int y = pos.y;

      CustomDraw current = getFigure(x, y);

      if (current instanceof FlipDraw) {
         if (current.getType() == 0)
            current.setType(1);
         else
            current.setType(0);

         if (disc.color == Color2.BLACK) {
            // The running flag is set before the thread starts, so repeated moves on the same disc
            // do not start a second animation thread.
            if (!((FlipDraw) current).anim.running) {
               ((FlipDraw) current).anim.running = true;
               new Thread(new FlipRunnable(((FlipDraw) current).anim, true))
                     .start();
            }
         } else {
            if (!((FlipDraw) current).anim.running) {
               ((FlipDraw) current).anim.running = true;
               new Thread(new FlipRunnable(((FlipDraw) current).anim, false))
                     .start();
            }
         }

         return;
      }

      if (getFigure(x, y) != null) {
         removeFigure(x, y, false);
      }

      if (cell.piece != null) {
         drawFigure(cell.piece, pos, false);
      }

      invalidate();
   }

   public final void initCells(Context context) {

      // configureBoardDrawing assigns board a new state with a bitmap, so the null checks below
      // pass after it.
      configureBoardDrawing();

      if (board != null) {
         BoardBitmap bitmap = board.bitmap;
         if (bitmap != null) {
            // width is used for both sides, so the background is resized to a square.
            bitmap.resize(width - 1, width - 1);
         }
      }

      this.setFocusable(true);
      this.setOnTouchListener(this);

      int xCount = getXCellCount();
      int yCount = getYCellCount();

      for (int x = 0; x < xCount; x++)
         for (int y = 0; y < yCount; y++) {
            CellStyle style = new CellStyle();
            // mutate() gives each cell its own drawable state, so changing one cell's drawable
            // does not alter the others loaded from the same resource.
            style.normal = style.current = context.getResources().getDrawable(R.drawable.cell)
                  .mutate();
            style.highlighted = context.getResources()
                  .getDrawable(R.drawable.selected_cell).mutate();
            style.selected = context.getResources()
                  .getDrawable(R.drawable.selected_cell).mutate();
            style.border = context.getResources()
                  .getDrawable(R.drawable.border_darker_60).mutate();
            style.setState(CellState.None);

            getCells()[y][x] = style;
         }

      layoutCells();
   }

   /**
    * Replaces board with a fresh BoardState on every call. The static lightCoords and darkCoords
    * are created once and then shared.
    */
   public final void configureBoardDrawing() {
      IconSet skin = getSettingsSkin();
      boolean showCurrentMoveHints = getSkin().getTheme().alphaNumeric;
      // The board resource comes from the current settings, while the notation and label colour
      // below come from the cached skin.
      int boardResId = skin.getTheme().boardResId;

      BoardState bs = new BoardState(8);

      bs.bitmap = null;
      BoardBitmap bitmap = new BoardBitmap(this, boardResId);
      bs.bitmap = bitmap;
      bs.flipped = false;
      bs.rowCount = 8;
      bs.columnCount = 8;

      if (!showCurrentMoveHints) {
         bs.notation = CoordinateStyle.Type.NO;
      } else {
         bs.notation = CoordinateStyle.Type.ALPHA_NUMERIC;
      }

      bs.flipped = false;
      bitmap.forceRedraw = true;
      if (BoardState.lightCoords == null)
         BoardState.lightCoords = new BoardBitmap(this,
            R.drawable.back_transparent);
      if (BoardState.darkCoords == null)
         BoardState.darkCoords = new BoardBitmap(this,
            R.drawable.back_transparent);

      bs.linePaint = new Paint();
      bs.linePaint.setColor(Color.BLACK);
      bs.linePaint.setStrokeWidth(1);
      bs.linePaint.setStyle(Style.STROKE);
      bs.labelPaint = new Paint();
      bs.labelPaint.setColor(Color.BLACK);
      bs.labelPaint.setAntiAlias(true);
      bs.labelPaint.setFakeBoldText(true);
      bs.labelPaint.setStyle(Style.FILL);
      bs.labelPaint.setTextAlign(Align.LEFT);
      bs.hintPaint = new Paint();
      // ARGB white with alpha 0xBB, so hints are drawn slightly translucent.
      bs.hintPaint.setColor(0xBBFFFFFF);
      bs.hintPaint.setAntiAlias(true);
      bs.hintPaint.setFakeBoldText(true);
      bs.hintPaint.setStyle(Style.FILL);
      bs.hintPaint.setTextAlign(Align.LEFT);
      board = bs;

      // The theme's label colour overrides the black set above.
      int labelColor = getSkin().getTheme().labelColor;

      board.labelPaint.setColor(labelColor);
   }

   /**
    * Mirrors the view with scaleX -1 when the FlipBoardHorizontally preference is set. It redraws
    * coordinates only when the notation or flip state changed. board must already be set, so this
    * needs configureBoardDrawing to have run.
    */
   public final void refreshFlip() {

      if (getContext()
            .getSharedPreferences("Preferences", Context.MODE_PRIVATE)
            .getBoolean("FlipBoardHorizontally", false))
         setScaleX(-1);
      else
         setScaleX(1);

      CoordinateStyle.Type mode = CoordinateStyle.Type.NO;

      if (getSkin().getTheme().alphaNumeric) {
         mode = CoordinateStyle.Type.ALPHA_NUMERIC;
      } else {
         mode = CoordinateStyle.Type.NO;
      }

      BoardState canvas = board;

      boolean flipped = getContext()
            .getSharedPreferences("Preferences", Context.MODE_PRIVATE)
            .getBoolean("FlipBoardHorizontally", false);

      if (canvas.notation == mode && canvas.flipped == flipped)
         return;

      canvas.notation = mode;
      canvas.flipped = flipped;

      drawCoordinates();
      invalidate();
   }

   /**
    * Diffs the view against the board square by square. A disc on an empty square is removed, a
    * missing disc is drawn, and a disc whose type disagrees with the piece colour is replaced.
    * Type 0 reads as white, and any other type as black.
    */
   public final void updateFigures(GameBoard board) throws Exception {
      for (int row = 0; row < 8; row++)
         for (int col = 0; col < 8; col++) {
            Cell square = board.squares[row][col];
            Position pos = square.position;
            CustomDraw curr = getFigure(pos.x, pos.y);

            if (square.piece == null) {
               if (curr != null) {
                  removeFigure(pos.x, pos.y, true);
               }
            } else {
               if (curr == null) {
                  drawFigure(square.piece, pos, true);
               } else {
                  Color2 figurecolor = Color2.WHITE;
                  if (curr.getType() != 0) {
                     figurecolor = Color2.BLACK;
                  }

                  if (figurecolor != square.piece.color) {
                     removeFigure(pos.x, pos.y, true);
                     drawFigure(square.piece, pos, true);
                  }
               }
            }
         }
   }

   /**
    * highlights maps the cell view to its position, so binding the same cell again replaces the
    * stored position.
    */
   public final void bindCellPiece(Position position, CellState state) {
      BoardCell cellView = getCells()[position.y][position.x];

      highlights.put(cellView, position);
      cellView.setState(state);
   }

   /**
    * Redraws cell (x, y) in its current state. Animated, the redraw waits for the next animation
    * frame.
    */
   public final void drawCell(int x, int y, boolean animated) {
      BoardCell cell = getCells()[y][x];
      // Setting the cell's current state again refreshes its drawable. The invalidated rectangle
      // covers the whole cell without the figure margin: with a cell size of 60 and a margin of
      // 10, x = 1 spans 70 to 130.
      cell.setState(cell.state);
      int left = x * getCellSize() + getCellsMarginSize();
      int top = y * getCellSize() + getCellsMarginSize();
      if (animated)
         postInvalidateOnAnimation(left, top, left + getCellSize(), top + getCellSize());
      else
         invalidate(left, top, left + getCellSize(), top + getCellSize());
   }

   /** Ends the running disc flips, each on its last frame. */
   public final void stopAnimations() {
      for (CustomDraw[] row : getFigures())
         for (CustomDraw figure : row)
            if (figure instanceof FlipDraw)
               ((FlipDraw) figure).anim.running = false;
   }

   /**
    * Inside the method T is an unchecked type parameter, and at the call site it is inferred as
    * RuntimeException. The cast therefore lets a checked exception escape without a throws clause,
    * and the declared return type lets callers write throw sneakyThrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
