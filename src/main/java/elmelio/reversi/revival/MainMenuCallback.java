/*
 * Routes each main-menu choice to a dialog, an activity, a preference write, a billing request or
 * a game restart, all on the owning activity. The command id is tested in two if/else chains in
 * turn. The first chain covers unlock, chat, online profile and review items, and the second
 * covers the rest. The ids in the two chains differ, so at most one action runs, and an unknown id
 * does nothing. Most branches reach the activity's gameHost, onlineService or gameController, and
 * hostActivity is used only as the parent of the chat dialog.
 */
package elmelio.reversi.revival;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import util.StoreCategoryCallback;

import app.jalsabex.StoreNewGameCallback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jalsabex.GameTitles;

import app.jalsabex.AlertDialogs;
import app.jalsabex.GameListDialog;
import dialogs.InputDialog;
import app.jalsabex.RenameGameDialog;

import game.othello.Variation;

import f3.h_2;

import java.util.ArrayList;
import java.util.List;

import menu.MenuListener;

import elmelio.ui.games.SavedBoardGame;

import core.Color2;
import gamecore.Game;
import core.PlayerStats;

import monetization.AdsManager;
import monetization.PurchaseManager;

import app.online.OnlineGame;
import online.ProfileDialog;
import app.online.SendRequestClickListener;

import app.controller.GameHost;
import app.controller.GameScreen;
import app.controller.ReversiServices;

import social.ChatDialog;
import social.GamesHistoryDialog;

/**
 * Handles the main-menu choices. Items are identified by the string resource id passed as
 * commandId.
 */
public final class MainMenuCallback implements MenuListener {
    /**
     * The activity that every branch works on, and the context that ComposeLauncher starts the
     * composer from.
     */
    public final ReversiAppActivity owner;
    /**
     * Used only as the parent of the chat dialog.
     */
    public final ReversiAppActivity hostActivity;

    public MainMenuCallback(ReversiAppActivity owner, ReversiAppActivity hostActivity) {
        this.owner = owner;
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onItemSelected(int idx, int commandId) {
        ReversiAppActivity host;
        GameHost gameHost;
        final String[] codes = {"UNLOCK_CODE_1", "UNLOCK_CODE_2", "UNLOCK_CODE_3", "UNLOCK_CODE_4"};
        host = owner;
        if (commandId == R.string.term_message_enter_unlock_code) {
            InputDialog.show(host,
                    R.string.term_message_enter_unlock_code, new h_2(host, codes, host));
        } else if (commandId == R.string.term_menu_enable_chat) {
            {
                gameHost = host.gameHost;
                // The flag is committed before updateButtons runs, so the refreshed buttons see
                // the new chat setting.
                gameHost.prefs.edit().putBoolean("IsChatEnabledKey", true).commit();
                host.updateButtons();
            }
        } else if (commandId == R.string.term_menu_enable_chat) {
            {
                gameHost = host.gameHost;
                gameHost.prefs.edit().putBoolean("IsChatEnabledKey", true).commit();
                host.updateButtons();
            }
        } else if (commandId == R.string.term_menu_disable_chat) {
            {
                // The same key as enabling chat, set to false.
                gameHost = host.gameHost;
                gameHost.prefs.edit().putBoolean("IsChatEnabledKey", false).commit();
                host.updateButtons();
            }
        } else if (commandId == R.string.term_online_about_me) {
            // Without an online session this item does nothing.
            OnlineGame service = host.onlineService;
            if (service != null)
                service.showSettingsDialog();
        } else if (commandId == R.string.term_online_about_opponent) {
            ReversiServices onlineService = host.onlineService;
            if (onlineService != null) {
                // While stats is null, no dialog is made and the item does nothing.
                PlayerStats opponent = onlineService.stats;
                if (opponent != null) {
                    ProfileDialog onlineDlg;
                    onlineDlg = ProfileDialog.create(false, onlineService, onlineService.host,
                            opponent, null, onlineService.opponentInfo);
                    // The VIP button is made visible only for a VIP opponent; otherwise it keeps
                    // the visibility the layout gives it.
                    ImageButton btnVip = (ImageButton) onlineDlg.findViewById(R.id.btnVip);
                    if (opponent.hasVip)
                        btnVip.setVisibility(View.VISIBLE);

                    {
                        TextView dialogTitle = (TextView) onlineDlg.findViewById(R.id.title);
                        // The title is set to the menu item's own text.
                        dialogTitle.setText(R.string.term_online_about_opponent);
                        Activity activity = onlineService.activity;
                        // A dialog shown on a finishing activity fails with a bad window token, so
                        // it is shown only while the activity is alive.
                        if (activity != null
                                && !activity.isFinishing())
                            onlineDlg.show();
                    }
                }
            }
        } else if (commandId == R.string.term_online_leaderboard) {
            OnlineGame service = host.onlineService;
            if (service != null)
                service.showLeaderboards();
        } else if (commandId == R.string.term_menu_recommend_friend) {
            host.recommendFriend();
        } else if (commandId == R.string.term_button_review) {
            host.btnReview_Click(null);
        } else if (commandId == R.string.term_button_review) {
            host.btnReview_Click(null);
        } else if (commandId == R.string.term_button_stats_reset) {
            {
                host.onlineService.resetStats();
            }
        } else if (commandId == R.string.term_setting_developer) {
            host.btnDeveloper_Click(null);
        }

        if (commandId == R.string.term_menu_game_description) {
            {
                // The rules address comes from a string resource and opens in whatever app handles
                // ACTION_VIEW for it.
                String uri = host.getString(R.string.app_rules);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                host.startActivity(browserIntent);
            }
        } else if (commandId == R.string.term_menu_manage_avatars) {
            {
                // Starts the avatar screen with no extras.
                Class<?> cls = ImagesActivity.class;
                host.startActivity(new Intent(host, cls));
            }
        } else if (commandId == R.string.term_menu_games_history) {
            GamesHistoryDialog.show(host, host.gameHost,
                    false);
        } else if (commandId == R.string.term_button_chat) {
            // The chat dialog is parented on hostActivity, unlike the other dialogs here, and gets
            // the online session as well as the game host.
            ChatDialog.show(hostActivity, host.gameHost, host.onlineService);
        } else if (commandId == R.string.term_menu_turn_off_timer) {
            ReversiServices service = host.onlineService;
            if (service != null) {
                // A timer-off request can be sent only while the online game is not finished. The
                // confirm button sends the request.
                if (!service.finished) {
                    AlertDialogs.showConfirm(service.activity,
                            R.string.term_menu_turn_off_timer,
                            R.string.term_message_approve_turn_off_timer,
                            R.string.term_button_yes, R.string.term_button_cancel,
                            new SendRequestClickListener(service), null);
                }
            }
        } else if (commandId == R.string.term_menu_vip) {
            {
                // PurchaseManager is reached through getInstance, so every menu pick uses the same
                // billing client and product id.
                PurchaseManager iab = PurchaseManager.getInstance();
                BillingClient billingClient = iab.billingClient;
                // The purchase flow starts only with a connected billing client and no premium
                // yet. It requests the single "inapp" product. The buttons are refreshed either
                // way.
                if (billingClient != null && billingClient.isReady()
                        && !iab.host.isPremium()) {
                    // A one-element list: only iab.productId is queried, as an in-app product
                    // rather than a subscription.
                    ArrayList<QueryProductDetailsParams.Product> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(iab.productId).setProductType(BillingClient.ProductType.INAPP).build());
                    QueryProductDetailsParams p = QueryProductDetailsParams.newBuilder()
                            .setProductList(productDetailsParamsList).build();

                    // The purchase flow is launched once the product's details arrive.
                    iab.billingClient.queryProductDetailsAsync(p, iab);
                }
                host.updateButtons();
            }
        } else if (commandId == R.string.term_menu_other_games) {
            host.btnOtherApps_Click(null);
        } else if (commandId == R.string.term_menu_stats) {
            host.btnStats_Click(null);
        } else if (commandId == R.string.term_button_settings) {
            host.btnSettings_Click(null);
        } else if (commandId == R.string.term_menu_my_game_position) {
            // The board composer opens after the interstitial step.
            AdsManager.getInstance()
                    .showInterstitial(new ComposeLauncher(this));
        } else if (commandId == R.string.term_menu_save_game) {
            {
                // The controller provides the position to save and also the activity and host it
                // was made with; the dialog uses those references rather than this handler's
                // owner.
                GameScreen gc = host.gameController;
                SavedBoardGame gamePosition = gc.saveGame();
                // A null from saveGame means nothing is saved.
                if (gamePosition != null) {
                    ReversiAppActivity ctx = gc.activity;
                    GameHost clientHost = gc.host;
                    RelativeLayout totalLayout = GameListDialog.overlay;
                    List<String> dirAutoComplete = clientHost.getSavedGameCategories();

                    // Null when no category has been stored yet.
                    String lastCategory = clientHost.prefs.getString("SavedGamesLastCategoryKey2", null);
                    // The last used category is preselected only if it is still among the saved
                    // categories.
                    String category = clientHost.getSavedGameCategories().contains(lastCategory)
                            ? lastCategory : null;
                    // The rename dialog gets the position's title through GameTitles.title, the
                    // preselected category, and the category names as suggestions.
                    RenameGameDialog.show(ctx, GameTitles.title(gamePosition.Title),
                            category, dirAutoComplete,
                            new StoreNewGameCallback(gamePosition, clientHost, ctx),
                            new StoreCategoryCallback(clientHost));
                }
            }
        } else if (commandId == R.string.term_menu_load_game) {
            host.btnLoadGame_Click(null);
        } else if (commandId == R.string.term_button_swap_sides) {
            {
                // Nothing happens when no game is running, because the whole swap sits under the
                // null check on gc.game.
                GameScreen gc = host.gameController;
                GameHost clientHost = gc.host;
                boolean forceNew = false;
                Game game = gc.game;
                // Swapping sides writes the current position with the user's color inverted, then
                // restarts from that saved data. The restarted game therefore picks up the swapped
                // colors.
                if (game != null) {
                    Game.Snapshot history;
                    // Only the snapshot reference is taken under the game's lock, so board, color
                    // and player1Color below all come from one snapshot.
                    synchronized (game) {
                        history = game.snapshot;
                    }
                    // Stored so that the restarted game keeps the single-player or two-player
                    // setting.
                    clientHost.prefs.edit().putBoolean("SavedGameIsSinglePlayer", gc.isSinglePlayer).commit();
                    clientHost.saveBoardData(history.board);
                    // True when the snapshot's color is white, and then the restored game begins
                    // with white.
                    clientHost.prefs.edit().putBoolean("SavedGameBeginWhites", history.color == Color2.WHITE).commit();

                    // True when the user played black, so after the restart the user plays white,
                    // and the reverse.
                    boolean myCheckersAreWhites = history.player1Color == Color2.BLACK;
                    // Each key is committed separately before startGame runs, so the restart reads
                    // every value written here.
                    clientHost.prefs.edit().putBoolean("SavedGameMyCheckersAreWhites", myCheckersAreWhites).commit();

                    // The same value as the stored flag, also applied to the host directly.
                    clientHost
                            .setHumanIsWhite(history.player1Color == Color2.BLACK);

                    // The move list is read from the live game, not from the snapshot. With no
                    // history, the previously stored history is left in place.
                    Variation variation = gc.game.history;
                    if (variation != null)
                        clientHost.prefs.edit().putString("ExtentedSavedGameHistory", variation.toString()).commit();

                    // A failed restart is only logged, and the preference values written above
                    // stay changed.
                    try {
                        gc.startGame(forceNew);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
