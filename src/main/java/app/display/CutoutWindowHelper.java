/*
 * Supplies the API 28 device-compatibility behavior: the minimum stream volume is read through
 * AudioCutoutHelper. It can also let an activity draw into short-edge display cutouts. That
 * happens only when flag zzbo is on, runtime.zzi().zzj() is null, and the activity is not in
 * multi-window mode.
 */
package app.display;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.AudioManager;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.internal.ads.zzbcc;
import com.google.android.gms.internal.ads.zzbcl;

import client.ClientSettings;
import sdk.AdServices;

@TargetApi(28)
public class CutoutWindowHelper extends DeviceCompat {
    @Override
    public final int getMinStreamVolume(AudioManager audioManager) {
        return AudioCutoutHelper.getMinVolume(audioManager);
    }

    @Override
    public final void applyDisplayCutoutMode(Activity activity) {
        zzbcc<Boolean> flag = zzbcl.zzbo;
        if (((Boolean) ClientSettings.instance.flags.zza(flag)).booleanValue() && AdServices.instance.runtime.zzi().zzj() == null && !activity.isInMultiWindowMode()) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The attributes are written back only when the mode differs, which avoids a
            // setAttributes call when short-edge mode is already set.
            if (WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES != attributes.layoutInDisplayCutoutMode) {
                WindowLayoutHelper.setLayoutInDisplayCutoutMode(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes(attributes);
            }
            // The insets listener is installed whenever the conditions hold, even if the cutout
            // mode was already set.
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new CutoutInsetsListener(activity));
        }
    }
}
