/*
 * Only the end of the slide-out animation acts: the layout becomes GONE and its horizontal offset
 * goes back to 0, so a later slide-in starts from its resting place.
 */
package elmelio.ui.games;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Run when the composer's message has slid out of sight: it is hidden and put back in place, so
 * it takes no more taps.
 */
public final class SlideOutListener implements Animator.AnimatorListener {
	public final RelativeLayout layout;

	public SlideOutListener(Activity activity, RelativeLayout layout, float distance) {
		this.layout = layout;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// A cancelled animation also arrives here, because Animator calls onAnimationEnd after
		// onAnimationCancel. GONE, unlike INVISIBLE, also frees the layout space.
		layout.setVisibility(View.GONE);
		layout.setTranslationX(0);
	}
}
