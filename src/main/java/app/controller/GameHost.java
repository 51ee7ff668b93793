package app.controller;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.records.RecordStore;
import core.PlayerStats;
import elmelio.ui.games.ObjectSerializer;
import elmelio.ui.games.SavedGameInfo;
import util.StringUtils;

import core.Position;
import game.othello.GameBoard;
import game.othello.Variation;
import elmelio.ui.games.BoardGameHost;
import elmelio.ui.games.GameLogic;
import elmelio.ui.games.SavedBoardGame;

public final class GameHost extends BoardGameHost
{
  public final int getBoardHeight()
  {
    // Board dimensions come from the icon set, which must be an IconSet.
    return ((IconSet)getIconSet()).getBoardSize().height;
  }

  public final int getBoardWidth() {
    return ((IconSet)getIconSet()).getBoardSize().width;
  }

  /**
   * The side the player takes in the next new game.
   */
  public final void setHumanIsWhite(boolean white) {
    prefs.edit().putBoolean("MyCheckersAreWhites", white).commit();
  }

  /**
   * The board of the game in progress, kept for the next start; empty when there is none.
   */
  public final void saveBoardData(String boardData) {
    prefs.edit().putString("SavedGameBoardData", boardData).commit();
  }

  // ---- Online play (online helper) ----

  /** Online play is offered; the online menu is not shown without it. */
  public boolean onlineAvailable = true;
  /** An online move was sent and the answer is awaited: leaving the game is confirmed first. */
  public boolean busy;
  /** The online games played, oldest first (at most 30 are kept, see OnlineGame.recordResult). */
  public List<SavedGameInfo> savedGames;
  private PlayerStats stats;
  private RecordStore records;

  public final void setBusy(boolean busy) {
    this.busy = busy;
  }

  /** The player's online record, as last saved. */
  public final PlayerStats getStats() {
    if (stats == null) stats = PlayerStats.load(prefs);
    return stats;
  }

  public final void saveStats() {
    getStats().save(prefs);
  }

  public final List<SavedGameInfo> getHistory() {
    if (savedGames == null) {
      savedGames = new ArrayList<>();
      String data = prefs.getString("SavedGamesHistory3Key", "");
      if (!StringUtils.isEmpty(data)) {
        try {
          savedGames.addAll((List<SavedGameInfo>) ObjectSerializer.deserialize(data));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return savedGames;
  }

  /** The results against the computer, per difficulty level. */
  public final RecordStore getRecords() {
    if (records == null) records = RecordStore.load(prefs);
    return records;
  }

  /** The names of the players this player will not be matched with. */
  public final Set<String> getBlockedPlayers() {
    return new HashSet<>(prefs.getStringSet("VisibleBlockedPlayersListKey", new HashSet<String>()));
  }

  public final boolean isBlocked(String name, boolean ignoreCase) {
    if (name == null) return false;
    for (String blocked : getBlockedPlayers()) {
      if (ignoreCase ? blocked.equalsIgnoreCase(name) : blocked.equals(name)) return true;
    }
    return false;
  }

  @Override
  public final GameLogic getGameLogic() {
    // Created once and reused, with the cursor starting at cell (3, 3).
    if (logic == null) {
      ReversiLogic gl = new ReversiLogic();
      gl.mode = GameLogic.Mode.Move;
      gl.selectedCell = null;
      new ArrayList<>(10);
      gl.pendingMoves = null;
      gl.lastMove = null;
      gl.cursor = new Position(3, 3);
      gl.host = this;
      logic = gl;
    }

    return logic;
  }

  @Override
  public final BoardPreview restoreGame(SavedBoardGame savedBoardGame) {
    // Errors are printed, and the preview is returned with whatever fields were set before the
    // failure.
    BoardPreview localBoardPreview = new BoardPreview();
    localBoardPreview.savedGame = savedBoardGame;
    try
    {
      localBoardPreview.board = new GameBoard(savedBoardGame.BoardData);
      localBoardPreview.history = Variation.parse(savedBoardGame.History);
      // The index points past the last move, so the preview opens at the end of the history.
      int i = localBoardPreview.history.moves.size();
      if ((i >= 0) && (i <= localBoardPreview.history.moves.size()))
        localBoardPreview.history.depth = i;
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }

    return localBoardPreview;
  }
}
