/*
 * Runs a reversi game on screen and turns board taps into moves. A GameController is built with a
 * human Player and an opponent chosen by mode: an online proxy, a background AI task or a second
 * local player. This screen registers itself as the controller's views. startGame and loadGame
 * rebuild board, players and controller after resetGame ends the previous game. redrawBoard,
 * updateScores and highlightHints then refresh figures, scores, move list and hints from the
 * controller. saveGame captures the same state so loadGame can restore it. Most methods read game,
 * board, player and opponent, so one of the start paths must set them first.
 */
package app.controller;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import bitboard.BitBoard;
import board.BoardEngine;
import util.Callback;
import util.DelayedAction;
import util.GameManager;
import core.Color2;
import core.GameStatus;
import core.Position;
import game.othello.AiMover;
import game.othello.BackgroundMoveTask;
import game.othello.GameBoard;
import game.othello.GameController;
import game.othello.Move;
import game.othello.Player;
import game.othello.Variation;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiBoardView;
import elmelio.ui.games.BoardGameScreen;
import elmelio.ui.games.CellTapListener;
import elmelio.ui.games.SavedBoardGame;
import app.online.GameMessage;
import app.online.OnlineGameDialog;
import board.Piece;
import util.StringUtils;
import panel.ClockPanel;
import view.CellState;
import view.SoundPlayer;

public final class GameScreen extends BoardGameScreen
  implements CellTapListener
{
  public AiMover ai;
  public ClockPanel clock;
  public GameHost host;
  public GameBoard board;
  public GameController game;
  public elmelio.reversi.revival.ReversiBoardView boardView;
  public ReversiServices services;
  public Player player;
  public Player opponent;
  public TextView moveListView;

  /**
   * Handles a tap on board cell (x, y). With no game in progress, the tap opens the online game
   * dialog. Otherwise only a legal move by the human side is applied. In single-player-style
   * games, a tap during the opponent's turn plays a sound and shows a not-your-turn toast instead.
   */
  @Override
  public final void onCellTapped(int x, int y)
  {
    ReversiServices services = this.services;
    try {
      GameController current = this.game;
      if ((current == null) || (current.status == GameStatus.Ended) || (current.status == GameStatus.NotStarted)) {
        // While the services report running, the tap is ignored and the dialog is not opened.
        if (services.isRunning()) {
          return;
        }
        showOnlineGameDialog();
        return;
      }
      if (getHumanPlayer() != null) {
        if ((getHumanPlayer() != null) && (this.game.currentPlayer != getHumanPlayer()) && (canUseSinglePlayerRules()) && (isGameRunning())) {
          SoundPlayer localSoundPlayer = this.sounds;
          localSoundPlayer.play(localSoundPlayer.load(R.raw.sound_drop));
          Toast.makeText(this.activity, R.string.term_toast_not_your_turn, Toast.LENGTH_SHORT).show();
          return;
        }
        Position pos = new Position(x, y);
        if ((this.board != null) && (this.game.isLegalMove(pos))) {
          this.boardView.clearHighlights();
          GameController controller = this.game;
          controller.currentPlayer.done = false;
          controller.makeMove(pos);
          // In networked games the move is forwarded to the other side
          if (GameManager.isOnline) {
            // Online moves go out as the position's string form and return here, so the
            // single-player-flag message below is sent only in offline games.
            services.sendMove(pos.toString());
            return;
          }
          if (GameHost.isSinglePlayerFlag) {
            services.sendMessage(new GameMessage(3, pos.toString()));
          }
        }
      }
    } catch (Exception e) {
      // Any failure during the tap is printed and the tap is dropped.
      e.printStackTrace();
    }
  }

  /**
   * Redraws figures from the controller's notation and refreshes the scores. Hints are refreshed
   * even when that step throws, because highlightHints is called outside the try.
   */
  public final void redrawBoard() {
    ReversiBoardView view = this.boardView;
    try {
      view.updateFigures(this.game.notation);
      view.postInvalidate();
      updateScores();
    } catch (Exception e) {
      e.printStackTrace();
    }

    highlightHints();
  }

  /**
   * Counts the discs on the engine's board and marks the side to move with a dot, placed after
   * white's digits or before black's. With white to move, 12 white and 7 black discs give "12."
   * and "07".
   */
  public final void updateScores() {
    int blackCount = BitBoard.count(game.engine.game.board.black);
    int whiteCount = BitBoard.count(game.engine.game.board.white);
    String whiteMark = "";
    String blackMark = "";

    if (game != null) {
      if (game.currentPlayer.color == Color2.WHITE)
        whiteMark = ".";
      else {
        blackMark = ".";
      }
    }

    ClockPanel clockView = this.clock;
    String whiteText = String.format("%02d", Integer.valueOf(whiteCount)).concat(whiteMark);
    String blackText = blackMark.concat(String.format("%02d", Integer.valueOf(blackCount)));
    // setScores is posted to the main looper, so it runs on the UI thread whichever thread calls
    // updateScores.
    new Handler(clockView.activity.getMainLooper()).post(() -> clockView.setScores(whiteText, blackText));

    Variation variation = game != null ? game.history : null;

    // The move list is rebuilt only while its view is visible.
    if ((variation != null) && (moveListView.getVisibility() == View.VISIBLE)) {
      String moveListText = "";

      if (variation.moves != null) {
        StringBuilder sb = new StringBuilder();

        // A number goes before each black move that does not directly follow another black move,
        // and white moves get none. Black, white, black gives "1.a b 2.c", while two black moves
        // in a row share one number.
        int number = 1;
        boolean blackMove = false;
        for (Move move : variation.moves) {
          if (move.color == Color2.BLACK) {
            if (!blackMove) {
              sb.append(number);
              sb.append(".");
              number++;
            }
            blackMove = true;
          } else {
            blackMove = false;
          }

          sb.append(move.toString());
          sb.append(' ');
        }

        // The trailing space left after the last move is removed.
        moveListText = StringUtils.stripEnd(sb.toString(), ' ');
      }

      final String finalMoveListText = moveListText;
      // The text is handed to the board view's post, so it is set on the UI thread.
      boardView.post(() -> {
        moveListView.setText(finalMoveListText);
      });
    }
  }

  /**
   * Schedules the flip animation along one direction (xDelta, yDelta) from the move's cell,
   * comparing the before and after boards cell by cell. this.board must already hold the mover's
   * piece at move, because the mover's colour is read there. Each flipped cell gets a one-shot
   * UI-thread task, spaced 150 ms apart: the first fires at 150, the next at 300, and so on.
   */
  public final void animateFlips(GameBoard before, GameBoard after, Position move, int xDelta, int yDelta) {
    Color2 moverColor = this.board.getSquare(move.x, move.y).piece.color;

    int x = move.x;
    int y = move.y;

    long delay = 150;

    while (true) {
      y += yDelta;
      x += xDelta;

      // Stepping off the 8 by 8 board ends the walk.
      if ((y >= 8) || (y < 0) || (x >= 8) || (x < 0)) {
        break;
      }

      Piece oldPiece = before.getSquare(x, y).piece;
      Piece newPiece = after.getSquare(x, y).piece;

      // An empty cell on either board also ends the walk.
      if ((oldPiece == null) || (newPiece == null)) {
        break;
      }

      // Stop at the first cell that was not flipped by the move
      if ((oldPiece.color == moverColor) || (oldPiece.color == newPiece.color)) {
        break;
      }

      final int cellX = x;
      final int cellY = y;
      Callback later = new Callback() {
        @Override
        public final void call(Object data) {
          try {
            // Animates the cell from this.board as it is when the task fires, not from the after board.
            boardView.applyMove(board.squares[cellY][cellX]);
          } catch (Exception localException) {
          }
        }
      };

      DelayedAction task = new DelayedAction(activity);
      task.delay = delay;
      task.runOnUiThread = true;
      task.action = later;
      task.once = true;
      if (!task.started) {
        task.start();
      }

      delay += 150;
    }
  }

  /**
   * Clears old marks, then marks the last move and every current legal move. The HighlightCells
   * preference turns all marks off, and UseMarkLastMove turns off only the last-move mark; both
   * default to on.
   */
  public final void highlightHints() {
    GameHost host = this.host;
    ReversiBoardView boardView = this.boardView;

    if (this.game == null) {
      return;
    }

    boardView.clearHighlights();

    if (!host.prefs.getBoolean("HighlightCells", true)) {
      return;
    }

    if (host.prefs.getBoolean("UseMarkLastMove", true)) {
      if ((game.history != null) && (game.history.moves.size() > 0)) {
        Variation variation = game.history;

        List<Move> moves = new ArrayList<>();
        // The loop starts at the last index, so the list ends up holding only the final move.
        for (int i = Math.max(0, variation.moves.size() - 1); i < variation.moves.size(); i++) {
          moves.add(variation.moves.get(i));
        }

        Move lastMove = moves.get(0);
        if (!lastMove.compact)
          boardView.bindCellPiece(lastMove.position, CellState.Exclusive);
      }
    }

    for (Move possibleMove : game.legalMoves)
      boardView.bindCellPiece(possibleMove.position, CellState.Possible);
  }

  public final void showOnlineGameDialog()
  {
    OnlineGameDialog.showOnlineGameDialog(this.activity, this.host, this.services);
  }

  /**
   * Restores a saved game. It leaves the room and builds a fresh board, player and opponent: an AI
   * task in single-player games, otherwise a local Player. These are tied to a new controller,
   * which is started with the saved turn before the saved history is applied.
   */
  public final void loadGame(SavedBoardGame game)
  {
    ReversiBoardView boardView = this.boardView;
    GameHost host = this.host;
    host.setGameLoaded(true);
    this.services.leaveRoom(false);

    Color2 myChipsColor = game.MyColorIsWhite ? Color2.WHITE : Color2.BLACK;

    boardView.stopAnimations();
    this.board = new GameBoard(game.BoardData);
    this.isSinglePlayer = game.IsSinglePlayer;
    this.player = new Player();

    if (this.isSinglePlayer) {
      this.ai = new AiMover(host.getDifficulty());
      this.opponent = new BackgroundMoveTask(this.ai);
    } else {
      this.opponent = new Player();
    }

    // resetGame runs before the new controller is assigned, so it ends and detaches the previous
    // game.
    resetGame();

    GameController controller = new GameController(this.board, this.player, this.opponent);
    this.game = controller;

    controller.moveView = this;
    controller.refreshView = this;
    controller.resultView = this;
    controller.passView = this;

    if (this.ai != null) {
      this.ai.game = controller;
    }

    boardView.clearFigures();
    boardView.drawFigures(this.board);

    boolean beginWhites = game.BeginWhites;
    boolean myMove = true;
    // myMove stays true only when the saved side to move matches the human's colour. BeginWhites
    // true with MyColorIsWhite false gives false, and both true gives true.
    if ((!beginWhites || !game.MyColorIsWhite) && (beginWhites || game.MyColorIsWhite)) {
      myMove = false;
    }
    this.game.start(myChipsColor, myMove);

    if (!StringUtils.isEmpty(game.History)) {
      Variation variation = Variation.parse(game.History);
      if (variation != null) {
        // History is applied after start, and only when the saved text parses to a variation.
        this.game.history = variation;
      }
    }

    // Hints appear when the human player's done flag is set, or always in a game without the AI.
    if ((getHumanPlayer().done) || (!this.isSinglePlayer)) {
      highlightHints();
    }

    updateScores();

    if (hostActivity != null) {
      hostActivity.updateButtons();
    }

    Toast.makeText(activity, R.string.term_toast_game_loaded_started, Toast.LENGTH_SHORT).show();
  }

  /**
   * Opens the new-game chooser: a colour against the computer, an online or a Bluetooth game. The
   * chosen colour starts the game through startGame(true).
   */
  public final void newGame() {
    services.startGame();
  }

  /**
   * Starts a game, either fresh or from the saved-game preferences. forceNew, or an empty
   * SavedGameBoardData, picks the initial board with the clock started from zero. Otherwise the
   * board, mode and clock time, and later the history and turn, come from the SavedGame keys.
   */
  public final void startGame(boolean forceNew) {
    Color2 myChipsColor = Color2.BLACK;

    // The human plays black unless MyCheckersAreWhites is set; that preference defaults to true,
    // so white is the default.
    if (host.prefs.getBoolean("MyCheckersAreWhites", true)) {
      myChipsColor = Color2.WHITE;
    }

    boolean newGame = false;

    if ((!forceNew) && (!StringUtils.isEmpty(host.prefs.getString("SavedGameBoardData", ""))))
      newGame = false;
    else {
      newGame = true;
    }

    boardView.stopAnimations();
    resetGame();

    if (newGame) {
      this.board = new GameBoard(BoardEngine.initialBoard());

      isSinglePlayer = host.prefs.getBoolean("IsSinglePlayer", true);
      clock.clock.start(0L);
    } else {
      board = new GameBoard(host.prefs.getString("SavedGameBoardData", ""));
      isSinglePlayer = host.prefs.getBoolean("SavedGameIsSinglePlayer", true);

      long duration = host.prefs.getLong("SavedGameWhitePlayerDuration", 0L);
      clock.clock.start(duration);
    }

    player = new Player();

    // Online and single-player-flag games take a MoveHandler opponent wired to the services, and
    // this check comes ahead of the AI choice.
    if ((GameManager.isOnline) || (GameHost.isSinglePlayerFlag)) {
      MoveHandler onlinePlayer = new MoveHandler();
      onlinePlayer.services = this.services;
      this.opponent = onlinePlayer;
    }
    else if (isSinglePlayer) {
      int aiLevel = host.getDifficulty();

      ai = new AiMover(aiLevel);
      opponent = new BackgroundMoveTask(ai);
    } else {
      opponent = new Player();
    }

    game = new GameController(board, player, opponent);

    game.moveView = this;
    game.refreshView = this;
    game.resultView = this;
    game.passView = this;

    if (ai != null) {
      ai.game = game;
    }

    boardView.clearFigures();
    boardView.drawFigures(board);

    if (newGame) {
      GameController controller = game;
      controller.setColor(myChipsColor, myChipsColor == Color2.BLACK);
      // The engine and a new history are built from the notation, serialized with a flag that is
      // true when the controller's colour is white. An existing history is kept. Legal moves are
      // then taken from that engine before the state is saved and the current player is marked
      // done.
      String boardData = controller.notation.serialize(controller.color == Color2.WHITE);
      controller.engine = new BoardEngine(boardData);
      if (controller.history == null) {
        controller.history = new Variation(boardData);
      }
      controller.legalMoves = controller.engine.legalMoves();
      controller.saveState();
      controller.currentPlayer.markDone();
    } else {
      //
      // Restore history data and previous moves.
      //

      String historyData = host.prefs.getString("ExtentedSavedGameHistory", "");
      if (!StringUtils.isEmpty(historyData)) {
        Variation variation = Variation.parse(historyData);

        if (variation != null) {
          game.history = variation;
        }
      }

      boolean whitesTurn = host.prefs.getBoolean("SavedGameBeginWhites", true);
      boolean myCheckersAreWhites = host.prefs.getBoolean("SavedGameMyCheckersAreWhites", true);
      boolean myMove = true;

      // This is the same turn rule as in loadGame: myMove holds only when the saved side to move
      // equals the saved human colour.
      if (((!whitesTurn) || (!myCheckersAreWhites)) && ((whitesTurn) || (myCheckersAreWhites)))
        myMove = false;

      game.start(myCheckersAreWhites ? Color2.WHITE : Color2.BLACK, myMove);
    }

    updateScores();

    // Hints are drawn when the human's done flag is set, or in a local game between two humans.
    if ((getHumanPlayer().done) || ((!isSinglePlayer) && (!GameManager.isOnline) && (!GameHost.isSinglePlayerFlag))) {
      highlightHints();
    }

    if (hostActivity != null) {
      hostActivity.updateButtons();
    }

    Toast.makeText(activity, R.string.term_toast_game_started, Toast.LENGTH_SHORT).show();
  }

  /**
   * Stops the clock, clears the service flags and ends any current controller. It sets the
   * controller to Ended and detaches its move, refresh and result views. startGame and loadGame
   * both call it before building a new controller.
   */
  public final void resetGame() {
    clock.stop();

    if (this.services != null) {
      this.services.resetFlags();
    }

    if (this.game != null) {
      boardView.clearHighlights();
      game.status = GameStatus.Ended;
      game.moveView = null;
      game.refreshView = null;
      game.resultView = null;
    }

    if (hostActivity != null)
      hostActivity.updateButtons();
  }

  /**
   * Shows the seconds left. 0 shows "-", anything above 20 leaves the text blank, and any other
   * value, negatives included, is shown with a heartbeat sound; for example, 15 shows "15".
   */
  public final void showCountdown(int secondsLeft) {
    ClockPanel clockView = this.clock;

    if (secondsLeft == 0) {
      clockView.setCountdownText("-");
      return;
    }

    if (secondsLeft > 20) {
      clockView.setCountdownText("");
    } else {
      clockView.setCountdownText("" + secondsLeft);

      sounds.play(3.0F, sounds.load(R.raw.sound_heartbeat));
    }
  }

  /**
   * Returns null until both players exist. If player is a BackgroundMoveTask, the opponent is the
   * human; otherwise player is.
   */
  public final Player getHumanPlayer() {
    if ((this.player == null) || (this.opponent == null)) {
      return null;
    }

    Player human = this.player;
    Player other = this.opponent;

    if ((human instanceof BackgroundMoveTask)) {
      return other;
    }

    return human;
  }

  /**
   * Snapshots the current game so loadGame can restore it, and returns null when there is no game.
   * BeginWhites records whose turn it is now, not who moved first.
   */
  public final elmelio.ui.games.SavedBoardGame saveGame()
  {
    if (game == null) return null;

    elmelio.ui.games.SavedBoardGame savedBoardGame = new SavedBoardGame();

    savedBoardGame.BoardData = board.serialize(false);
    savedBoardGame.History = game.history.toString();
    savedBoardGame.BeginWhites = (game.currentPlayer.color == Color2.WHITE);
    savedBoardGame.MyColorIsWhite = (player.color == Color2.WHITE);

    BackgroundMoveTask aiOpponent = null;

    // IsSinglePlayer is true when either side is a BackgroundMoveTask or a MoveHandler, and false
    // only when both are plain players.
    if ((player != null) && (opponent != null)) {
      if ((player instanceof BackgroundMoveTask))
        aiOpponent = (BackgroundMoveTask)player;
      else if ((opponent instanceof BackgroundMoveTask)) {
        aiOpponent = (BackgroundMoveTask)opponent;
      }
    }

    MoveHandler localPlayerProxy = null;

    if (aiOpponent == null) {
      if ((player != null) && (opponent != null)) {
        if ((player instanceof MoveHandler))
          localPlayerProxy = (MoveHandler)player;
        else if ((opponent instanceof MoveHandler)) {
          localPlayerProxy = (MoveHandler)opponent;
        }
      }

      if (localPlayerProxy != null)
        savedBoardGame.IsSinglePlayer = true;
      else
        savedBoardGame.IsSinglePlayer = false; 
    }
    else {
      savedBoardGame.IsSinglePlayer = true;
    }

    return savedBoardGame;
  }

  /**
   * True once a running game has more than five recorded moves, so six moves is the least that
   * counts.
   */
  public final boolean hasEnoughMoves() {
    return (game != null) && (this.game.status == GameStatus.Started) && (this.game.history != null) && (this.game.history.moves.size() > 5);
  }

  public final boolean isGameRunning() {
    return (this.game != null) && (this.game.status == GameStatus.Started);
  }

  /**
   * Single-player rules apply in AI games, and also in online and single-player-flag games.
   */
  public final boolean canUseSinglePlayerRules() {
    return (isSinglePlayer) || (GameManager.isOnline) || (GameHost.isSinglePlayerFlag);
  }
}
