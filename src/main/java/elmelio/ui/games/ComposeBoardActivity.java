/*
 * Lets the user compose a board position. onCreate takes the host's game logic and gives it a new
 * ReversiBoardView whose clicks go back to that logic. It loads the board from the
 * ComposedGameLastPosition preference, falling back to the initial board. The operation toggles
 * work as one exclusive group that sets the logic's editing mode, and refresh resets the board to
 * the initial layout. Start serializes the board into a new SavedBoardGame handed to the host,
 * then closes the screen; controller is the state most handlers share.
 */
package elmelio.ui.games;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiBoardView;
import app.controller.GameHost;
import app.controller.ReversiLogic;
import board.BoardEngine;
import game.othello.GameBoard;
import view.CellState;
import ui.ImmersiveMode;
import ui.ScreenUtils;
import util.Callback;
import util.GameManager;
import util.StringUtils;
import view.SoundPlayer;

public class ComposeBoardActivity extends Activity {
	public GameLogic controller = null;
	/**
	 * Created from the host's context on the first message click and reused afterwards.
	 */
	public SoundPlayer soundPlayer;
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the display awake while this screen is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ImmersiveMode.apply(this.getWindow());
		ScreenUtils.setup(this);
		ScreenUtils.applyFullScreen(true, this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.compose_board_game);
        
        GameHost host = GameManager.instance;
        
        // Without a host or game logic no board is added and controller stays null. onClickMessage,
        // onClickOperation and onClickStart check for that.
        if(host != null && host.getGameLogic() != null) {
	        final ViewGroup boardContainer = (RelativeLayout)findViewById(R.id.boardContainer);
	        
	        controller = host.getGameLogic();
	        
	        controller.mode = GameLogic.Mode.Move;
	        
	        controller.listener = new Callback() {
				@Override
				public void call(Object sender) {
					String message = "";
					if(!StringUtils.isBlank(message)) {
						TextView lblInfo = (TextView)ComposeBoardActivity.this.findViewById(R.id.txtInfo);
						lblInfo.setText(message);
					}
				}
			};
			// The board code below needs ReversiLogic members, so any other GameLogic subtype
			// would throw ClassCastException here.
			ReversiLogic logic = (ReversiLogic)controller;
			
			logic.boardView = new ReversiBoardView(ComposeBoardActivity.this);
	        logic.boardView.initCells(ComposeBoardActivity.this);
	        // Cell clicks on the new view are delivered to the logic object itself.
	        logic.boardView.clickListener = logic;
	        try {
	        	// A non-blank saved position takes precedence over the initial layout. Any
	        	// exception while building or drawing the board is caught below and only logged,
	        	// leaving the view without pieces.
	        	if(!StringUtils.isBlank(logic.host.prefs.getString("ComposedGameLastPosition", ""))) {
		        	logic.board = new GameBoard(logic.host.prefs.getString("ComposedGameLastPosition", ""));
		        } else {
		        	logic.board = new GameBoard(BoardEngine.initialBoard());
		        }
		        logic.boardView.drawFigures(logic.board);
		        // Re-marks a cell the logic still has selected, so the highlight appears on the
		        // freshly drawn board.
		        if(logic.selectedCell != null) logic.boardView.bindCellPiece(logic.selectedCell, CellState.Exclusive);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        View boardView = logic.boardView;
	        
	        ToggleButton btnChangeFigure = (ToggleButton)findViewById(R.id.btnChangeFigure);
	        ToggleButton btnMove = (ToggleButton)findViewById(R.id.btnMove);
	        ToggleButton btnCopy = (ToggleButton)findViewById(R.id.btnCopy);
	        // Only Copy and Remove stay visible, and Copy starts checked to match the Copy mode
	        // set just after.
	        btnChangeFigure.setVisibility(View.GONE);
	        btnMove.setVisibility(View.GONE);
	        btnCopy.setChecked(true);
	        if(controller != null)
	        	controller.mode = GameLogic.Mode.Copy;
	        // настройка параметров доски
	        LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT, 100);

	        boardView.setLayoutParams(boardParams);
	        
	        boardContainer.addView(boardView);
        }
    }
	
	public void onClickCancel(View v) {
		finish();
	}
	
	public void onClickBookmark(View v) {
	}
	
	public void onClickMessage(View v) {
		if(controller != null) {
			// анимация исчезновения сообщения вбок
	        RelativeLayout bookmarkLayout = (RelativeLayout)findViewById(R.id.containerBookmarkMessage);
	        float pixels = bookmarkLayout.getWidth();
	        // Slides the message panel left by its own width over 500 ms; the listener is given
	        // the same distance.
	        ObjectAnimator anim = ObjectAnimator.ofFloat(bookmarkLayout, "translationX", -pixels);
	        anim.setDuration(500);
	        anim.addListener(new SlideOutListener(this, bookmarkLayout, pixels));
	        anim.start();
			
			if(soundPlayer == null) {
				GameHost host = GameManager.instance;
				soundPlayer = new SoundPlayer(host.context, host);
			}
			SoundPlayer player = soundPlayer;
			if(player == null) {
				GameHost host = GameManager.instance;
				soundPlayer = new SoundPlayer(host.context, host);
			}
			player.play(2.0F, soundPlayer.load(R.raw.sound_paper_shift));
		}
	}

	public void onClickOperation(View v) {
		ToggleButton btnChangeFigure = (ToggleButton)findViewById(R.id.btnChangeFigure);
        ToggleButton btnMove = (ToggleButton)findViewById(R.id.btnMove);
        ToggleButton btnCopy = (ToggleButton)findViewById(R.id.btnCopy);
        ToggleButton btnRemove = (ToggleButton)findViewById(R.id.btnRemove);
        // Each branch unchecks the other three toggles, so the four act as one exclusive group. It
        // then sets the matching mode only when game logic exists.
        if(v.getId() == R.id.btnChangeFigure) {
        	btnCopy.setChecked(false);
        	btnRemove.setChecked(false);
        	btnMove.setChecked(false);
        	if(controller != null)
        		controller.mode = GameLogic.Mode.ChangeFigure;
        } else if(v.getId() == R.id.btnMove) {
        	btnCopy.setChecked(false);
        	btnRemove.setChecked(false);
        	btnChangeFigure.setChecked(false);
        	if(controller != null)
        		controller.mode = GameLogic.Mode.Move;
        } else if(v.getId() == R.id.btnCopy) {
        	btnMove.setChecked(false);
        	btnRemove.setChecked(false);
        	btnChangeFigure.setChecked(false);
        	if(controller != null)
        		controller.mode = GameLogic.Mode.Copy;
        } else if(v.getId() == R.id.btnRemove) {
        	btnMove.setChecked(false);
        	btnCopy.setChecked(false);
        	btnChangeFigure.setChecked(false);
        	if(controller != null)
        		controller.mode = GameLogic.Mode.Remove;
        }
	}
    
    public void onClickRefresh(View v) {
    	ReversiLogic logic = (ReversiLogic)controller;
		try {
			logic.board = new GameBoard(BoardEngine.initialBoard());
			// Old pieces are cleared before drawing, so nothing from the edited position remains
			// on the view.
			logic.boardView.clearFigures();
			logic.boardView.drawFigures(logic.board);
			if(logic.selectedCell != null) logic.boardView.bindCellPiece(logic.selectedCell, CellState.Exclusive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onClickStart(View v) {
		ReversiLogic logic = (ReversiLogic)controller;
		// Without game logic there is no board to save, and Start only closes the screen.
		if(logic != null) {
			String boardData = logic.board.serialize(false);
			SavedBoardGame tempGame = new SavedBoardGame();
			// Composed games are always saved with BeginWhites set to true, whatever the position.
			tempGame.BeginWhites = true;
			tempGame.BoardData = boardData;
			GameManager.instance.saveGame(tempGame);
		}
		
		finish();
	}
	
}
