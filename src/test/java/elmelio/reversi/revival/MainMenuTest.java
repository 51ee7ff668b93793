/*
 * Checks which items the main menu dialog shows for an offline player and for a signed-in premium
 * player, comparing the button texts in order against string resources. The first test also
 * follows the help button to the rules intent and closes the dialog with Cancel.
 */
package elmelio.reversi.revival;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Test
    public void listsTheItemsOfAnOfflinePlayerAndOpensTheRules() {
        ReversiAppActivity a = App.start();
        a.findViewById(R.id.btnMenu).performClick();
        App.idle();
        Dialog d = App.dialog();
        assertEquals(texts(a, R.string.term_menu_vip, R.string.term_menu_my_game_position, R.string.term_menu_save_game,
                R.string.term_menu_load_game, R.string.term_button_swap_sides, R.string.term_button_settings,
                R.string.term_menu_stats, R.string.term_message_enter_unlock_code), items());

        App.click(d, R.id.btnMenuHelp);
        // Help starts an activity whose data is the app_rules string itself, so the link comes
        // from resources.
        Intent rules = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.app_rules), rules.getDataString());
        App.click(d, R.id.dialogButtonCancel);
        // Cancel dismisses the dialog rather than only hiding the menu items.
        assertFalse(d.isShowing());
    }

    @Test
    public void aSignedInPremiumPlayerGetsHistoryAndChatButNoPurchase() {
        // The premium flag is committed before the activity starts, so it is in place when the
        // activity reads its preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("IsPremiumKey", true).commit();
        ReversiAppActivity a = App.start();
        // FirebaseAuth.getInstance() is a process-wide singleton; the finally block signs out so
        // that the signed-in state does not carry into later tests in the same process.
        FirebaseAuth.getInstance().signInAnonymously();
        try {
            a.showMainMenu();
            App.idle();
            assertEquals(texts(a, R.string.term_menu_games_history, R.string.term_button_chat, R.string.term_menu_my_game_position,
                    R.string.term_menu_save_game, R.string.term_menu_load_game, R.string.term_button_settings,
                    R.string.term_menu_stats), items());
        } finally {
            FirebaseAuth.getInstance().signOut();
        }
    }

    /**
     * Reads the labels of the menuItems container in order; every child there is cast to Button.
     */
    private static ArrayList<String> items() {
        LinearLayout items = App.dialog().findViewById(R.id.menuItems);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++)
            texts.add(((Button) items.getChildAt(i)).getText().toString());
        return texts;
    }

    private static ArrayList<String> texts(ReversiAppActivity a, int... ids) {
        ArrayList<String> texts = new ArrayList<>();
        for (int id : ids)
            texts.add(a.getString(id));
        return texts;
    }
}
