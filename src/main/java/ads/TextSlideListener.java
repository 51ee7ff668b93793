/*
 * Animator listener that, when its animation ends, sets the stored text and slides the TextView in
 * from the right, from its current width back to 0 over 300 ms.
 */
package ads;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public final class TextSlideListener implements Animator.AnimatorListener {

  public final TextView textView;
  public final String text;

  public TextSlideListener(final TextView textView, final String text) {
    this.textView = textView;
    this.text = text;
  }

  @Override
  public void onAnimationStart(final Animator animation) {

  }

  @Override
  public void onAnimationRepeat(final Animator animation) {

  }

  @Override
  public void onAnimationCancel(final Animator animation) {

  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    textView.setText(text);
    // If the view has not been laid out, its width is 0 and no slide shows.
    ObjectAnimator slideInAnim = ObjectAnimator.ofFloat(textView, "translationX", textView.getWidth(), 0);
    slideInAnim.setDuration(300);
    slideInAnim.setInterpolator(new AccelerateDecelerateInterpolator());
    slideInAnim.start();
  }
}
