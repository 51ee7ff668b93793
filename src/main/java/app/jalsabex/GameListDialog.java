/*
 * Builds and shows the dialog that lists saved games, grouped under non-clickable category header
 * buttons. Games come first from the store's category map, one section per non-empty category, and
 * then under a "no category" header from the full game list, skipping those whose title names a
 * category. Each game row gets a button whose GameRowclickListener holds that game's action menu,
 * analyse, compose, rename and remove listeners and its preview. Labels come from buildGameLabel,
 * which RenameGameCallback also uses to refresh a row after a rename.
 */
package app.jalsabex;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.controller.BoardPreview;
import dates.DateLabel;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.reversi.revival.ReversiAppActivity.LoadHandler;
import elmelio.ui.games.ExternalGame;
import elmelio.ui.games.GameStore;
import elmelio.ui.games.SavedBoardGame;
import ui.BaseDialog;
import ui.DisplayUtils;
import util.StringUtils;

public final class GameListDialog extends BaseDialog {

    public static RelativeLayout overlay;

    /**
     * activity hosts the dialog and its views; parentActivity is only passed through to each row's
     * GameActionMenu.
     */
    public static void show(ReversiAppActivity activity, ReversiAppActivity parentActivity, GameStore gameStore, LoadHandler loadHandler) {
        List allGames = gameStore.getGames();
        final GameListDialog dialog = new GameListDialog(activity, R.layout.load_board_game_dialog, R.drawable.back_toolbar_transparent);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.LoadGamePanel);

        // With no games, a single message row replaces all headers and rows.
        if (allGames.isEmpty()) {
            // -1 and -2 are the platform values MATCH_PARENT and WRAP_CONTENT: full width, height
            // fitted to content.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            TextView emptyText = new TextView(activity);
            emptyText.setLayoutParams(params);
            emptyText.setTextColor(-12053741);
            emptyText.setBackgroundColor(570425344);
            // 3 dp is converted to pixels so the padding looks the same at any screen density.
            int padding = (int) DisplayUtils.dpToPx(3.0F, activity);
            emptyText.setPadding(padding, padding, padding, padding);
            emptyText.setText(R.string.term_choose_game_no_games);
            linearLayout.addView(emptyText);
        } else {
            for (Object item : gameStore.gamesByCategory.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                // Categories whose list is null or empty get no header.
                if (entry.getValue() != null && !((List) entry.getValue()).isEmpty()) {
                    addCategoryHeader(activity, linearLayout, (String) entry.getKey());
                    for (SavedBoardGame game : (List<SavedBoardGame>) entry.getValue()) {
                        // ExternalGame entries are left out of the category sections.
                        if (!(game instanceof ExternalGame)) {
                            addGameRow(activity, parentActivity, gameStore, allGames, game, dialog, linearLayout, game == null, loadHandler);
                        }
                    }
                }
            }

            // The "no category" header is added even when every game has a category, and then it
            // stands with no rows under it.
            String noCategory = gameStore.context.getString(R.string.term_menu_no_category);
            addCategoryHeader(activity, linearLayout, noCategory);
            for (SavedBoardGame game : (List<SavedBoardGame>) allGames) {
                // A game whose title carries a category is skipped here, because the category
                // sections above cover it.
                if (GameTitles.category(game.Title) != null) {
                    continue;
                }
                addGameRow(activity, parentActivity, gameStore, allGames, game, dialog, linearLayout, false, loadHandler);
            }
        }

        TextView title = (TextView) dialog.findViewById(R.id.title);
        // The count is the size of the whole game list: twelve stored games give the header text
        // followed by " (12)", whether or not each game got a row.
        title.setText(gameStore.context.getString(R.string.term_choose_game_header) + " (" + allGames.size() + ")");
        Button cancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        Button reset = (Button) dialog.findViewById(R.id.dialogButtonReset);

        cancel.setOnClickListener(view -> dialog.dismiss());
        // Reset is handed the load handler, store and dialog so it can act on the games and close
        // the list.
        reset.setOnClickListener(new ResetClickListener(loadHandler, activity, gameStore, dialog));
        dialog.show();
    }

    /**
     * Titles of at most 36 characters are returned unchanged. Longer ones keep their first 34
     * characters plus "..", so a 50-character title becomes 34 + 2 = 36 characters. A null title
     * throws NullPointerException.
     */
    public static String shortenTitle(String title) {
        if (title.length() <= 36) {
            return title;
        } else {
            return title.substring(0, 34) + "..";
        }
    }

    /**
     * Wraps a non-clickable button in its own vertical row, so headers use the same layout as game
     * rows. The margins are raw pixels, while the padding is converted from dp.
     */
    public static Button addCategoryHeader(ReversiAppActivity activity, LinearLayout parent, String text) {
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
        rowParams.setMargins(0, 0, 0, 0);
        LinearLayout row = new LinearLayout(activity);
        row.setLayoutParams(rowParams);
        row.setOrientation(LinearLayout.VERTICAL);
        parent.addView(row);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.setMargins(4, 4, 4, 2);
        Button header = new Button(activity);
        header.setLayoutParams(buttonParams);
        header.setBackgroundColor(-1152904429);
        header.setTextColor(-4683);
        header.setGravity(Gravity.LEFT);
        int padding = (int) DisplayUtils.dpToPx(3.0F, activity);
        header.setPadding(padding, padding, padding, padding);
        header.setClickable(false);
        header.setText(text);
        row.addView(header);
        return header;
    }

    /**
     * Builds one game row: a button labelled by buildGameLabel inside its own vertical row, plus
     * one listener per action, all handed to a GameRowclickListener set on the button. When
     * selected is true, that listener runs at once, as if the button had been tapped.
     */
    public static void addGameRow(ReversiAppActivity activity, ReversiAppActivity parentActivity, GameStore gameStore, List savedGames, SavedBoardGame game, GameListDialog dialog, LinearLayout gameList, boolean selected, LoadHandler loadHandler) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, 0, 0, 0);
        LinearLayout gameRow = new LinearLayout(activity);
        gameRow.setLayoutParams(params);
        gameRow.setOrientation(LinearLayout.VERTICAL);
        gameList.addView(gameRow);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, -2);
        buttonParams.setMargins(4, 4, 4, 2);
        Button button = new Button(activity);
        button.setLayoutParams(buttonParams);
        button.setTextColor(-12053741);
        button.setGravity(Gravity.LEFT);
        button.setBackgroundResource(R.drawable.menu_dialog_button);
        int paddings = (int) DisplayUtils.dpToPx(3.0F, activity);
        button.setPadding(paddings, paddings, paddings, paddings);
        button.setText(buildGameLabel(gameStore, game));
        gameRow.addView(button);
        GameActionMenu menu = new GameActionMenu(activity, parentActivity, gameStore, savedGames, game, dialog, gameList, loadHandler, gameRow, button);
        // RemoveGameClickListener gets both the list and this row so it can take the row out of
        // the view as well as the game out of the store.
        RemoveGameClickListener gameRemove = new RemoveGameClickListener(gameList, gameRow, gameStore, game);
        AnalyseGameClickListener gameAnalyse = new AnalyseGameClickListener(gameStore, game, activity, dialog);
        ComposeBoardClickListener compose = new ComposeBoardClickListener(game, activity, dialog);
        GameTitleListener gameTitle = new GameTitleListener(activity, gameStore, game, button);

        boolean isExternal = game instanceof ExternalGame;
        // The preview is taken from the store once, when the row is built.
        BoardPreview preview = gameStore.getPreview(game);
        GameRowclickListener rowClickListener = new GameRowclickListener(gameRow, button, activity, preview, gameStore, menu, gameAnalyse, compose, isExternal, gameTitle, gameRemove);

        button.setOnClickListener(rowClickListener);
        if (selected) {
            rowClickListener.onClick(button);
        }
    }

    /**
     * Produces one of three labels from the title part of game.Title. An ExternalGame shows only
     * its shortened title and a line break. An untitled saved game shows the "saved" text, its
     * creation date in bold and, on a second line, whose turn it is, chosen by BeginWhites. A
     * titled game shows the date, then the shortened title in bold.
     */
    public static Spanned buildGameLabel(GameStore gameStore, SavedBoardGame game) {
        String title = GameTitles.title(game.Title);
        GameTitles.category(game.Title);

        if (game instanceof ExternalGame) {
            return Html.fromHtml(shortenTitle(title) + "<br>");
        } else {
            if (StringUtils.isEmpty(title)) {
                String turn = game.BeginWhites ? gameStore.context.getString(R.string.term_choose_game_white_move)
                        : gameStore.context.getString(R.string.term_choose_game_black_move);
                String label = new StringBuilder().append(gameStore.context.getString(R.string.term_choose_game_saved))
                        .append(": <b>").append(new DateLabel(game.Created)).append("</b><br>").append(turn).toString();
                return Html.fromHtml(label);
            } else {
                // escapeHtml keeps characters such as < and & in a user-chosen title from being
                // read as markup by fromHtml.
                String label = gameStore.context.getString(R.string.term_choose_game_saved) + ": <b>"
                        + new DateLabel(game.Created) + "</b><br><b>" + Html.escapeHtml(shortenTitle(title)) + "</b>";
                return Html.fromHtml(label);
            }
        }
    }

    /**
     * Shares text through a plain-text ACTION_SEND intent, with the title as subject and the
     * message as body. The chooser lets the user pick any app that accepts it, not only email.
     */
    public static void exportByEmail(ReversiAppActivity profile, String title, String message) {
        Intent emailIntent = new Intent("android.intent.action.SEND");
        emailIntent.setType("text/plain");
        emailIntent.putExtra("android.intent.extra.SUBJECT", title);
        emailIntent.putExtra("android.intent.extra.TEXT", message);
        profile.startActivity(Intent.createChooser(emailIntent, "Export to PDN"));
    }

    public GameListDialog(Context context, int layoutId, int backgroundId) {
        super(context, layoutId, backgroundId);
    }
}
