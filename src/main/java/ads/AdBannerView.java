/*
 * Shows one ad at a time as a bordered banner with an icon, a title and a one-line description,
 * drawn from the list given to setAds. setAds picks a random starting ad, shows it and posts
 * rotateTask after 60 s. Each shown ad posts cycleTask after 10 s, and both tasks go through
 * main-thread handlers. The whole banner takes every touch and opens the ad's store page on
 * release, and pending tasks are removed on detach.
 */
package ads;

import tasks.AdRotationTask;

import actions.DescriptionCycleTask;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import elmelio.reversi.revival.R;

public final class AdBannerView extends LinearLayout {

  public final ImageView iconView;
  public final TextView titleView;
  public final TextView descriptionView;
  public final Handler rotateHandler;
  public final Handler cycleHandler;
  public final AdRotationTask rotateTask;
  public final DescriptionCycleTask cycleTask;
  public ArrayList<AdInfo> ads = new ArrayList<>();
  /**
   * Index into ads of the ad last picked by setAds; getRandomAdIndex avoids returning it again.
   */
  public int currentIndex = 0;
  public final Random random = new Random();
  public int cycleIndex = 0;

  public AdBannerView(Context context) {
    super(context);

    // attachToRoot is true, so the findViewById calls below find the layout's children inside this
    // view.
    LayoutInflater.from(context).inflate(R.layout.own_banner_layout, this, true);

    GradientDrawable borderDrawable = new GradientDrawable();
    borderDrawable.setColor(Color.TRANSPARENT);
    borderDrawable.setStroke(2, Color.parseColor("#99ffffff"));
    setBackground(borderDrawable);

    iconView = findViewById(R.id.ad_app_icon);
    titleView = findViewById(R.id.ad_app_title);
    descriptionView = findViewById(R.id.ad_app_description);
    descriptionView.setSingleLine(true);
    descriptionView.setEllipsize(TextUtils.TruncateAt.END);

    // Both handlers post to the main looper, so the tasks run on the UI thread and may touch the
    // views.
    rotateHandler = new Handler(Looper.getMainLooper());
    cycleHandler = new Handler(Looper.getMainLooper());

    rotateTask = new AdRotationTask(this);
    cycleTask = new DescriptionCycleTask(this);
  }

  // Static access to the private ad helpers.
  public static int randomAdIndex(AdBannerView view) {
    return view.getRandomAdIndex();
  }

  public static void showAd(AdBannerView view, AdInfo ad) {
    view.setAd(ad);
  }

  public static void showAdWithAnimation(AdBannerView view, AdInfo ad) {
    view.setAdWithAnimation(ad);
  }

  /**
   * Redraws until the pick differs from currentIndex, so with 3 ads and currentIndex 1 it returns
   * 0 or 2; with one ad that loop could never end, hence the early return.
   */
  private int getRandomAdIndex() {
    if (ads.size() == 1) {
      return 0;
    }
    int index;
    do {
      index = random.nextInt(ads.size());
    } while (index == currentIndex);
    return index;
  }

  private void setAd(final AdInfo ad) {
    iconView.setImageDrawable(ad.icon);
    titleView.setText(ad.title);
    descriptionView.setText(ad.getDescription(0));
    setDownloadClick(ad.packageName);
    // Removing first keeps a single pending cycleTask, and each newly shown ad restarts its 10 s
    // delay.
    cycleHandler.removeCallbacks(cycleTask);
    cycleHandler.postDelayed(cycleTask, 10000);
  }

  private void setAdWithAnimation(final AdInfo ad) {
    // Fades out over 500 ms, swaps the ad when that ends, then fades in over 500 ms, so a change
    // takes about one second.
    final ObjectAnimator hideAnim = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
    hideAnim.setDuration(500);
    hideAnim.setInterpolator(new AccelerateDecelerateInterpolator());

    hideAnim.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        setAd(ad);

        ObjectAnimator showAnim = ObjectAnimator.ofFloat(AdBannerView.this, "alpha", 0.0f, 1.0f);
        showAnim.setDuration(500);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.start();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
    hideAnim.start();
  }

  private void setDownloadClick(final String packageName) {
    // Replaces any earlier listener, so a tap opens only the latest ad's package.
    setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          Context context = getContext();
          try {
            Uri marketUri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
            context.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        // Consuming every event keeps the gesture here, so ACTION_UP arrives and the store page
        // opens on release.
        return true;
      }
    });
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Drops pending posts so neither task runs after the view leaves the window.
    rotateHandler.removeCallbacks(rotateTask);
    cycleHandler.removeCallbacks(cycleTask);
  }

  @Override
  public final boolean onInterceptTouchEvent(final MotionEvent ev) {
    // Children never get touches; the touch listener on the banner handles every tap.
    return true;
  }

  public void setAds(final List<AdInfo> ads) {
    final String currentPkg = getContext().getPackageName();
    final ArrayList<AdInfo> newList = new ArrayList<>();
    for (AdInfo ad : ads) {
      if (!ad.packageName.equals(currentPkg)) {
        newList.add(ad);
      }
    }
    this.ads = newList;

    if (!newList.isEmpty()) {
      // Uses the previous currentIndex, so with several ads the new pick differs from that index.
      currentIndex = getRandomAdIndex();

      setAd(this.ads.get(currentIndex));

      rotateHandler.removeCallbacks(rotateTask);
      rotateHandler.postDelayed(rotateTask, 60000);
    }
  }
}
