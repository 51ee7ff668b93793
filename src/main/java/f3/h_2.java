package f3;

import android.content.Context;
import android.widget.Toast;

import java.util.Arrays;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import monetization.PurchaseManager;
import util.Callback;

/**
 * Checks an unlock code entered in the menu: one of the given codes makes the player premium
 * (no ads, the move history); any other text is refused.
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
        if (entered != null && Arrays.asList(codes).contains(entered.toString().trim())) {
            PurchaseManager.grantPremium(activity);
            Toast.makeText(context, R.string.term_toast_app_unlocked, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.term_toast_wrong_unlock_code, Toast.LENGTH_LONG).show();
        }
    }
}
