package app.jalsabex;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.common.internal.c0_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import core.GameManager;
import menu.OnMenuItemSelectedListener;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.reversi.revival.ReversiAppActivity.LoadHandler;
import elmelio.ui.games.BoardGameReviewActivity;
import elmelio.ui.games.ComposeBoardActivity;
import elmelio.ui.games.ExternalGame;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.PdnGame;
import elmelio.ui.games.SavedBoardGame;
import ui.BaseDialog;
import util.StoreCategoryCallback;
import util.StringUtils;

public final class SavedGameMenuListener implements OnMenuItemSelectedListener {

    public final LoadHandler handler;
    public final SavedBoardGame game;
    public final GameListDialog dialog;
    public final GameStore gameStore;
    public final ReversiAppActivity activity;
    public final Button renameButton;
    public final List savedGames;
    public final LinearLayout gameList;
    public final LinearLayout gameRow;

    public SavedGameMenuListener(LoadHandler handler, SavedBoardGame game, GameListDialog dialog, GameStore gameStore, ReversiAppActivity activity, Button renameButton, List savedGames, LinearLayout gameList, LinearLayout gameRow) {
        this.handler = handler;
        this.game = game;
        this.dialog = dialog;
        this.gameStore = gameStore;
        this.activity = activity;
        this.renameButton = renameButton;
        this.savedGames = savedGames;
        this.gameList = gameList;
        this.gameRow = gameRow;
    }

    @Override
    public final void onMenuItemSelected(int position, int itemId) {
        SavedBoardGame theGame = this.game;
        if (itemId == R.string.term_button_play) {
            LoadHandler handler = this.handler;
            try {
                handler.activity.gameController.loadGame(theGame);
            } catch (Exception e) {
                BaseDialog.showMessage(handler.context, R.string.term_error_header,
                        R.string.term_error_message_imposible_load_game, R.string.term_button_cancel);
                e.printStackTrace();
            }
            this.dialog.dismiss();
            return;
        }
        if (itemId == R.string.term_button_analyse) {
            gameStore.currentGame = theGame;
            activity.startActivity(new Intent(activity, BoardGameReviewActivity.class));
            this.dialog.dismiss();
            return;
        }
        if (itemId == R.string.term_button_rename) {
            List<String> categories = gameStore.getCategories();
            RenameGameDialog.show(activity, c0_2.c(theGame.Title), c0_2.b(theGame.Title), categories,
                    new RenameGameCallback(theGame, gameStore, this.renameButton), new StoreCategoryCallback(gameStore));
            return;
        }
        if (itemId == R.string.term_menu_my_game_position) {
            GameManager.instance.setComposedGame(theGame);
            activity.startActivity(new Intent(activity, ComposeBoardActivity.class));
            this.dialog.dismiss();
            return;
        }
        String noEvent = "";
        if (itemId == R.string.term_button_export_to_pdn) {
            gameStore.getPreview(theGame);
            String white = theGame.MyColorIsWhite ? gameStore.getProfile().name : theGame.OpponentName;
            String black = !theGame.MyColorIsWhite ? gameStore.getProfile().name : theGame.OpponentName;
            PdnGame pdn = new PdnGame();
            pdn.site = "?";
            pdn.date = "????.??.??";
            pdn.white = "?";
            pdn.black = "?";
            pdn.result = "*";
            pdn.gameType = "";
            pdn.fen = "";
            pdn.event = theGame.Title;
            pdn.site = "pub:" + activity.getPackageName();
            pdn.date = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(theGame.Created));
            pdn.white = white;
            pdn.black = black;
            pdn.gameType = "22";
            pdn.result = "*";
            if (theGame instanceof ExternalGame) {
                pdn.white = null;
                pdn.black = null;
                pdn.result = null;
            }
            pdn.fen = "W:W";
            GameListDialog.exportByEmail(activity, theGame.Title, pdn.toString());
            return;
        }
        if (itemId == R.string.term_button_export_to_pgn) {
            gameStore.getPreview(theGame);
            String white = theGame.MyColorIsWhite ? gameStore.getProfile().name : theGame.OpponentName;
            String black = !theGame.MyColorIsWhite ? gameStore.getProfile().name : theGame.OpponentName;
            String text = "[Site \"" + "Chess online by Jane Doe (https://play.google.com/store/apps/details?id="
                    + activity.getPackageName() + ")" + "\"]\n"
                    + (!StringUtils.isEmpty(theGame.Title) ? "[Event \"" + theGame.Title + "\"]\n" : noEvent)
                    + "[Date \"" + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date(theGame.Created))
                    + "\"]\n[White \"" + white + "\"]\n[Black \"" + black
                    + "\"]\n[Result \"*\"]\n[FEN \"W:W\"]\n";
            GameListDialog.exportByEmail(activity, theGame.Title, text);
            return;
        }
        if (itemId == R.string.term_button_remove) {
            savedGames.remove(theGame);
            gameList.removeView(gameRow);
            gameStore.save();
        }
    }
}
