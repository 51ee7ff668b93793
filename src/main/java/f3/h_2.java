/*
 * The entry is trimmed and compared exactly, case included, with the text of each resource named
 * in codes, in array order. The first match grants premium and shows the unlocked toast. The
 * wrong-code toast is shown once, only after every name has failed.
 */
package f3;

import android.content.Context;
import android.widget.Toast;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import monetization.PurchaseManager;
import util.Callback;

/**
 * Checks an unlock code entered in the menu. Each of codes names a string resource that holds a
 * valid code; an entry that matches one makes the player premium (no ads, the move history). A
 * name with no such resource holds no code, and any other text is refused.
 */
public final class h_2 implements Callback {
    public final Context context;
    public final String[] codes;
    public final ReversiAppActivity activity;

    public h_2(Context context, String[] codes, ReversiAppActivity activity) {
        this.context = context;
        this.codes = codes;
        this.activity = activity;
    }

    @Override
    public void call(Object entered) {
        // Null becomes empty, and the isEmpty check below then refuses it before any comparison.
        String code = entered == null ? "" : entered.toString().trim();
        for (String name : codes) {
            // getIdentifier returns 0 when this package has no string resource of that name, and
            // the id != 0 test skips such names.
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0 && !code.isEmpty() && code.equals(context.getString(id))) {
                PurchaseManager.grantPremium(activity);
                Toast.makeText(context, R.string.term_toast_app_unlocked, Toast.LENGTH_LONG).show();
                // Returning here keeps the loop from going on and keeps the wrong-code toast from
                // following the success toast.
                return;
            }
        }
        Toast.makeText(context, R.string.term_toast_wrong_unlock_code, Toast.LENGTH_LONG).show();
    }
}
