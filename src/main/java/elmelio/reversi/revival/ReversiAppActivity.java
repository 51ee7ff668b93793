/*
 * Runs the main Reversi screen. onCreate builds a shared GameHost settings holder, loads
 * evaluation weights from an asset and registers nine board skins. It then wires the board view,
 * clock panel, online services and GameScreen controller, which later handlers reach through the
 * fields gameController, infoPanel, boardView and onlineService. Button handlers read preferences
 * and game state to show controls, take moves back, mark a suggested move or apply changed
 * settings. Lifecycle callbacks load a composed position on resume, save a started game into
 * preferences on stop and withdraw a published online challenge. For non-premium users onCreate
 * also starts billing and ads, with inner callbacks that add or hide a fallback promotion banner.
 */
package elmelio.reversi.revival;


import app.evaluator.WeightEvaluator;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.bluetooth.BluetoothGameActivity;

import board.Cell;
import board.Piece;
import game.othello.GameBoard;

import com.google.android.gms.ads.AdView;

import app.board.OnlineMatchController;
import app.board.MatchMaker;
import core.MoveSearch;
import app.board.OnlineGameManager;

import app.jalsabex.ConnectingDialog;
import app.jalsabex.GameListDialog;

import game.othello.Move;
import game.othello.GameController;

import reversi.ui.BoardBitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;

import menu.MenuCancelListener;
import menu.MenuDialog;

import elmelio.ui.games.DifficultyChangeListener;
import app.controller.GameHost;
import elmelio.ui.games.NextSkinClickListener;
import elmelio.ui.games.ParentalControlClickListener;
import elmelio.ui.games.PrevSkinClickListener;
import elmelio.ui.games.SavedBoardGame;
import elmelio.ui.games.SettingsDialog;
import elmelio.ui.games.SettingsOkClickListener;
import elmelio.ui.games.StatsDialog;
import elmelio.ui.games.TalkBackClickListener;

import core.Color2;
import gamecore.Game;
import core.GameStatus;
import core.Position;

import monetization.AdsManager;
import monetization.BillingStateListener;
import monetization.PurchaseManager;

import online.ConnectionMonitor;
import app.online.SaveBuffer;
import app.online.OnlineGame;
import app.online.TurnTimer;
import app.util.SessionState;
import online.ReviewDialogRunner;
import online.ShareDialogRunner;

import panel.ClockPanel;

import ads.AdBannerView;
import ads.AdInfo;

import reversi.BahamasSkin;
import reversi.BlueSkin;
import reversi.GameButtonClickListener;
import app.controller.GameScreen;
import app.controller.GreenSkin;
import reversi.HalloweenSkin;
import app.controller.IconSet;
import reversi.JeansBlueSkin;
import app.controller.GreenJeansSkin;
import reversi.JeansRedSkin;
import reversi.LightGreenSkin;
import reversi.RedSkin;
import app.controller.ReversiServices;
import app.controller.Theme;
import app.controller.BoardState;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;

import view.CellState;
import ui.ImmersiveMode;
import ui.ScreenUtils;
import view.SoundPlayer;

import util.Callback;
import util.Clock;
import util.DelayedAction;
import util.GameManager;
import util.ImmersiveDefaults;
import util.PeriodicTask;
import util.PeriodicTaskTick;

public class ReversiAppActivity extends BluetoothGameActivity {
    /**
     * Ten button ids from the main layout. onCreate gives each its own GameButtonClickListener, so
     * every id must exist in that layout; otherwise findViewById returns null and the
     * setOnClickListener call throws.
     */
    public static final int[] boardButtonIds = new int[]{R.id.btnNewGame, R.id.btnRematch, R.id.btnSurrender, R.id.btnProposeDraw,
            R.id.btnChat, R.id.btnUndo, R.id.btnSettings, R.id.btnMenu, R.id.btnDisconnect, R.id.btnHint};
    /**
     * The same GameScreen object is also stored in the inherited controller field and as
     * onlineService.session. Handlers reach its game, board view and AI through this field.
     */
    public GameScreen gameController;
    /**
     * Holds the Clock shown on screen. The settings and stats handlers pause it, and their close
     * callbacks restart it from the stored elapsed time.
     */
    public ClockPanel infoPanel;
    public ReversiBoardView boardView;
    /**
     * Set by AdBannerDestroyer once a network banner loads. From then on AdBannerCreator refuses
     * to add the fallback promotion banner.
     */
    public boolean adsLoaded = false;

    @Override
    public final View getAdBanner() {
        // The cast assumes the admobMainBanner view in the layout is an AdView; any other type
        // throws ClassCastException.
        return (AdView) findViewById(R.id.admobMainBanner);
    }

    /**
     * Recomputes the visibility of each board button from the connection state, online mode,
     * single-player flag, premium state and preferences. onCreate, onResume, onPause, onStop and
     * the settings close callback all call it after state changes.
     */
    @Override
    public final void updateButtons() {
        // New Game is hidden while a connection exists, or while an online game is running with
        // the service active. In every other case it shows.
        if (isConnected())
            findViewById(R.id.btnNewGame).setVisibility(View.GONE);
        else if (GameManager.isOnline && controller.isGameRunning() && onlineService.isRunning())
            findViewById(R.id.btnNewGame).setVisibility(View.GONE);
        else
            findViewById(R.id.btnNewGame).setVisibility(View.VISIBLE);

        // Undo shows only when all three conditions hold: not online, single-player flag off, and
        // DisableUndoMove false (its default). For example, an offline two-player game with the
        // preference unset shows Undo.
        boolean undoHidden = GameManager.isOnline || GameHost.isSinglePlayerFlag;
        if (!gameHost.prefs.getBoolean("DisableUndoMove", false) && !undoHidden) {
            findViewById(R.id.btnUndo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnUndo).setVisibility(View.GONE);
        }

        updateViewVisibility(R.id.btnSurrender);
        updateViewVisibility(R.id.btnProposeDraw);

        // Rematch appears only between games: no game is running, and there is either a connection
        // or a running online service. A running game always hides it.
        if (isConnected() && !controller.isGameRunning()) {
            findViewById(R.id.btnRematch).setVisibility(View.VISIBLE);
        } else if (GameManager.isOnline && !controller.isGameRunning()
                && onlineService.isRunning()) {
            findViewById(R.id.btnRematch).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnRematch).setVisibility(View.GONE);
        }

        // With the single-player flag set, the chat button always shows. Otherwise it needs online
        // mode, IsChatEnabledKey (default true) and a running service.
        if (GameHost.isSinglePlayerFlag) {
            findViewById(R.id.btnChat).setVisibility(View.VISIBLE);
        } else {
            boolean isOnlineChatEnabled = gameHost.prefs.getBoolean("IsChatEnabledKey", true);
            if (GameManager.isOnline && isOnlineChatEnabled && onlineService.isRunning())
                findViewById(R.id.btnChat).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.btnChat).setVisibility(View.GONE);
        }

        // Settings can be opened from this bar only offline and with the single-player flag off.
        // The online menu in showMainMenu carries its own settings entry.
        if (!GameManager.isOnline && !GameHost.isSinglePlayerFlag)
            findViewById(R.id.btnSettings).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.btnSettings).setVisibility(View.GONE);

        // The menu button is hidden under the single-player flag, matching showMainMenu, which
        // returns at once in that mode.
        if (GameHost.isSinglePlayerFlag) {
            findViewById(R.id.btnMenu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnMenu).setVisibility(View.VISIBLE);
        }

        // Disconnect follows isConnected directly.
        if (isConnected()) {
            findViewById(R.id.btnDisconnect).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnDisconnect).setVisibility(View.GONE);
        }

        // The move history text needs both the premium state and MovesHistoryKey (default false).
        // A non-premium user never sees it, whatever the preference says.
        TextView txtHistory = (TextView) findViewById(R.id.txtHistory);
        if (!gameHost.isPremium()) {
            txtHistory.setVisibility(View.GONE);
        } else {
            if (gameHost.prefs.getBoolean("MovesHistoryKey", false)) {
                txtHistory.setVisibility(View.VISIBLE);
            } else {
                txtHistory.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds a MenuDialog whose entries depend on the mode; selections go to MainMenuCallback.
     * With the single-player flag set it returns before creating anything, so no menu opens.
     */
    @Override
    public final void showMainMenu() {
        if (GameHost.isSinglePlayerFlag)
            return;
        MenuDialog dialog = new MenuDialog(this);

        {
            // Help opens the URI held in the app_rules string resource with an ACTION_VIEW intent,
            // so whichever app handles that URI shows the rules.
            View.OnClickListener gameDescriptionListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context ctx = ReversiAppActivity.this;
                    String uri = ctx.getString(R.string.app_rules);
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    ctx.startActivity(browserIntent);
                }
            };
            ImageButton btnMenuHelp = (ImageButton) dialog
                    .findViewById(R.id.btnMenuHelp);
            btnMenuHelp.setOnClickListener(gameDescriptionListener);
            btnMenuHelp.setVisibility(View.VISIBLE);
        }

        // In an online game with the service running, the menu offers player info, timer, chat,
        // settings and save. The offline branch below builds a different list.
        if (GameManager.isOnline && onlineService.isRunning()) {
            dialog.addItem(R.string.term_online_about_me,
                    false, false);
            dialog.addItem(R.string.term_online_about_opponent,
                    false, false);
            dialog.addItem(R.string.term_menu_turn_off_timer,
                    false, false);
            dialog.addItem(R.string.term_button_chat,
                    false, false);
            dialog.addItem(R.string.term_button_settings,
                    false, false);
            dialog.addItem(R.string.term_menu_save_game,
                    true, false);
        } else {
            // Non-premium users see the VIP entry first in the offline list.
            if (!gameHost.isPremium()) {
                dialog.addItem(R.string.term_menu_vip,
                        false, false);
            }

            // Games history
            if (onlineService.activity.isSignedIn()) {
                // Games history and chat are offered only when the activity reports a signed-in
                // user. Swap sides is offered only when no user is signed in.
                dialog.addItem(R.string.term_menu_games_history,
                        false, false);
                dialog.addItem(R.string.term_button_chat,
                        false, false);
            }

            dialog.addItem(R.string.term_menu_my_game_position,
                    false, false);
            dialog.addItem(R.string.term_menu_save_game,
                    false, false);
            dialog.addItem(R.string.term_menu_load_game,
                    false, false);
            if (!onlineService.activity.isSignedIn())
                dialog.addItem(R.string.term_button_swap_sides,
                        false, false);

            dialog.addItem(R.string.term_button_settings,
                    false, false);
            dialog.addItem(R.string.term_menu_stats,
                    false, false);
        }

        // The unlock-code entry is appended last for non-premium users, in both the online and
        // offline menus.
        if (!gameHost.isPremium()) {
            dialog
                    .addItem(R.string.term_message_enter_unlock_code,
                            false, false);
        }

        dialog.listener = new MainMenuCallback(this, this);

        {
            Button btnCancel = (Button) dialog
                    .findViewById(R.id.dialogButtonCancel);
            btnCancel.setOnClickListener(new MenuCancelListener(dialog));
        }

        dialog.show();
    }

    public void btnLoadGame_Click(View view) {
        // Opens the saved-game list. A chosen game reaches LoadHandler, which loads it into
        // gameController or shows an error dialog.
        GameListDialog.show(this,
                this, gameHost, new LoadHandler());
    }

    @Override
    public void btnStats_Click(View view) {
        // Pausing here pairs with OnCloseInfoDialogListener, which resumes the clock when the
        // stats dialog closes.
        infoPanel.pauseClock();
        StatsDialog.show(this,
                gameHost, new OnCloseInfoDialogListener());
    }

    public void btnOtherApps_Click(View view) {
        try {
            // IsAppRatedOrReviewed is written before the store is opened, which also suppresses
            // the review prompt checked in onCreate; commit writes synchronously. If no app
            // handles the market URI, startActivity throws, the exception is only printed, and the
            // flag stays set.
            gameHost.prefs.edit().putBoolean("IsAppRatedOrReviewed", true).commit();
            Uri uri = Uri.parse("market://search?q=pub:Example Developer");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void btnPlay_Click(View view) {
        // On the first launch a new game starts at once with no interstitial. From the second
        // launch on, the game starts only from the interstitial callback below.
        if (gameHost.getLaunchCount() == 1) {
            try {
                updateButtons();
                gameController.newGame();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Reload the interstitial if it is not ready yet
        AdsManager ads = AdsManager.getInstance();
        // If the interstitial is not loaded yet and ads are enabled, loading restarts with the
        // stored ids. This needs AdsManager to hold an activity and to be initialized.
        if (!ads.interstitial.isLoaded() && ads.enabled) {
            Activity adActivity = ads.activity;
            if (adActivity != null && ads.initialized) {
                ads.loadInterstitial(adActivity, ads.interstitialId, ads.secondInterstitialId);
            }
        }

        // updateButtons and newGame run inside this callback, so the new game begins only when
        // showInterstitial calls back. Exceptions there are printed and not passed on.
        AdsManager.getInstance().showInterstitial(new Callback() {
            @Override
            public void call(Object sender) {
                try {
                    ReversiAppActivity.this.updateButtons();
                    ReversiAppActivity.this.gameController.newGame();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void btnHint_Click(View view) {
        // Asks MoveSearch for the best move of the side to move (game.color). With no game, a
        // thrown exception or a null result, the board is left untouched. Otherwise old highlights
        // are cleared and only the suggested cell is marked Exclusive.
        GameScreen gameController = this.gameController;
        ReversiBoardView boardView = gameController.boardView;
        GameController game = gameController.game;
        Move bestMove = null;
        if (game != null) {
            try {
                bestMove = MoveSearch.findBestMove(game, game.color);
            } catch (Exception e) {
                e.printStackTrace();
                bestMove = null;
            }
        }

        if (bestMove != null) {
            boardView.clearHighlights();
            boardView.bindCellPiece(bestMove.position, CellState.Exclusive);
            boardView.invalidate();
        }
    }

    public void btnUndo_Click(View view) {
        GameScreen gameController = this.gameController;
        GameController game = gameController.game;
        if (game == null)
            return;

        // movesCount is read before anything is rewired. canUndo holds when the human player is
        // marked done or the game has ended.
        int movesCount = game.history.moves.size();
        boolean humanTurn = gameController.getHumanPlayer().done;
        boolean canUndo = humanTurn || gameController.game.status == GameStatus.Ended;

        // A finished game gets its listeners back so that moves can be taken back
        GameController current = gameController.game;
        // The human player's done flag is set only after canUndo was computed. For an ended game
        // canUndo is already true, so setting the flag does not change this undo.
        if (current.status == GameStatus.Ended) {
            current.moveView = gameController;
            current.refreshView = gameController;
            current.resultView = gameController;
            current.passView = gameController;
            gameController.getHumanPlayer().done = true;
        }

        try {
            // Single-player mode calls undoTurn only with more than one recorded move and canUndo
            // true; a game with exactly one move is left alone. Otherwise undoMove runs whenever
            // at least one move exists, so three moves in a two-player game become two.
            if (gameController.isSinglePlayer) {
                if (movesCount > 1 && canUndo)
                    gameController.game.undoTurn();
            } else if (movesCount > 0) {
                gameController.game.undoMove();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The board is redrawn even when nothing was undone or the undo threw.
        gameController.redrawBoard();
    }

    public void btnSettings_Click(View view) {
        // The clock stays paused while the dialog is open. The close callback below restarts it
        // only if it is still paused.
        infoPanel.pauseClock();
        GameHost activityGameHost = gameHost;
        // Handed to SettingsOkClickListener on the OK button. It applies the stored settings to
        // the live screen: skin, AI level, flip, buttons, clock and immersive mode.
        Callback onSettingsDialogClosed = new Callback() {
            @Override
            public void call(Object sender) {
                ReversiBoardView boardView = ReversiAppActivity.this.boardView;
                GameController game = ReversiAppActivity.this.gameController.game;
                GameBoard board;
                // board stays null when there is no game. In that case only the board background
                // and coordinates are redrawn, not the cells and pieces.
                if (game != null)
                    board = game.notation;
                else
                    board = null;
                IconSet iconSet = boardView.getSettingsSkin();
                // Redrawing happens only when the skin chosen in settings differs, by reference,
                // from the one the board uses.
                if (boardView.skin != iconSet) {
                    boardView.skin = iconSet;
                    Theme theme = boardView.getSkin().getTheme();
                    boardView.configureBoardDrawing();
                    BoardState boardHolder = boardView.board;
                    int resId = theme.boardResId;
                    BoardBitmap boardBitmap = boardHolder.bitmap;
                    // The board bitmap is decoded again only for a positive resource id that
                    // differs from the current one. The old width and height are read first
                    // because the new decode has its natural size; resize then scales it back to
                    // the on-screen size.
                    if (resId > 0) {
                        if (boardBitmap.resId != resId) {
                            boardBitmap.resId = resId;

                            int w = boardBitmap.bitmap.getWidth();
                            int h = boardBitmap.bitmap.getHeight();
                            boardBitmap.bitmap = BitmapFactory.decodeResource(boardBitmap.owner.getResources(), resId);

                            // forceRedraw is set to true only around this resize and is restored
                            // afterwards, so later callers see its previous value.
                            boolean oldForceRedraw = boardBitmap.forceRedraw;
                            boardBitmap.forceRedraw = true;

                            boardBitmap.resize(w, h);

                            boardBitmap.forceRedraw = oldForceRedraw;
                        }
                    }

                    boardView.drawCoordinates();

                    if (board != null) {
                        // Walks all 64 squares of the 8x8 board. The board view's cell array is
                        // indexed [y][x], while drawCell takes x first. Any exception ends both
                        // loops through the labelled break, so the remaining squares are not
                        // redrawn.
                        cells:
                        for (int i = 0; i < 8; i++) {
                            for (int j = 0; j < 8; j++) {
                                try {
                                    Cell cell = board.squares[i][j];
                                    Position position = cell.position;
                                    int x = position.x;
                                    int y = position.y;
                                    // Draw board cell
                                    if (boardView.getCells()[y][x] != null) {
                                        boardView.drawCell(position.x, y, false);
                                    }
                                    // Draw correspondent figure
                                    Piece piece = cell.piece;
                                    if (piece != null) {
                                        // Draw real figure with parameters but not animated
                                        boardView.drawFigure(piece, position, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break cells;
                                }
                            }
                        }
                    }
                    boardView.invalidate();
                }

                GameScreen gameController = ReversiAppActivity.this.gameController;
                GameHost activityGameHost = gameController.host;
                // When an AI exists, its level is synced to the stored difficulty. The toast
                // appears only when the value actually changed.
                if (gameController.ai != null) {
                    if (gameController.ai.level != activityGameHost.getDifficulty()) {
                        gameController.ai.level = activityGameHost.getDifficulty();
                        Toast.makeText(gameController.activity, R.string.term_toast_difficulty_changed, Toast.LENGTH_SHORT).show();
                    }
                }

                // The board view is looked up again by id and refreshFlip is called on it, after
                // the skin redraw above.
                ReversiBoardView boardToFlip = (ReversiBoardView) ReversiAppActivity.this.findViewById(R.id.gameBoard);
                boardToFlip.refreshFlip();

                updateButtons();

                Clock clock = ReversiAppActivity.this.infoPanel.clock;
                // The clock restarts from the elapsed time stored when it paused. A clock that is
                // already running is left alone.
                if (clock.paused) {
                    clock.start(clock.state.elapsed);
                    clock.paused = false;
                }

                // Leave immersive mode when it was switched off in the settings
                Window window = ReversiAppActivity.this.getWindow();
                // The assignment inside the condition stores the KEY_IMMERSIVE_MODE preference
                // (default ImmersiveDefaults.enabled) in ImmersiveMode.active. When it is false,
                // the decor view gets only the layout-stable and layout-fullscreen flags, with no
                // hide flags.
                if (ImmersiveMode.enabled) {
                    Context context = window.getContext();
                    boolean defaultImmersive = ImmersiveDefaults.enabled;
                    if (!(ImmersiveMode.active = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                            .getBoolean("KEY_IMMERSIVE_MODE", defaultImmersive))) {
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            }
        };

        // The dialog uses a plain window with the settings layout. The no-title feature is
        // requested before setContentView, as Android requires.
        SettingsDialog dialog = new SettingsDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.game_settings_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bkg_control_box);

        CheckBox parentalControlBox = (CheckBox) dialog.findViewById(R.id.parentalControlBox);
        parentalControlBox.setOnClickListener(new ParentalControlClickListener(parentalControlBox, this, activityGameHost, dialog));

        CheckBox talkBackBox = (CheckBox) dialog.findViewById(R.id.boxTalkBack);
        talkBackBox.setOnClickListener(new TalkBackClickListener(talkBackBox, activityGameHost, this));

        Button btnOK = (Button) dialog.findViewById(R.id.dialogButtonOK);
        btnOK.setOnClickListener(new SettingsOkClickListener(activityGameHost, dialog, this, onSettingsDialogClosed));

        CheckBox boxDarkCells = (CheckBox) dialog.findViewById(R.id.boxDarkCells);
        boxDarkCells.setVisibility(View.GONE);

        CheckBox immersiveModeBox = (CheckBox) dialog.findViewById(R.id.immersiveModeBox);
        // The immersive box shows only when GameManager.immersiveSupported is true, which onCreate
        // sets. It reads KEY_IMMERSIVE_MODE from the same Preferences file that the close callback
        // reads.
        if (GameManager.immersiveSupported) {
            SharedPreferences immersivePrefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
            immersiveModeBox.setChecked(immersivePrefs.getBoolean("KEY_IMMERSIVE_MODE",
                    ImmersiveDefaults.enabled));
        } else
            immersiveModeBox.setVisibility(View.GONE);
        CheckBox randomBox = (CheckBox) dialog.findViewById(R.id.randomBox);
        randomBox.setVisibility(View.GONE);

        {
            View chooseRulesBox = dialog.findViewById(R.id.chooseRulesBox);
            // chooseRulesBox may be absent from this layout, so it is checked for null before
            // being hidden.
            if (chooseRulesBox != null)
                ((CheckBox) dialog.findViewById(R.id.chooseRulesBox)).setVisibility(View.GONE);
        }

        CheckBox parentalControlCheckBox = (CheckBox) dialog.findViewById(R.id.parentalControlBox);
        parentalControlCheckBox.setVisibility(View.GONE);
        CheckBox mandatoryJumpsBox = (CheckBox) dialog.findViewById(R.id.boxMandatoryJumps);
        mandatoryJumpsBox.setVisibility(View.GONE);

        // Many boxes below load their checked state from preferences and are then hidden; a hidden
        // box still carries the loaded value.
        CheckBox boxNumbers = (CheckBox) dialog.findViewById(R.id.numbersBox);
        boolean boardNumbers = activityGameHost.prefs.getBoolean("BoardNumbersKey", false);
        boxNumbers.setChecked(boardNumbers);
        boxNumbers.setVisibility(View.GONE);

        CheckBox boxGameHistory = (CheckBox) dialog.findViewById(R.id.historyBox);
        boolean movesHistoryChecked = activityGameHost.prefs.getBoolean("MovesHistoryKey", false);
        boxGameHistory.setChecked(movesHistoryChecked);
        // Shown only when movesHistoryEnabled is true. Its checked state comes from
        // MovesHistoryKey, the same key updateButtons uses for the history text.
        if (!activityGameHost.movesHistoryEnabled)
            boxGameHistory.setVisibility(View.GONE);

        CheckBox boxShowBiggerFigures = (CheckBox) dialog.findViewById(R.id.boxShowBiggerFigures);
        // The default for bigger figures follows biggerFiguresDefault, which onCreate sets to true.
        boolean showBiggerFigures = activityGameHost.prefs.getBoolean("ShowBiggerFigures", activityGameHost.biggerFiguresDefault);
        boxShowBiggerFigures.setChecked(showBiggerFigures);
        boxShowBiggerFigures.setVisibility(View.GONE);

        CheckBox boxFlipHorizontally = (CheckBox) dialog.findViewById(R.id.boxFlipHorizontally);
        // The value is read through a fresh getSharedPreferences call instead of host.prefs.
        // onCreate opens host.prefs with the same file name, so both read one store. The box shows
        // because onCreate sets GameHost.flipHorizontallyEnabled to true.
        SharedPreferences preferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        boolean flipHorizontally = preferences.getBoolean("FlipBoardHorizontally", false);
        boxFlipHorizontally.setChecked(flipHorizontally);
        if (!GameHost.flipHorizontallyEnabled)
            boxFlipHorizontally.setVisibility(View.GONE);

        CheckBox boxFlipVertically = (CheckBox) dialog.findViewById(R.id.boxFlipVertically);
        boolean flipVertically = activityGameHost.prefs.getBoolean("FlipBoardVerticallyKey", false);
        boxFlipVertically.setChecked(flipVertically);
        boxFlipVertically.setVisibility(View.GONE);

        CheckBox autoDiceBox = (CheckBox) dialog.findViewById(R.id.autoDiceBox);
        boolean autoDice = activityGameHost.prefs.getBoolean("AutoDiceKey", true);
        autoDiceBox.setChecked(autoDice);
        autoDiceBox.setVisibility(View.GONE);

        CheckBox longMovesBox = (CheckBox) dialog.findViewById(R.id.longMovesBox);
        boolean longMoves = activityGameHost.prefs.getBoolean("LongMovesKey", true);
        longMovesBox.setChecked(longMoves);
        longMovesBox.setVisibility(View.GONE);

        CheckBox quickMovesBox = (CheckBox) dialog.findViewById(R.id.quickMovesBox);
        boolean quickMoves = activityGameHost.prefs.getBoolean("QuickMovesKey", false);
        quickMovesBox.setChecked(quickMoves);
        quickMovesBox.setVisibility(View.GONE);

        CheckBox talksBackBox = (CheckBox) dialog.findViewById(R.id.boxTalkBack);
        boolean talksBack = activityGameHost.prefs.getBoolean("TalkBackKey2", false);
        talksBackBox.setChecked(talksBack);
        talksBackBox.setVisibility(View.GONE);

        CheckBox maxCapturingBox = (CheckBox) dialog.findViewById(R.id.maxCapturingBox);
        boolean maxCapturing = activityGameHost.prefs.getBoolean("MaxCapturingKey", true);
        maxCapturingBox.setChecked(maxCapturing);
        maxCapturingBox.setVisibility(View.GONE);

        CheckBox doublingCubeBox = (CheckBox) dialog.findViewById(R.id.doublingCubeBox);
        boolean doublingCube = activityGameHost.prefs.getBoolean("DoublingCubeKey", false);
        doublingCubeBox.setChecked(doublingCube);
        doublingCubeBox.setVisibility(View.GONE);

        CheckBox playSoundsBox = (CheckBox) dialog.findViewById(R.id.playSoundsBox);
        // PlaySounds defaults to true when unset, and its box stays visible.
        boolean playSounds = activityGameHost.prefs.getBoolean("PlaySounds", true);
        playSoundsBox.setChecked(playSounds);

        CheckBox highlightCellsBox = (CheckBox) dialog.findViewById(R.id.highlightCellsBox);
        boolean highlightCells = activityGameHost.prefs.getBoolean("HighlightCells", true);
        // Shown when highlightCellsEnabled is true, which onCreate sets; the preference defaults
        // to true.
        highlightCellsBox.setChecked(highlightCells);
        if (!activityGameHost.highlightCellsEnabled)
            highlightCellsBox.setVisibility(View.GONE);

        CheckBox highlightHomeBox = (CheckBox) dialog.findViewById(R.id.highlightHome);
        boolean highlightHome = activityGameHost.prefs.getBoolean("HighlightHome", false);
        highlightHomeBox.setChecked(highlightHome);
        highlightHomeBox.setVisibility(View.GONE);

        CheckBox isSinglePlayerBox = (CheckBox) dialog.findViewById(R.id.isSinglePlayerBox);
        boolean isSinglePlayer = activityGameHost.prefs.getBoolean("IsSinglePlayer", true);
        isSinglePlayerBox.setChecked(isSinglePlayer);

        {
            CheckBox showBoardFrameBox = (CheckBox) dialog.findViewById(R.id.showBoardFrameBox);
            boolean showBoardFrame = activityGameHost.prefs.getBoolean("ShowBoardFrame", true);
            showBoardFrameBox.setChecked(showBoardFrame);
            showBoardFrameBox.setVisibility(View.GONE);
        }

        // onCreate sets singlePlayerOptionHidden to true, so in that setup this box is hidden.
        if (activityGameHost.singlePlayerOptionHidden)
            isSinglePlayerBox.setVisibility(View.GONE);

        // Shown when markLastMoveEnabled is true. onCreate first sets it false and later true, so
        // it shows.
        CheckBox markLastMoveBox = (CheckBox) dialog.findViewById(R.id.markLastMoveBox);
        boolean useMarkLastMove = activityGameHost.prefs.getBoolean("UseMarkLastMove", true);
        markLastMoveBox.setChecked(useMarkLastMove);
        if (!activityGameHost.markLastMoveEnabled)
            markLastMoveBox.setVisibility(View.GONE);

        CheckBox showAttackedPiecesBox = (CheckBox) dialog.findViewById(R.id.showAttackedPiecesBox);
        boolean useShowAttackedPieces = activityGameHost.prefs.getBoolean("UseShowAttackedPiecesKey", false);
        showAttackedPiecesBox.setChecked(useShowAttackedPieces);
        showAttackedPiecesBox.setVisibility(View.GONE);

        CheckBox enableHintBox = (CheckBox) dialog.findViewById(R.id.enableHintBox);
        boolean enableHint = activityGameHost.prefs.getBoolean("EnableHintKey", false);
        enableHintBox.setChecked(enableHint);
        enableHintBox.setVisibility(View.GONE);

        CheckBox enableUndoBox = (CheckBox) dialog.findViewById(R.id.enableUndoBox);
        boolean disableUndoMove = activityGameHost.prefs.getBoolean("DisableUndoMove", false);
        // The box reads as enabling undo, while the preference stores the opposite, hence the
        // negation: DisableUndoMove false gives a checked box.
        enableUndoBox.setChecked(!disableUndoMove);
        if (!GameHost.undoOptionEnabled)
            enableUndoBox.setVisibility(View.GONE);

        SeekBar difficultyBar = (SeekBar) dialog.findViewById(R.id.difficultySeekBar);
        // The difficulty controls are tied to difficultyEnabled. When it is false, the description
        // keeps its space (INVISIBLE) while the rest collapse.
        if (!activityGameHost.difficultyEnabled) {
            dialog.findViewById(R.id.difficultyDesc).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.difficultySeekBar).setVisibility(View.GONE);
            dialog.findViewById(R.id.difficultyMinValue).setVisibility(View.GONE);
            dialog.findViewById(R.id.difficultyMaxValue).setVisibility(View.GONE);
            dialog.findViewById(R.id.difficultyLevel).setVisibility(View.GONE);
        } else {
            // The seek bar starts at 0, so its range is max minus min and its progress is
            // difficulty minus min. With onCreate's values (min 1, max 10) the bar runs 0 to 9,
            // and difficulty 4 gives progress 3.
            difficultyBar.setMax(activityGameHost.maxDifficulty - activityGameHost.minDifficulty); // caution! it starts from 0 - Min
            difficultyBar.setProgress(activityGameHost.getDifficulty() - activityGameHost.minDifficulty);

            TextView level = (TextView) dialog.findViewById(R.id.difficultyLevel);

            // The label shows difficulty + 1 - min as a 1-based level. With min 1 it equals the
            // difficulty, so difficulty 4 reads as level 4. The same text becomes the seek bar's
            // content description for accessibility.
            String levelText = activityGameHost.resources.getString(R.string.term_stats_level).toLowerCase() + " "
                    + (activityGameHost.getDifficulty() + 1 - activityGameHost.minDifficulty);
            level.setText(levelText);
            difficultyBar.setContentDescription(levelText);
            difficultyBar.setOnSeekBarChangeListener(new DifficultyChangeListener(activityGameHost, this, dialog, level, difficultyBar));
        }

        TextView boardSizeDesc = (TextView) dialog.findViewById(R.id.boardSizeDesc);
        SeekBar boardSize = (SeekBar) dialog.findViewById(R.id.boardSizeSeekBar);
        TextView boardSizeMinValue = (TextView) dialog.findViewById(R.id.boardSizeMinValue);
        TextView boardSizeMaxValue = (TextView) dialog.findViewById(R.id.boardSizeMaxValue);
        // All four board size controls are hidden on this screen, whatever the settings.
        boardSizeDesc.setVisibility(View.GONE);
        boardSize.setVisibility(View.GONE);
        boardSizeMinValue.setVisibility(View.GONE);
        boardSizeMaxValue.setVisibility(View.GONE);

        final ImageButton imageBtnSkin = (ImageButton) dialog
                .findViewById(R.id.btnChangeImageSkin);
        final ImageButton imageBtnSkinPrev = (ImageButton) dialog
                .findViewById(R.id.btnChangeSkinPrev);
        final ImageButton imageBtnSkinNext = (ImageButton) dialog
                .findViewById(R.id.btnChangeSkinNext);

        // The skin controls depend on skinChoiceEnabled, which onCreate sets to false, so with
        // that setup all three buttons are hidden. When enabled, the centre image and the next
        // arrow share one listener, and the image starts with the current icon set's iconResId.
        if (activityGameHost.skinChoiceEnabled) {
            View.OnClickListener skinChangeBoardNext = new NextSkinClickListener(activityGameHost, imageBtnSkin);
            View.OnClickListener skinChangeBoardPrev = new PrevSkinClickListener(activityGameHost, imageBtnSkin);

            imageBtnSkin.setVisibility(View.VISIBLE);
            int resId = activityGameHost.getIconSet().iconResId;
            imageBtnSkin.setImageResource(resId);
            imageBtnSkin.setOnClickListener(skinChangeBoardNext);

            imageBtnSkinNext.setVisibility(View.VISIBLE);
            imageBtnSkinNext.setOnClickListener(skinChangeBoardNext);

            imageBtnSkinPrev.setVisibility(View.VISIBLE);
            imageBtnSkinPrev.setOnClickListener(skinChangeBoardPrev);
        } else {
            imageBtnSkin.setVisibility(View.GONE);
            imageBtnSkinNext.setVisibility(View.GONE);
            imageBtnSkinPrev.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Order matters here: the title and fullscreen window flags are set before super.onCreate and
     * setContentView, because window features must be requested before content is added. The rest
     * builds the shared objects in dependency order: GameHost, weights, skins, board view, clock
     * panel, online services, and then GameScreen, which needs the panel and the services.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // FLAG_KEEP_SCREEN_ON keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImmersiveMode.enabled = true;
        ImmersiveMode.apply(getWindow());

        ScreenUtils.setup(this);
        ScreenUtils.applyFullScreen(true, this);
        pendingHint = getString(R.string.default_web_client_id);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // The host is published in GameManager.instance before its fields are filled. Several
        // fields are assigned twice in this method (difficulty range, singlePlayerOptionHidden,
        // extendedFeatures, vibration, animation, markLastMoveEnabled), and the later assignment
        // is the one that holds.
        GameHost host = new GameHost();
        host.prefs = null;
        host.resources = null;
        host.audioManager = null;
        host.connectivityManager = null;
        host.selectedIndex = -1;
        host.lastState = null;
        GameManager.instance = host;
        host.context = this;
        host.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        host.accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        host.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        host.prefs = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        host.resources = getResources();
        host.animationEnabled = false;
        host.vibrationEnabled = false;
        host.markLastMoveEnabled = false;
        host.minDifficulty = 1;
        host.maxDifficulty = 7;
        host.defaultDifficulty = 3;
        host.highlightCellsEnabled = true;
        host.singlePlayerOptionHidden = false;
        host.skinChoiceEnabled = false;
        host.skinsCount = 1;
        host.skins = new ArrayList<>();
        host.skinIndex = 0;
        host.extendedFeatures = false;
        host.saveEnabled = true;
        host.movesHistoryEnabled = false;
        host.biggerFiguresDefault = true;
        host.difficultyEnabled = true;
        host.getStats().hasVip = host.isPremium();
        host.autoSave = true;
        host.autoRestore = true;
        host.pendingUser = null;
        host.pendingOpponent = null;
        host.cache = new HashMap<>();
        host.savedGamesKey = "SavedGames2";
        host.lastGameId = null;
        host.lastRoomId = null;
        host.lastMessage = null;
        host.composedPosition = null;

        // Load the weights of the evaluation network
        try (InputStream stream = getAssets().open("data/nweights_250_38y.data")) {
            // Reads exactly 797498 big-endian floats with DataInputStream and widens each to a
            // double in a static array that WeightEvaluator shares. A shorter asset raises
            // EOFException, which, like any IOException, is rethrown as RuntimeException, so the
            // activity fails to start. Bytes beyond that count are ignored.
            DataInputStream input = new DataInputStream(stream);
            double[] weights = new double[797498];
            for (int i = 0; i < 797498; i++) {
                weights[i] = input.readFloat();
            }
            input.close();
            WeightEvaluator.sharedWeights = weights;
        } catch (IOException e) {
            throw new RuntimeException("Failed to load weights from assets", e);
        }

        // These assignments override the defaults set above: difficulty now runs from 1 to 10 and
        // starts at 1, and the single-player option is hidden in settings.
        GameHost.flipHorizontallyEnabled = true;
        host.minDifficulty = 1;
        host.defaultDifficulty = 1;
        host.maxDifficulty = 10;
        host.extendedFeatures = true;
        host.singlePlayerOptionHidden = true;

        // Nine skins are registered, each with its icon drawable for the settings picker.
        // skinsCount is set separately to 9 below to match the nine addSkin calls.
        RedSkin redSkin = new RedSkin(0);
        redSkin.iconResId = R.drawable.skin_red;
        host.addSkin(redSkin);
        BlueSkin blueSkin = new BlueSkin();
        blueSkin.iconResId = R.drawable.skin_blue;
        host.addSkin(blueSkin);
        GreenSkin greenSkin = new GreenSkin();
        greenSkin.iconResId = R.drawable.skin_green;
        host.addSkin(greenSkin);
        LightGreenSkin lightGreenSkin = new LightGreenSkin();
        lightGreenSkin.iconResId = R.drawable.skin_lgreen;
        host.addSkin(lightGreenSkin);
        HalloweenSkin halloweenSkin = new HalloweenSkin();
        halloweenSkin.iconResId = R.drawable.skin_helloween;
        host.addSkin(halloweenSkin);
        BahamasSkin bahamasSkin = new BahamasSkin();
        bahamasSkin.iconResId = R.drawable.skin_bahames;
        host.addSkin(bahamasSkin);
        JeansRedSkin jeansRedSkin = new JeansRedSkin();
        jeansRedSkin.iconResId = R.drawable.skin_jeans_red;
        host.addSkin(jeansRedSkin);
        JeansBlueSkin jeansBlueSkin = new JeansBlueSkin();
        jeansBlueSkin.iconResId = R.drawable.skin_jeans_blue;
        host.addSkin(jeansBlueSkin);
        GreenJeansSkin jeansGreenSkin = new GreenJeansSkin();
        jeansGreenSkin.iconResId = R.drawable.skin_jeans_green;
        host.addSkin(jeansGreenSkin);

        host.skinsCount = 9;
        host.vibrationEnabled = true;
        GameHost.undoOptionEnabled = true;
        host.animationEnabled = true;
        host.markLastMoveEnabled = true;
        ImmersiveDefaults.enabled = true;
        GameManager.immersiveSupported = true;
        // The move-history option in settings follows the premium state at
        // startup.
        host.movesHistoryEnabled = host.isPremium();
        gameHost = host;

        // The board view from the layout is initialized here, before the GameScreen built further
        // down registers itself as its clickListener.
        boardView = (ReversiBoardView) findViewById(R.id.gameBoard);
        boardView.initCells(this);

        gameHost.prefs.getBoolean("AutologinKey", false);

        GameHost panelHost = gameHost;
        // The panel's view ids start at 0 and are replaced with real layout ids below. The clock
        // begins paused with state taken from currentState, so no time is counted until something
        // starts it.
        ClockPanel panel = new ClockPanel();
        panel.active = false;
        Clock clock = new Clock();
        panel.clock = clock;
        panel.leftAnimator = null;
        panel.rightAnimator = null;
        panel.leftImageId = 0;
        panel.rightImageId = 0;
        panel.timeViewId = 0;
        panel.whiteScoresId = 0;
        panel.blackScoresId = 0;
        panel.levelViewId = 0;
        panel.activity = this;
        panel.host = panelHost;
        clock.state = clock.currentState();
        clock.paused = true;
        infoPanel = panel;
        panel.active = true;
        panel.timeViewId = R.id.timeView;
        panel.leftImageId = R.id.leftImage;
        panel.rightImageId = R.id.rightImage;
        panel.whiteScoresId = R.id.whiteScores;
        panel.blackScoresId = R.id.blackScores;
        panel.levelViewId = R.id.levelView;

        // DelayedAction runs the panel as its action. start is called only if it has not started
        // yet.
        DelayedAction delayedAction = new DelayedAction(this);
        delayedAction.action = panel;
        if (!delayedAction.started)
            delayedAction.start();

        ImageView leftImage = (ImageView) findViewById(panel.leftImageId);
        ImageView rightImage = (ImageView) findViewById(panel.rightImageId);
        // Each side image gets a rotation animator from 0 to 360 degrees over 2000 ms that repeats
        // without end and reverses direction each cycle. The animators are only created here;
        // nothing here starts them.
        if (panel.leftAnimator == null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(leftImage, "rotation", 0.0F, 360.0F);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setDuration(2000L);
            panel.leftAnimator = animator;
        }
        if (panel.rightAnimator == null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rightImage, "rotation", 0.0F, 360.0F);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setDuration(2000L);
            panel.rightAnimator = animator;
        }

        GameHost serviceHost = gameHost;
        // ReversiServices holds the online state. All its flags start false. The save buffer
        // starts with empty text and a 10000-byte initial capacity that grows as needed. TurnTimer
        // and SessionState each keep a reference back to the services.
        ReversiServices services = new ReversiServices();
        services.playerId = null;
        services.host = null;
        services.activity = null;
        services.session = null;
        SaveBuffer buffer = new SaveBuffer();
        buffer.text = "";
        buffer.output = new ByteArrayOutputStream(10000);
        buffer.bitmap = null;
        buffer.dirty = false;
        services.saveBuffer = buffer;
        services.stats = null;
        services.connection = null;
        services.finished = false;
        services.connecting = false;
        services.matchRequested = false;
        services.rematchProposed = false;
        services.drawProposed = false;
        services.pendingMoves = new ArrayList<>();
        services.connectionMonitor = null;
        services.autoSaver = null;
        new Handler();
        new ArrayList<>();
        services.activity = this;
        services.context = this;
        services.host = serviceHost;
        services.timer = new TurnTimer(services);
        services.sessionState = new SessionState(services);

        // The monitor and the services point at each other: monitor.service is the services
        // object, and services.connectionMonitor is the monitor.
        ConnectionMonitor monitor = new ConnectionMonitor();
        monitor.active = false;
        monitor.context = null;
        monitor.service = services;
        // The network may stay away for 60000 ms, that is 60 s, before an online game is given up.
        monitor.reconnectTimeout = 60000;
        monitor.context = this;
        services.connectionMonitor = monitor;

        // A java.util.Timer calls connectionMonitor.check every 4000 ms, the first time at once,
        // on the timer's own background thread rather than the UI thread. Scheduling with a period
        // is fixed-delay, so a slow check pushes later ones back. The running flag keeps a second
        // Timer from starting, and the task is stored in services.autoSaver.
        PeriodicTask pingTask = new PeriodicTask();
        pingTask.context = this;
        services.autoSaver = pingTask;
        pingTask.period = 4000L;
        pingTask.action = () -> services.connectionMonitor.check();
        if (!pingTask.running) {
            pingTask.running = true;
            (pingTask.timer = new Timer()).schedule(new PeriodicTaskTick(pingTask), 0L, pingTask.period);
        }

        // A match controller is created only when the services have none. Either way its
        // gameController is then pointed at the services, so the two reference each other.
        if (services.gameSession == null) {
            OnlineMatchController session = new OnlineMatchController();
            session.matchMaker = null;
            session.published = false;
            session.moveCount = 1;
            session.challengesPath = "rev-v3";
            services.gameSession = session;
        }
        services.gameSession.gameController = services;
        onlineService = services;

        // GameScreen ties together the sound player, board view, clock panel and services, and
        // becomes the board's click listener. It is stored in gameController, in the inherited
        // controller and in onlineService.session, so all three names reach one object.
        ReversiBoardView screenBoard = boardView;
        ClockPanel screenPanel = infoPanel;
        GameHost screenHost = gameHost;
        GameScreen screen = new GameScreen();
        screen.hostActivity = null;
        new Random();
        screen.ai = null;
        screen.services = null;
        screen.sounds = new SoundPlayer(this, screenHost);
        screen.host = screenHost;
        screen.activity = this;
        screen.boardView = screenBoard;
        screen.clock = screenPanel;
        screenBoard.clickListener = screen;
        screen.services = services;
        screen.hostActivity = this;
        screen.moveListView = (TextView) findViewById(R.id.txtHistory);
        gameController = screen;
        controller = screen;
        onlineService.session = screen;

        {
            // The clock.ttf asset font is applied to the score, time and level views. If the asset
            // is missing, createFromAsset throws and onCreate fails.
            AssetManager am = getAssets();

            //create a Typeface from the .ttf file
            Typeface clockFont = Typeface.createFromAsset(am, "clock.ttf");

            TextView blackScores = (TextView) findViewById(R.id.blackScores);
            blackScores.setTypeface(clockFont);

            TextView whiteScores = (TextView) findViewById(R.id.whiteScores);
            whiteScores.setTypeface(clockFont);

            TextView timeView = (TextView) findViewById(R.id.timeView);
            timeView.setTypeface(clockFont);

            TextView levelView = (TextView) findViewById(R.id.levelView);
            levelView.setTypeface(clockFont);
        }

        // With AutologinKey unset, a saved game is resumed only when SavedGameBoardData is
        // non-empty, so startGame is always called with false here. An empty value skips the call,
        // and a failure is only printed.
        if (!gameHost.prefs.getBoolean("AutologinKey", false)) {
            GameScreen savedController = controller;
            try {
                boolean noSavedGame = util.StringUtils.isEmpty(savedController.host.prefs.getString("SavedGameBoardData", ""));
                if (!noSavedGame)
                    savedController.startGame(noSavedGame);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        for (int i = 0; i < boardButtonIds.length; i++) {
            findViewById(boardButtonIds[i]).setOnClickListener(new GameButtonClickListener(this));
        }
        updateButtons();

        // The share prompt appears on launches where the count is at least 5 and (count + 5) is
        // divisible by 7, that is 9, 16, 23 and so on. It is skipped if the app was already shared
        // or isDialogAllowed refuses, and it is posted 300 ms later.
        int launchCount = gameHost.getLaunchCount();
        if (launchCount >= 5 && (launchCount + 5) % 7 == 0
                && !gameHost.prefs.getBoolean("IsAppSharedKey", false)
                && gameHost.isDialogAllowed("showShareDialog")) {
            gameHost.setDialogShown("showShareDialog", true);
            new Handler().postDelayed(new ShareDialogRunner(this, this), 300L);
        }

        // Billing, the review prompt and ads are set up only for non-premium users. The
        // BillingClient accepts pending one-time purchases, sends purchase updates to
        // PurchaseManager and starts connecting at once, with BillingStateListener receiving the
        // result.
        if (!gameHost.isPremium()) {
            PurchaseManager purchases = PurchaseManager.getInstance();
            GameHost purchaseHost = gameHost;
            purchases.host = purchaseHost;
            purchases.activity = this;
            purchases.productId = "ad_free";

            PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
            BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams)
                    .setListener(purchases).build();
            billingClient.startConnection(new BillingStateListener(purchases, billingClient, 0));

            int launches = gameHost.getLaunchCount();
            // The review prompt needs a count of at least 8 with (count + 8) divisible by 7, that
            // is 13, 20, 27 and so on. It also needs the app not yet rated, an active network and
            // isDialogAllowed true, and it is shown 500 ms later.
            if (launches >= 8 && (launches + 8) % 7 == 0
                    && !gameHost.prefs.getBoolean("IsAppRatedOrReviewed", false)
                    && gameHost.connectivityManager.getActiveNetworkInfo() != null
                    && gameHost.isDialogAllowed("showReviewDialog")) {
                gameHost.setDialogShown("showReviewDialog", true);
                new Handler().postDelayed(new ReviewDialogRunner(this, this), 500L);
            }

            // AdsManager is initialized and starts loading an interstitial with two ad unit ids;
            // btnPlay_Click later shows it.
            AdsManager ads = AdsManager.getInstance();
            ads.init(this);
            ads.loadInterstitial(this,
                    "ca-app-pub-0000000000000000/0000000001",
                    "ca-app-pub-0000000000000000/0000000002");

            // Note the pairing: a failed network banner triggers AdBannerCreator, which adds the
            // local promotion banner, and a loaded one triggers AdBannerDestroyer, which hides it.
            ads.onBannerFailed = new ReversiAppActivity.AdBannerCreator();
            ads.onBannerLoaded = new ReversiAppActivity.AdBannerDestroyer();
            ads.showBanner(boardView,
                    "ca-app-pub-0000000000000000/0000000003",
                    "ca-app-pub-0000000000000000/0000000004");
        }
    }

    /**
     * Reapplies immersive mode and refreshes the buttons, then looks for a composed position
     * handed over in memory or in the ComposedGamePosition preference.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ImmersiveMode.apply(this.getWindow());

        updateButtons();

        GameHost host = gameHost;
        SavedBoardGame savedPosition;
        // A position already in memory wins over the preference. If deserialization throws,
        // composedPosition stays null and nothing is loaded.
        if (host.composedPosition == null) {
            String data = host.prefs.getString("ComposedGamePosition", "");
            if (util.StringUtils.isEmpty(data)) {
                savedPosition = null;
            } else {
                try {
                    host.composedPosition = (SavedBoardGame) elmelio.ui.games.ObjectSerializer.deserialize(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                savedPosition = host.composedPosition;
            }
        } else {
            savedPosition = host.composedPosition;
        }

        if (savedPosition != null) {
            // Both copies are cleared before loading, so the position is used once and a later
            // resume does not load it again.
            GameHost positionHost = gameHost;
            positionHost.composedPosition = null;
            positionHost.prefs.edit().putString("ComposedGamePosition", "").commit();

            LoadHandler gameLoadCallback = new LoadHandler();
            gameLoadCallback.game = savedPosition;

            // Loading runs once through LoadHandler 500 ms later, not inside onResume itself.
            DelayedAction delayedAction = new DelayedAction(this);
            delayedAction.delay = 500L;
            delayedAction.once = true;
            delayedAction.action = gameLoadCallback;
            if (!delayedAction.started)
                delayedAction.start();
        }
    }

    /**
     * While the game is in Started state the method returns and the online room is kept. Otherwise
     * the service leaves the room and the buttons are refreshed.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (controller != null) {
            Game game = gameController.game;
            if (game != null && game.status == GameStatus.Started)
                return;
        }

        OnlineGame service = onlineService;
        if (service != null) {
            service.leaveRoom(false);
            updateButtons();
        }
    }

    /**
     * Immersive mode is reapplied each time the window regains focus; losing focus does nothing
     * extra.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ImmersiveMode.apply(this.getWindow());
        }
    }

    /**
     * A started game that has a snapshot is written to preferences, and the block exits through
     * the labelled break. In every other case the saved board data is cleared to an empty string
     * and the online room is left. After that, any published challenge is withdrawn and the
     * progress dialog is hidden.
     */
    @Override
    public final void onStop() {
        super.onStop();
        GameScreen screen = gameController;
        saved:
        {
            if (screen != null) {
                Game game = screen.game;
                if (game != null && game.status == GameStatus.Started) {
                    Game.Snapshot current;
                    // Only the presence of a snapshot is checked under the game's lock. saveState
                    // then refreshes it, and the fresh snapshot is read again outside the lock.
                    synchronized (game) {
                        current = game.snapshot;
                    }
                    if (current != null) {
                        gameController.game.saveState();
                        Game.Snapshot snapshot = gameController.game.snapshot;

                        GameManager manager = gameHost;
                        // The saved values are the elapsed clock time, the single-player flag, the
                        // board data, the move history, and two booleans: whether white moves
                        // first and whether player 1 is white. Each commit writes synchronously
                        // before the next one runs.
                        long duration = infoPanel.clock.currentState().elapsed;
                        manager.prefs.edit().putLong("SavedGameWhitePlayerDuration", duration).commit();
                        gameHost.prefs.edit().putBoolean("SavedGameIsSinglePlayer", gameController.isSinglePlayer).commit();
                        gameHost.saveBoardData(snapshot.board);
                        gameHost.prefs.edit().putString("ExtentedSavedGameHistory", snapshot.moves).commit();
                        gameHost.prefs.edit().putBoolean("SavedGameBeginWhites", snapshot.color == Color2.WHITE).commit();
                        gameHost.prefs.edit().putBoolean("SavedGameMyCheckersAreWhites", snapshot.player1Color == Color2.WHITE).commit();
                        break saved;
                    }
                }
            }

            gameHost.saveBoardData("");

            OnlineGame service = onlineService;
            if (service != null) {
                service.leaveRoom(false);
                updateButtons();
            }
        }

        OnlineGameManager client = onlineService;
        if (client != null) {
            MatchMaker matchMaker = client.gameSession.matchMaker;
            if (matchMaker != null) {
                MatchMaker.ChallengePublisher offer = matchMaker.publisher;
                // A published challenge is withdrawn once. The cancelHandler guard stops a second
                // withdrawal on a later stop.
                if (offer != null && matchMaker.cancelHandler == null) {
                    MatchMaker.CancelRequestHandler request = matchMaker.cancelHandler = matchMaker.new CancelRequestHandler(offer);
                    matchMaker.dbRef.runTransaction(request);
                }
            }

            // hideProgress runs whenever online services exist, whether or not a challenge was
            // withdrawn.
            ConnectingDialog.hideProgress();
        }
    }

    /**
     * The billing connection held by PurchaseManager is closed only if it exists and reports
     * ready; super.onDestroy runs last.
     */
    @Override
    public final void onDestroy() {
        PurchaseManager mgr = PurchaseManager.getInstance();
        BillingClient billingClient = mgr.billingClient;
        if (billingClient != null && billingClient.isReady())
            mgr.billingClient.endConnection();

        super.onDestroy();
    }

    /**
     * Resumes the clock after the stats dialog closes; a clock that is already running is left
     * alone.
     */
    private class OnCloseInfoDialogListener implements Callback {
        public OnCloseInfoDialogListener() {
        }

        @Override
        public void call(Object sender) {
            Clock clock = infoPanel.clock;
            if (!clock.paused)
                return;

            clock.start(clock.state.elapsed);
            clock.paused = false;
        }
    }

    /**
     * Loads saved games into this screen: the game list plays them through it, and a position handed
     * back by the review or compose screen is loaded by its call.
     */
    public class LoadHandler implements Callback {
        /**
         * Both fields hold this activity, captured when the handler is created.
         */
        public final ReversiAppActivity activity = ReversiAppActivity.this;
        public final Context context = ReversiAppActivity.this;
        public SavedBoardGame game;

        /**
         * call ignores sender and loads whatever SavedBoardGame is in game. Any exception from
         * loadGame is caught and shown as an error dialog instead of ending the activity.
         */
        @Override
        public void call(Object sender) {
            try {
                gameController.loadGame(game);
            } catch (Exception e) {
                ui.BaseDialog.showMessage(context, R.string.term_error_header,
                        R.string.term_error_message_imposible_load_game, R.string.term_button_cancel);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a local promotion banner under the board when the network banner fails. It adds one
     * only if no network banner has loaded and none was added before; adPanel doubles as that
     * guard.
     */
    private class AdBannerCreator implements Callback {
        @Override
        public void call(Object sender) {
            if (!adsLoaded && adPanel == null) {
                boolean isRuLocale = false;
                String countryCode;
                // The country comes from the host context's locale; a null context leaves it null,
                // and the English list is used. The check is a substring test on the upper-cased
                // country code, so any code containing RU selects the Russian list.
                if (gameHost.context == null)
                    countryCode = null;
                else {
                    countryCode = gameHost.context.getResources().getConfiguration().locale.getCountry();
                }

                if (countryCode != null) {
                    String upperCountry = countryCode.toUpperCase();
                    if (upperCountry.contains("RU")) {
                        isRuLocale = true;
                    }
                }

                AdBannerView adBannerView = new AdBannerView(ReversiAppActivity.this);

                Resources resources = getResources();
                Drawable shashki = resources.getDrawable(R.drawable.ad_ic_shashki);
                Drawable chess = resources.getDrawable(R.drawable.ad_ic_chess);
                Drawable ugolki = resources.getDrawable(R.drawable.ad_ic_ugolki);
                Drawable narde = resources.getDrawable(R.drawable.ad_ic_narde);
                Drawable solitaire = resources.getDrawable(R.drawable.ad_ic_solitaire);
                Drawable reversi = resources.getDrawable(R.drawable.ad_ic_reversi);
                Drawable fool = resources.getDrawable(R.drawable.ad_ic_fool);
                Drawable poddavki = resources.getDrawable(R.drawable.ad_ic_poddavki);
                // Both lists hold eight entries in the same order. Each entry has an icon, a
                // package name, a title and a description with semicolons between its points.
                ArrayList<AdInfo> items = new ArrayList<AdInfo>();
                if (isRuLocale) {
                    items.add(new AdInfo(shashki, "example.checkers", "Русские шашки",
                            "Самые популярные правила шашек в мире;Продвинутый ИИ с более чем 12 уровнями сложности;Множество задач для решения;Онлайн — рейтинг ELO, история игр, таблицы лидеров"));
                    items.add(new AdInfo(poddavki, "example.checkers.shashki.poddavki", "Поддавки", "Обратные русские шашки;Достойные уровни сложности;Интересный игровой опыт"));
                    items.add(new AdInfo(chess, "example.chess", "Шахматы для Всех", "Продвинутый ИИ с 10 уровнями сложности;Онлайн, ELO рейтинг, история игр, таблицы лидеров"));
                    items.add(new AdInfo(ugolki, "example.corners", "Уголки", "Старые, добрые уголки с детства;Уголки, также известные как Халма;Самая популярная игра в шашки среди женщин;Играйте с компьютером или с онлайн-игроками;Найдите новых онлайн-друзей"));
                    items.add(new AdInfo(narde, "example.narde", "Длинные нарды", "Множество красивых досок;Онлайн — рейтинг ELO, история онлайн-игр, таблицы лидеров;Статистика игр и костей;8 уровней сложности"));
                    items.add(new AdInfo(reversi, "example.reversi.revival", "Реверси", "Реверси, также известная как Отелло;Реверси популярна в Японии, как шашки в других странах;Онлайн, рейтинг ELO, история онлайн-игр, таблицы лидеров;Множество красивых досок"));

                    items.add(new AdInfo(fool, "example.card.game.durak", "Дурак", "Красивые старинные классические карты;Удобный интерфейс;Простая в использовании карточная игра, просто запусти и начинай играть;Отличная производительность приложения"));
                    items.add(new AdInfo(solitaire, "example.solitaire", "Косынка - Пасьянс - Классика", "Русские карты - русский интерфейс;Классические русские карты!!!!;Клондайк, Паук и Свободная ячейка;Красивые старинные классические карты;Удобный интерфейс; Простая в использовании игра, просто запусти и начинай играть"));
                } else {
                    items.add(new AdInfo(shashki, "example.checkers", "Shashki",
                            "Most popular 8x8 checkers rules in the world;Advanced AI engine with 12+ difficulty levels;Many puzzles for solving;Online - ELO rating, online games history, leaderboards"));
                    items.add(new AdInfo(poddavki, "example.checkers.shashki.poddavki", "Poddavki", "Reversed Russian checkers;Challenging AI levels"));
                    items.add(new AdInfo(chess, "example.chess", "Chess for All", "Advanced AI engine with 10+ difficulty levels;Online - ELO rating, history, leaderboards;Play Chess online for free"));
                    items.add(new AdInfo(ugolki, "example.corners", "Ugolki", "Ugolki, also known as Halma;Most popular checkers game amid women;Play with computer or with online players;Find new online friends"));
                    items.add(new AdInfo(narde, "example.narde", "Long narde", "Long narde, also known as long Backgammon;Many beautiful boards;Online, ELO rating, games history, leaderboards;Game dice statistics;8 difficulty levels"));
                    items.add(new AdInfo(reversi, "example.reversi.revival", "Reversi Online & Offline", "Reversi also was known as Othello;Reversi is popular in Japan as Checkers in other countries;Online, ELO rating, online games history, leaderboards;Many beautiful boards"));

                    items.add(new AdInfo(fool, "example.card.game.durak", "Durak", "Beautiful old classic cards;User-friendly interface;Easy to use cards game, just run and start game;Great app performance"));
                    items.add(new AdInfo(solitaire, "example.solitaire", "Solitaire collection - Classic", "Klondike, Spider and Freecell;Beautiful old classic cards;User-friendly interface;Easy to use cards game, just run and start game"));
                }
                adBannerView.setAds(items);

                View mainView = boardView;
                // The board's parent is cast to RelativeLayout, and the banner is placed full
                // width directly below the board.
                RelativeLayout parentView = (RelativeLayout) mainView.getParent();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, mainView.getId());

                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The top margin is 10 dp converted to pixels by density over 160: at densityDpi
                // 480 it is 30 px, and at 240 it is 15 px.
                int px = (int) (10 * (displayMetrics.densityDpi / 160f));
                lp.setMargins(0, px, 0, 0);
                parentView.addView(adBannerView, lp);

                adPanel = adBannerView;
            }
        }
    }

    private class AdBannerDestroyer implements Callback {

        @Override
        public void call(Object sender) {
            // adsLoaded is set even when no local banner exists, so one can no longer be added
            // afterwards. An existing banner is hidden only if it is attached to a window; a
            // detached one is left as it is.
            adsLoaded = true;
            if (adPanel != null) {
                if (adPanel.isAttachedToWindow())
                    adPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The local promotion banner once AdBannerCreator adds it; null until then.
     */
    public AdBannerView adPanel = null;
}
