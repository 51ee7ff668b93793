/*
 * Activity that adds Batch SDK unlocking to the online board game screen: it forwards lifecycle
 * and intent events to Batch, listens for automatic offers, and lets the user type an unlock code.
 * A redeemed offer or code unlocks the app through settings, hides the ad view and shows a
 * notification dialog, while a failed code shows an error dialog.
 */
package elmelio.reversi.revival;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.batch.android.Batch;
import com.batch.android.BatchCodeListener;
import com.batch.android.BatchUnlockListener;
import com.batch.android.CodeErrorInfo;
import com.batch.android.Config;
import com.batch.android.FailReason;
import com.batch.android.Offer;

import elmelio.games.services.bt.BTBoardOnlineGameActivity;
import elmelio.ui.CustomDialog;
import elmelio.ui.games.dialogs.TextInputDialog;
import elmelio.utility.TextInputListener;

public class ReversiBatchExtension extends BTBoardOnlineGameActivity implements BatchUnlockListener {

	@Override
	public void onCreate(Bundle bundle) {
    	super.onCreate(bundle);

        // Configure the Batch SDK
    	Batch.setConfig(new Config("YOUR_BATCH_API_KEY"));
    	
    	Batch.Ads.setAutoLoad(false);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	    Batch.onStop(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Set before Batch.onStart on every start, so this activity is already the unlock listener
		// when Batch starts.
		Batch.Unlock.setUnlockListener(this);
		Batch.onStart(this);
	}	
	
	@Override 
	public void onDestroy() {
		Batch.onDestroy(this);
		super.onDestroy();
	}
	
	@Override 
	protected void onNewIntent(Intent intent) {
		Batch.onNewIntent(this, intent); 
		super.onNewIntent(intent);
	}
	
	@Override
	public void onRedeemAutomaticOffer(Offer offer) {
	    settings.unlockApp();
	    this.getAdView().setVisibility(View.GONE);
	    
	    // The [App] placeholder in the gratis text is replaced by the translated app name.
	    String message = settings.translate(R.string.term_gratis).replace("[App]", settings.translate(R.string.app_name));
		
		CustomDialog.show(this, settings.translate(R.string.term_notification_header), message, settings.translate(R.string.term_button_ok));
	}
	
	private boolean allowAds() {
		return !settings.isAppUnlocked() && !settings.getIsAdClickToday() && (settings.isFullAdShownBefore() >= 60000L);
	}
	
	private void onnCodeEntered(String code) {
		// Captured because inside the anonymous listener "this" is the listener, while
		// CustomDialog.show needs the activity.
		final ReversiBatchExtension extension = this;
		
		Batch.Unlock.redeemCode(code, new BatchCodeListener() {
		    @Override
		    public void onRedeemCodeSuccess(String code, Offer offer) {
		        settings.unlockApp();
		        getAdView().setVisibility(View.GONE);
		        
		        String message = settings.translate(R.string.term_message_app_unlocked);
		        
		        // The code is uppercased before comparing, so "appGratis" also gets the gratis
		        // message instead of the generic unlock text.
		        if (code.toUpperCase().equals("APPGRATIS"))
		        {
		        	message = settings.translate(R.string.term_gratis).replace("[App]", settings.translate(R.string.app_name));
		        }
		        
		        CustomDialog.show(extension, settings.translate(R.string.term_notification_header), message, settings.translate(R.string.term_button_ok));
		    }

		    @Override
		    public void onRedeemCodeFailed(String code, FailReason reason, CodeErrorInfo errorInfo) {
		    	// The reason and error info are ignored; every failure shows the same
		    	// incorrect-code message.
		    	CustomDialog.show(extension, R.string.term_notification_header, R.string.term_message_incorrect_code, R.string.term_button_ok);
		    }
		});
	}
	
	public void unlockAppWithBastion() {
		// The text the user confirms goes to onnCodeEntered for redemption.
		TextInputDialog.show(this, R.string.term_message_enter_unlock_code, R.string.term_button_ok, R.string.term_button_cancel, new TextInputListener() {
			@Override
			public void onInput(String value) {
				onnCodeEntered(value);
			}
		}, null);
	}
}
