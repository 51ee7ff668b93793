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

import a3.StringUtils;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiBoardView;
import app.board.BoardFactory;
import app.controller.ComposeSession;
import game.othello.GameBoard;
import ua.CellState;
import ua.DisplayHelper;
import ua.SoundPlayer;
import ua.WindowHelper;
import za.Callback;
import za.GameManager;

/**
 * Board editor. It starts from the last composed position or the default board, and Start saves
 * the result as a new game.
 */
public class ComposeBoardActivity extends Activity {
	public ComposeController controller = null;
	public SoundPlayer soundPlayer;
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen on while a position is being edited.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowHelper.applyFlags(this.getWindow());
		DisplayHelper.applyTheme(this);
		DisplayHelper.setImmersive(true, this);
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.compose_board_game);
        
        GameHost host = GameManager.host;
        
        // Without a host or game logic no board is added and controller stays null. onClickMessage
        // and onClickOperation check for that.
        if(host != null && host.getGameLogic() != null) {
	        final ViewGroup boardContainer = (RelativeLayout)findViewById(R.id.boardContainer);
	        
	        controller = host.getGameLogic();
	        
	        // Move is only the first value. It is replaced by Copy below to match the checked
	        // btnCopy.
	        controller.operation = ComposeController.Operation.Move;
	        
	        controller.listener = new Callback() {
				@Override
				public void accept(Object o) {
					String message = "";
					if(!StringUtils.isBlank(message)) {
						TextView lblInfo = (TextView)ComposeBoardActivity.this.findViewById(R.id.txtInfo);
						lblInfo.setText(message);
					}
				}
			};
			ComposeSession c = (ComposeSession)controller;
			
			c.boardView = new ReversiBoardView(ComposeBoardActivity.this);
	        c.boardView.initCells(ComposeBoardActivity.this);
	        c.boardView.clickListener = c;
	        try {
	        	// A non-blank position stored under "ComposedGameLastPosition" takes priority over
	        	// the default board. Errors while building or drawing are only printed.
	        	if(!StringUtils.isBlank(c.app.preferences.getString("ComposedGameLastPosition", ""))) {
		        	c.board = new GameBoard(c.app.preferences.getString("ComposedGameLastPosition", ""));
		        } else {
		        	c.board = new GameBoard(BoardFactory.defaultBoard());
		        }
		        c.boardView.drawFigures(c.board);
		        // Any existing selection is drawn as Exclusive after the pieces.
		        if(c.selectedPosition != null) c.boardView.bindCellPiece(c.selectedPosition, CellState.Exclusive);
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
	        	controller.operation = ComposeController.Operation.Copy;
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
				GameManager host = GameManager.host;
				soundPlayer = new SoundPlayer(host.context, host);
			}
			SoundPlayer player = soundPlayer;
			if(player == null) {
				GameManager host = GameManager.host;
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
        		controller.operation = ComposeController.Operation.ChangeFigure;
        } else if(v.getId() == R.id.btnMove) {
        	btnCopy.setChecked(false);
        	btnRemove.setChecked(false);
        	btnChangeFigure.setChecked(false);
        	if(controller != null)
        		controller.operation = ComposeController.Operation.Move;
        } else if(v.getId() == R.id.btnCopy) {
        	btnMove.setChecked(false);
        	btnRemove.setChecked(false);
        	btnChangeFigure.setChecked(false);
        	if(controller != null)
        		controller.operation = ComposeController.Operation.Copy;
        } else if(v.getId() == R.id.btnRemove) {
        	btnMove.setChecked(false);
        	btnCopy.setChecked(false);
        	btnChangeFigure.setChecked(false);
        	if(controller != null)
        		controller.operation = ComposeController.Operation.Remove;
        }
	}
    
    /**
     * Resets to the default board. clearFigures runs first so old pieces are not left drawn. Any
     * selection is kept and redrawn.
     */
    public void onClickRefresh(View v) {
    	ComposeSession c = (ComposeSession)controller;
		try {
			c.board = new GameBoard(BoardFactory.defaultBoard());
			c.boardView.clearFigures();
			c.boardView.drawFigures(c.board);
			if(c.selectedPosition != null) c.boardView.bindCellPiece(c.selectedPosition, CellState.Exclusive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the composed position as a new game with whites to move first. All other fields keep
	 * SavedBoardGame defaults.
	 */
	public void onClickStart(View v) {
		ComposeSession c = (ComposeSession)controller;
		String boardData = c.board.serialize(false);
		SavedBoardGame tempGame = new SavedBoardGame();
		tempGame.BeginWhites = true;
		tempGame.BoardData = boardData;
		GameManager.host.saveGame(tempGame);
		
		finish();
	}
	
}
