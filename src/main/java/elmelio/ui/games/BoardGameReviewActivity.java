/*
 * Shows a saved game for review. onCreate restores the host's current game into a BoardPreview,
 * builds a header with two icons and two score counters, adds the preview's board view and prints
 * the move list. The previous and next handlers move the preview's Variation depth one move at a
 * time and load the stored position label for the new depth. The other handlers rewind to the
 * first position, save the shown position as a new game, or switch between and remove the host's
 * saved games. controller and currentGame are the state all of them share, and each step or jump
 * ends by redrawing the move list.
 */
package elmelio.ui.games;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import c0.ToastRunnable;
import core.Color2;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiBoardView;
import app.controller.GameSkin;
import app.controller.GreenSkin;
import app.controller.IconSet;
import app.controller.BoardPreview;
import app.controller.GameHost;
import game.othello.GameBoard;
import game.othello.Move;
import game.othello.Variation;
import ui.DisplayUtils;
import ui.ImmersiveMode;
import ui.ScreenUtils;
import util.GameManager;
import util.StringUtils;

public class BoardGameReviewActivity extends Activity {
	/**
	 * Created by the preview in onCreate and handed to each later preview when another game is
	 * restored.
	 */
	public ReversiBoardView boardView = null;
	public RelativeLayout headerLayout = null;
	
	/**
	 * Replaced by the next, previous and remove handlers, which find it in the host's game list
	 * with indexOf.
	 */
	public SavedBoardGame currentGame = null;
	/**
	 * Holds the board, the Variation history and the saved game; most handlers dereference it, so
	 * onCreate must have set it first.
	 */
	public BoardPreview controller = null;
	
	/**
	 * Index of the first position label, and the depth the go-to-start handler rewinds to.
	 */
	public static final int DEFAULT_INDEX = 0;
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		// Window features and flags go before super.onCreate and setContentView, because
		// requestWindowFeature has to precede setting the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImmersiveMode.apply(this.getWindow());
		ScreenUtils.setup(this);
		ScreenUtils.applyFullScreen(true, this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.board_game_review);
        
        if(GameManager.instance == null) {
        	finish();
        	// The return stops the layout set-up, which would otherwise dereference the missing
        	// host.
        	return;
        }
        
        GameHost host = GameManager.instance;
        
        // The game is selected before it is restored into the BoardPreview this class steps
        // through.
        currentGame = host.currentGame;
        host.selectGame(currentGame);
        controller = host.restoreGame(currentGame);
        
        // кнопки скрываем
        Button btnNextGame = (Button)findViewById(R.id.btnGameLeft);
        Button btnPreviousGame = (Button)findViewById(R.id.btnGameRight);
        ImageButton btnNextGame2 = (ImageButton)findViewById(R.id.btnGameLeftWrapper);
        ImageButton btnPreviousGame2 = (ImageButton)findViewById(R.id.btnGameRightWrapper);
        
        // GONE removes the game-switching buttons and their image wrappers from the layout
        // entirely, so they take no space.
        btnNextGame.setVisibility(View.GONE);
        btnPreviousGame.setVisibility(View.GONE);
        btnNextGame2.setVisibility(View.GONE);
        btnPreviousGame2.setVisibility(View.GONE);
        
        RelativeLayout reviewGameParent = (RelativeLayout)findViewById(R.id.reviewGameParent);
        
        // шапка с иконками и счётчиками
        BoardPreview session = controller;
        IconSet defaultIcons = GameSkin.defaultIcons;
        GameSkin gameSkin = new GreenSkin();
        RelativeLayout header = new RelativeLayout(this);
        header.setBackgroundResource(R.drawable.green_header);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(44, this));
        headerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The same 6dp margin surrounds the header and insets the icons and score texts from its
        // edges.
        int margin = (int) DisplayUtils.dpToPx(6, this);
        headerParams.setMargins(margin, margin, margin, margin);
        header.setLayoutParams(headerParams);
        
        ImageView firstIconView = new ImageView(this);
        firstIconView.setImageResource(gameSkin.getIcons().firstIcon);
        RelativeLayout.LayoutParams firstIconParams = new RelativeLayout.LayoutParams(
        		(int) DisplayUtils.dpToPx(30, this), (int) DisplayUtils.dpToPx(30, this));
        firstIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        firstIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        firstIconParams.setMarginStart(margin);
        firstIconView.setLayoutParams(firstIconParams);
        header.addView(firstIconView);
        
        ImageView secondIconView = new ImageView(this);
        secondIconView.setImageResource(gameSkin.getIcons().secondIcon);
        RelativeLayout.LayoutParams secondIconParams = new RelativeLayout.LayoutParams(
        		(int) DisplayUtils.dpToPx(30, this), (int) DisplayUtils.dpToPx(30, this));
        secondIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        secondIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        secondIconParams.setMarginEnd(margin);
        secondIconView.setLayoutParams(secondIconParams);
        header.addView(secondIconView);
        
        Typeface typeface = Typeface.createFromAsset(getAssets(), "clock.ttf");
        session.firstScoreView = new TextView(this);
        // The colour string is parsed as ARGB, so the score text is drawn at alpha 0xCC, slightly
        // transparent.
        session.firstScoreView.setTextColor(Color.parseColor("#CCFEF774"));
        // The icon ends 36dp from the edge (6dp margin plus 30dp width), so 6dp margin plus 35dp
        // padding starts the digits past it; the second counter mirrors this with right padding.
        session.firstScoreView.setPadding((int) DisplayUtils.dpToPx(35, this), 0, 0, 0);
        session.firstScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        session.firstScoreView.setTypeface(typeface);
        RelativeLayout.LayoutParams firstScoreParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        firstScoreParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        firstScoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        firstScoreParams.setMarginStart(margin);
        session.firstScoreView.setLayoutParams(firstScoreParams);
        header.addView(session.firstScoreView);
        
        session.secondScoreView = new TextView(this);
        session.secondScoreView.setTextColor(Color.parseColor("#CCFEF774"));
        session.secondScoreView.setPadding(0, 0, (int) DisplayUtils.dpToPx(35, this), 0);
        session.secondScoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        session.secondScoreView.setTypeface(typeface);
        RelativeLayout.LayoutParams secondScoreParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondScoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        secondScoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        secondScoreParams.setMarginEnd(margin);
        session.secondScoreView.setLayoutParams(secondScoreParams);
        header.addView(session.secondScoreView);
        
        session.updateScoreViews();
        headerLayout = header;
        reviewGameParent.addView(headerLayout);
        
        final ViewGroup boardContainer = (RelativeLayout)findViewById(R.id.boardContainer);
        
        // настройка параметров доски
        boardView = controller.createView(this);
        // The header's 44dp height plus its 6dp top and bottom margins plus a further 6dp gap
        // gives 62dp, pushing the board below the header.
        final int h = (int) DisplayUtils.dpToPx(44 + 6 + 6 + 6, this);
        LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, 100);
        // The offset applies only while the header takes up space; a GONE header lets the board
        // start at the top.
        if(headerLayout != null && headerLayout.getVisibility() != View.GONE)
        	boardParams.setMargins(0, h, 0, 0);
        else
        	boardParams.setMargins(0, 0, 0, 0);
        boardView.setLayoutParams(boardParams);
        boardContainer.addView(boardView);
        updateHistory();
    }
	
	public void onClickNext(View v) {
		Variation history = controller.history;
    	int currentDepth = history.depth;
    	final ArrayList<Move> historyMoves = history.moves;
    	// The post-increment reads the move at the old depth and then advances. With three moves
    	// at depth 0, move is moves[0] and depth becomes 1; at depth == size() nothing is read and
    	// depth stays put.
    	final Move move = ((currentDepth < historyMoves.size()) && (historyMoves.size() > 0)) ? historyMoves.get(history.depth++) : null;
    	final ArrayList<String> historyLabels = history.labels;
    	// The label at the new depth is the position to show, so depth 1 gives labels[1]; a label
    	// list too short for the depth gives null.
    	final String pos = (history.depth < historyLabels.size()) ? historyLabels.get(history.depth) : null;
    	if(move != null) {
    		// A move not marked compact loads its stored position. A compact move leaves the board
    		// as it is and posts a toast, picking the white or black string by move.color.
    		if(!move.compact) try {
    			controller.board.tryLoad(pos);
    			controller.refresh();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		else if(controller.boardView != null)
	    		controller.boardView.post(new ToastRunnable(controller.boardView,
	    				move.color == Color2.WHITE ? R.string.term_toast_wpieces_passed : R.string.term_toast_bpieces_passed,
	    				2
	    		));
    	}
    	updateHistory();
	}
	
	public void onClickPrevious(View v) {
		Variation history = controller.history;
    	final ArrayList<Move> historyMoves = history.moves;
    	int currentDepth = history.depth;
    	// The pre-decrement steps back before reading. At depth 2, move is moves[1], depth becomes
    	// 1 and labels[1] is shown; at depth 0 nothing changes.
    	final Move move = ((currentDepth > 0) && historyMoves.size() > 0) ? historyMoves.get(--history.depth) : null;
    	final ArrayList<String> historyLabels = history.labels;
    	final String pos = (history.depth < historyLabels.size()) ? historyLabels.get(history.depth) : null;
    	if(move != null) {
    		if(!move.compact) try {
    			controller.board.tryLoad(pos);
    			controller.refresh();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		else if(controller.boardView != null)
	    		controller.boardView.post(new ToastRunnable(controller.boardView,
	    				move.color == Color2.WHITE ? R.string.term_toast_wpieces_passed : R.string.term_toast_bpieces_passed,
	    				2
	    		));
    	}
    	updateHistory();
	}
	
	public void onClickCancel(View v) {
		finish();
	}
	
	public void onClickGoToStart(View v) {
		try {
			// Rebuilds the history from the saved text, dropping the current Variation. This
			// happens even when the parsed labels are empty, which leaves the board as it was, and
			// a null parse result leaves history null, which updateHistory handles.
			controller.history = Variation.parse(controller.savedGame.History);
			if(controller.history != null && controller.history.labels != null && !controller.history.labels.isEmpty()) {
				if(controller.history.moves.size() >= DEFAULT_INDEX)
					controller.history.depth = DEFAULT_INDEX;
				// A new GameBoard is built from the first label rather than loading into the
				// existing board.
				controller.board = new GameBoard(controller.history.labels.get(DEFAULT_INDEX));
				controller.refresh();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		updateHistory();
	}
	
	public void onClickStart(View v) {
		// OpponentName and OpponentELO are not copied below and keep their defaults; Created keeps
		// the original game's timestamp.
		SavedBoardGame tempGame = new SavedBoardGame();
		// присвоение значений из старой игры
		tempGame.Title = controller.savedGame.Title;
		tempGame.Description = controller.savedGame.Description;
		tempGame.Created = controller.savedGame.Created;
		
		tempGame.WhitePlayerDuration = controller.savedGame.WhitePlayerDuration;
		tempGame.BlackPlayerDuration = controller.savedGame.BlackPlayerDuration;
		tempGame.IsSinglePlayer = controller.savedGame.IsSinglePlayer;
		tempGame.MyColorIsWhite = controller.savedGame.MyColorIsWhite;
		tempGame.BeginWhites = controller.savedGame.BeginWhites;
		tempGame.BoardData = controller.savedGame.BoardData;
		tempGame.History = controller.savedGame.History;
		tempGame.CustomData = controller.savedGame.CustomData;
		
		// This overwrites the BoardData copied above. The history is cut at the position shown, and
		// the side to move is the one of the next move (at the end, the one saved).
		tempGame.BoardData = controller.board.serialize(false);
		// The saved history is parsed a second time so the live one stays untouched. Moves are
		// then removed from its end until the count equals the depth, so ten saved moves at depth
		// 4 lose six.
		Variation shown = Variation.parse(controller.savedGame.History);
		if(shown != null && controller.history != null) {
			while(shown.moves.size() > controller.history.depth) shown.removeLast();
			if(controller.history.depth < controller.history.moves.size())
				tempGame.BeginWhites = controller.history.moves.get(controller.history.depth).color == Color2.WHITE;
			tempGame.History = shown.toString();
		}
		
		GameManager.instance.saveGame(tempGame);
		
		finish();
	}
	
	/**
	 * Builds an HTML move list: an optional bracketed title on its own line, then moves around the
	 * current depth with black moves numbered, the latest applied move in white, and dots where
	 * moves are left out at either end.
	 */
	public final void updateHistory() {
		String historyString;
		StringBuilder sb = new StringBuilder();
		
		final SavedBoardGame tempGame = controller.savedGame;
		
		if(!StringUtils.isBlank(tempGame.Title)) {
			sb.append("[");
			sb.append(tempGame.Title);
			sb.append("]<br>"); // перенос строки
		}
		final Variation history = controller.history;
		
		if(history != null) {
			final ArrayList<Move> historyMoves = history.moves;
			
			int moveIndex = 1;
			int moveNumber = 1;
			int historyCount = 0;

			int pageRange = 40;
			// Page start in steps of pageRange. Depth 45 gives (44 / 40) * 40 + 1 = 41 and depth
			// 40 gives 1; depth 0 also gives 1, because integer division truncates -1 / 40 to 0.
			int start = (((history.depth - 1) / pageRange) * pageRange) + 1;
			if(start > 1) sb.append(".. ");
			
			// isValid lists a move from the page start on, and also whenever it lies among the
			// last pageRange moves. With 50 moves and start 41, moves 11 to 40 pass the second
			// test, so the end of the game stays visible.
			for(Move move : historyMoves) {
				// где рисуются номера ходов '1., 2.'
				boolean isValid = (moveIndex >= start || moveIndex > historyMoves.size() - pageRange);
				
				// Stops once a listed move passes start + 42, so at most 43 moves follow the page
				// start before the closing dots.
				if(isValid && (moveIndex > start + pageRange + 2)) {
					sb.append(" ..");
					break;
				}
				// A number is written at a black move that follows a non-black one, and a second
				// black move in a row gets none. moveNumber grows even for moves that are not
				// listed, so numbers on a later page stay correct.
				if(move.color == Color2.BLACK) {
					if(historyCount == 0) {
						if(isValid) {
							sb.append(moveNumber);
							sb.append(".");
						}
						moveNumber++;
					}
					historyCount = 1;
				} else {
					historyCount = 0;
				}
				if(isValid) {
					// Depth counts the moves applied, so moveIndex == depth marks the most recent one.
					if(moveIndex == history.depth) {
						sb.append("<font color=\"#ffffff\">");
						sb.append(move.toString());
						sb.append("</font> ");
					} else {
						sb.append(move.toString());
						sb.append(" ");
					}
				}
				moveIndex++;
			}
			// Trims the space left after the last move.
			historyString = StringUtils.stripEnd(sb.toString(), ' ');
		} else {
			historyString = sb.toString();
		}
		
		TextView txtHistory = (TextView)findViewById(R.id.txtHistory);

		// INVISIBLE keeps the text view's space in the layout while showing nothing.
		if(StringUtils.isBlank(historyString)) {
			txtHistory.setVisibility(View.INVISIBLE);
		} else {

			txtHistory.setText(Html.fromHtml(historyString));
			txtHistory.setVisibility(View.VISIBLE);
		}
	}

	/** Restores currentGame into a new preview that takes over the board and score views shown, and fills them. */
	private void restoreCurrentGame(GameHost host) {
		BoardPreview old = controller;
		controller = host.restoreGame(currentGame);
		controller.boardView = boardView;
		controller.firstScoreView = old.firstScoreView;
		controller.secondScoreView = old.secondScoreView;
		controller.refresh();
	}

	public void onClickNextGame(View v) {
		GameHost host = GameManager.instance;
		if(host != null) {
			SavedBoardGame game = currentGame;
			int r = host.getGames().indexOf(game);
			
			// Wraps around, so with three games index 2 goes to 0; a game missing from the list
			// keeps r at -1 and nothing changes.
			if(r >= 0) r = (r + 1) % host.getGames().size();
			
			SavedBoardGame nextGame = null;
			if(r >= 0) nextGame = host.getGames().get(r);
			if(nextGame != null) {
				currentGame = nextGame;
				host.selectGame(currentGame);
	        	restoreCurrentGame(host);
	        	updateHistory();
			}
		}
	}
	
	public void onClickPreviousGame(View v) {
		GameHost host = GameManager.instance;
		if(host != null) {
			SavedBoardGame game = currentGame;
			int r = host.getGames().indexOf(game);
			
			if(r >= 0) r--;
			// Index 0 wraps to the last game. A game missing from the list also arrives here as -1
			// and jumps to the last game; an empty list gives -1 and nothing changes.
			if(r == -1) r = host.getGames().size() - 1;
			
			SavedBoardGame previousGame = null;
			if(r >= 0) previousGame = host.getGames().get(r);
			if(previousGame != null) {
				currentGame = previousGame;
				host.selectGame(currentGame);
	        	restoreCurrentGame(host);
	        	updateHistory();
			}
		}
	}
	
	public void onClickRemoveGame(View v) {
		GameHost host = GameManager.instance;
		if(host != null) {
			SavedBoardGame removedGame = currentGame;
			// Switching to the previous game first means the game about to be removed is no longer
			// the one shown. With a single game the step wraps to that same game, so currentGame
			// still refers to the removed one.
			onClickPreviousGame(null);
			host.removeGame(removedGame);
		}
	}
}
