/*
 * Full-screen activity for paging through image assets in a selectable folder, starting with
 * "photos". loadFolder records the folder and replaces the static name list. The category buttons
 * call it with a subfolder, and prev and next step a static index and decode folder/name into the
 * ImageView. The index is not reset when the folder changes, so it carries over between folders.
 */
package elmelio.reversi.revival;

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

import ui.ScreenUtils;

public class ImagesActivity extends FragmentActivity {
    /**
     * Per instance, unlike the static name list. It is set by loadFolder and read by showPhoto to
     * build the asset path.
     */
    public String folder;
    /**
     * loadFolder keeps this index, so after a folder switch "next" continues modulo the new
     * length: index 7 with 3 names becomes 8 % 3 = 2.
     */
    public static int photoIndex = -1;
    public static String[] photoNames;

    public ImagesActivity() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setup(this);
        ScreenUtils.applyFullScreen(false, this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.images_activity);

        ImageView imageView = (ImageView) findViewById(R.id.imgAvatar);
        ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setLayoutParams(lp);

        // Every creation lists "photos" again, replacing whatever list the static field held.
        loadFolder("photos");
    }

    /**
     * Each button id maps to one subfolder of "photos". Any other id is ignored.
     */
    public void btnLoadImages(View view) {
        if (view.getId() == R.id.btnT) {
            loadFolder("photos/T");
            return;
        } else if (view.getId() == R.id.btnA) {
            loadFolder("photos/A");
            return;
        } else if (view.getId() == R.id.btnB) {
            loadFolder("photos/B");
            return;
        } else if (view.getId() == R.id.btnD) {
            loadFolder("photos/D");
            return;
        } else if (view.getId() == R.id.btnN) {
            loadFolder("photos/N");
            return;
        } else if (view.getId() == R.id.btnH) {
            loadFolder("photos/H");
            return;
        }
    }

    public void btnOnPrev(View view) {
        if (photoNames == null || photoNames.length == 0)
            return;

        // Below 0, including from the initial -1, wraps to the last name.
        photoIndex--;
        if (photoIndex < 0)
            photoIndex = photoNames.length - 1;

        // After switching to a shorter folder, the index can still exceed the new length here, for
        // example 7 - 1 = 6 with 3 names. In that case nothing is shown.
        if (photoIndex < 0 || photoNames == null || photoIndex >= photoNames.length)
            return;

        showMessage("Loading: " + photoIndex);
        showPhoto(photoNames[photoIndex]);
    }

    public void btnOnNext(View view) {
        if (photoNames == null || photoNames.length == 0)
            return;

        photoIndex++;
        photoIndex = photoIndex % photoNames.length;

        if (photoIndex < 0 || photoNames == null || photoIndex >= photoNames.length)
            return;

        showMessage("Loading: " + photoIndex);

        showPhoto(photoNames[photoIndex]);
    }

    public void btnOnIncIndex100(View view) {
        // Jumps ahead 20 without loading. Anything out of range falls back to -1, so the next
        // "next" shows the first name.
        photoIndex += 20;

        if (photoIndex < 0 || photoNames == null || photoIndex >= photoNames.length)
            photoIndex = -1;

        showMessage("Index: " + photoIndex);
    }

    public final void showPhoto(String name) {
        ImageView imageView = (ImageView) findViewById(R.id.imgAvatar);
        // The path joins the current folder and the name, for example "photos/A/" plus the name.
        try (InputStream stream = getAssets().open(folder + "/" + name)) {

            // decode the image into a bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(stream);

            imageView.setImageBitmap(bitmap);
        } catch (IOException ex) {
            ex.printStackTrace();
            showMessage("Failed to load");
            return;
        }

        // 1-based position, for example index 2 of 5 reads "Loaded : 3/5".
        showMessage("Loaded : " + (photoIndex + 1) + "/" + photoNames.length);
    }

    public final void loadFolder(String folder) {
        // The folder is stored before listing, so if listing fails this field already names the
        // new folder while photoNames keeps the previous list.
        this.folder = folder;

        AssetManager am = getAssets();

        try {
            photoNames = am.list(folder);
            showMessage("Loaded " + photoNames.length + " images!");
        } catch (Exception ex) {
            showMessage("Failed to load");
        }
    }

    public final void showMessage(String msg) {
        TextView textView = (TextView) findViewById(R.id.txtMessage);
        textView.setText(msg);
    }
}
