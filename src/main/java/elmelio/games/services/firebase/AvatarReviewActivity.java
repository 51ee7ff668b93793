/*
 * Full-screen activity for paging through the images in the "photos" asset folder. onCreate lists
 * the folder only while the static name array is still null, so later instances in the same
 * process reuse the list and index. The prev and next buttons move the index cyclically and decode
 * the chosen asset into the ImageView. A text view reports loading progress and failures.
 */
package elmelio.games.services.firebase;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.InputStream;

import elmelio.reversi.revival.R;

import uikit.ThemeHelper;

public class AvatarReviewActivity extends FragmentActivity {

    /**
     * -1 means nothing has been shown yet. Being static, the index is shared by every instance of
     * this activity.
     */
    public static int photoIndex = -1;
    public static String[] photoNames;

    public void btnOnPrev(View view) {
        if (photoNames == null || photoNames.length == 0)
            return;

        // An index below 0 after the decrement wraps to the last name, also from the initial -1.
        photoIndex--;
        if (photoIndex < 0)
            photoIndex = photoNames.length - 1;

        // After the wrap above, this guard does not trigger for a non-empty list.
        if (photoIndex < 0 || photoNames == null || photoIndex >= photoNames.length)
            return;

        showMessage("Loading: " + photoIndex);
        showPhoto(photoNames[photoIndex]);
    }

    public void btnOnNext(View view) {
        if (photoNames == null || photoNames.length == 0)
            return;

        photoIndex++;
        // The modulo wraps past the end: with 5 names, index 4 becomes 5, then 0. From the initial
        // -1, the first press shows index 0.
        photoIndex = photoIndex % photoNames.length;

        if (photoIndex < 0 || photoNames == null || photoIndex >= photoNames.length)
            return;

        showMessage("Loading: " + photoIndex);

        showPhoto(photoNames[photoIndex]);
    }

    /**
     * Jumps ahead 20 positions without showing anything. A result out of range resets to -1, so
     * the next "next" shows the first name; for example, with 3 names, 0 becomes 20, then -1.
     */
    public void btnOnIncIndex100(View view) {
        photoIndex += 20;

        if (photoIndex < 0 || photoNames == null || photoIndex >= photoNames.length)
            photoIndex = -1;

        showMessage("Index: " + photoIndex);
    }

    public void btnOnRemove(View view) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before setContentView, which is why the window setup
        // precedes the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ThemeHelper.applyTheme(this);
        ThemeHelper.setFullscreen(true, this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avatar_review_activity);

        ImageView imageView = (ImageView) findViewById(R.id.imgAvatar);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(lp);

        AssetManager am = getAssets();

        if (photoNames == null) {
            try {
                // If listing throws, photoNames stays null and both navigation buttons return
                // early.
                photoNames = am.list("photos");

                showMessage("Loaded " + photoNames.length + " images!");
            } catch (Exception ex) {
                showMessage("Failed to load");
            }
        } else {
            showMessage("Found " + photoNames.length + " avatars!");
        }
    }

    public final void showPhoto(String name) {
        ImageView imageView = (ImageView) findViewById(R.id.imgAvatar);
        // try-with-resources closes the asset stream whether decoding succeeds or not.
        try (InputStream stream = getAssets().open("photos/" + name)) {

            // decode the image into a bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            imageView.setImageBitmap(bitmap);
        } catch (IOException ex) {
            ex.printStackTrace();
            showMessage("Failed to load");
            return;
        }

        // Shows a 1-based position, for example index 0 of 12 reads "Loaded : 1/12".
        showMessage("Loaded : " + (photoIndex + 1) + "/" + photoNames.length);
    }

    public final void showMessage(String msg) {
        TextView textView = (TextView) findViewById(R.id.txtMessage);
        textView.setText(msg);
    }
}
