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

/**
 * Board editor. It starts from the last composed position or the default board, and Start saves
 * the result as a new game.
 */
public class ComposeBoardActivity extends Activity {
	public GameLogic controller = null;
	public SoundPlayer soundPlayer;
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen on while a position is being edited.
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
	        
	        // Move is only the first value. It is replaced by Copy below to match the checked
	        // btnCopy.
	        controller.mode = GameLogic.Mode.Move;
	        
	        controller.listener = new Callback() {
				@Override
				public void call(Object o) {
					String message = "";
					if(!StringUtils.isBlank(message)) {
						TextView lblInfo = (TextView)ComposeBoardActivity.this.findViewById(R.id.txtInfo);
						lblInfo.setText(message);
					}
				}
			};
			ReversiLogic c = (ReversiLogic)controller;
			
			c.boardView = new ReversiBoardView(ComposeBoardActivity.this);
	        c.boardView.initCells(ComposeBoardActivity.this);
	        c.boardView.clickListener = c;
	        try {
	        	// A non-blank position stored under "ComposedGameLastPosition" takes priority over
	        	// the default board. Errors while building or drawing are only printed.
	        	if(!StringUtils.isBlank(c.host.prefs.getString("ComposedGameLastPosition", ""))) {
		        	c.board = new GameBoard(c.host.prefs.getString("ComposedGameLastPosition", ""));
		        } else {
		        	c.board = new GameBoard(BoardEngine.initialBoard());
		        }
		        c.boardView.drawFigures(c.board);
		        // Any existing selection is drawn as Exclusive after the pieces.
		        if(c.selectedCell != null) c.boardView.bindCellPiece(c.selectedCell, CellState.Exclusive);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	        View boardView = c.boardView;
	        
	        ToggleButton btnChangeFigure = (ToggleButton)findViewById(R.id.btnChangeFigure);
	        ToggleButton btnMove = (ToggleButton)findViewById(R.id.btnMove);
	        ToggleButton btnCopy = (ToggleButton)findViewById(R.id.btnCopy);
	        // Change-figure and move are hidden, so copy and remove are the operations offered.
	        // Copy starts checked.
	        btnChangeFigure.setVisibility(View.GONE);
	        btnMove.setVisibility(View.GONE);
	        btnCopy.setChecked(true);
	        if(controller != null)
	        	controller.mode = GameLogic.Mode.Copy;
	        // настройка параметров доски
	        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
	        		LinearLayout.LayoutParams.MATCH_PARENT, 100);

	        boardView.setLayoutParams(param2);
	        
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
	        // Slides the message left by its own width over 500 ms. SlideOutListener receives the
	        // same width.
	        ObjectAnimator anim = ObjectAnimator.ofFloat(bookmarkLayout, "translationX", -pixels);
	        anim.setDuration(500);
	        anim.addListener(new SlideOutListener(this, bookmarkLayout, pixels));
	        anim.start();
			
			// The sound player is created on first use and reused afterwards.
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

	/**
	 * Unchecks the other three toggles so only one operation looks selected. The clicked toggle
	 * keeps the state its own click gave it, while operation is set either way.
	 */
	public void onClickOperation(View v) {
		ToggleButton btnChangeFigure = (ToggleButton)findViewById(R.id.btnChangeFigure);
        ToggleButton btnMove = (ToggleButton)findViewById(R.id.btnMove);
        ToggleButton btnCopy = (ToggleButton)findViewById(R.id.btnCopy);
        ToggleButton btnRemove = (ToggleButton)findViewById(R.id.btnRemove);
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
    
    /**
     * Resets to the default board. clearFigures runs first so old pieces are not left drawn. Any
     * selection is kept and redrawn.
     */
    public void onClickRefresh(View v) {
    	ReversiLogic c = (ReversiLogic)controller;
		try {
			c.board = new GameBoard(BoardEngine.initialBoard());
			c.boardView.clearFigures();
			c.boardView.drawFigures(c.board);
			if(c.selectedCell != null) c.boardView.bindCellPiece(c.selectedCell, CellState.Exclusive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the composed position as a new game with whites to move first. All other fields keep
	 * SavedBoardGame defaults.
	 */
	public void onClickStart(View v) {
		ReversiLogic c = (ReversiLogic)controller;
		// Without game logic there is no board to save, and Start only closes the screen.
		if(c != null) {
			String boardData = c.board.serialize(false);
			SavedBoardGame tempGame = new SavedBoardGame();
			tempGame.BeginWhites = true;
			tempGame.BoardData = boardData;
			GameManager.instance.saveGame(tempGame);
		}
		
		finish();
	}
	
}
