/*
 * Keeps the app's user settings in one SharedPreferences store and gives typed getters and setters
 * for each, with each setter committing its change at once. The constructor must run first: it
 * gets the system services, the preferences and the resources that every other instance method
 * uses, and it registers itself as the shared instance. Some getters write as they read, so the
 * first call decides the stored value: the first-launch flag, the launch counter and the
 * first-launch date. Per-dialog flags are held as one serialized map that is cached after the
 * first read.
 */
package elmelio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.accessibility.AccessibilityManager;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import elmelio.ui.games.ObjectSerializer;
import elmelio.utility.DateTime;
import elmelio.utility.StringUtils;

public class AppSettings {
	
	/**
	 * Set by the constructor, so the most recently built settings object wins and getMainInstance
	 * returns null until one is built.
	 */
	private static AppSettings instance = null;
	public static AppSettings getMainInstance() {
		return instance;
	}
	
	protected Context context = null;
	
	public SharedPreferences Preferences = null;
	protected Resources AppResources = null;
	public AudioManager Audio = null;
	protected ConnectivityManager Connectivity = null;
	
	private final String PlaySoundsKey = "PlaySounds";	
	private String defaultLanguage = "";
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is what turns the result false.
	 */
	public static boolean isAppInstalled(Activity context, String uri) {
		PackageManager pm = context.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}catch(PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}
	
	/**
	 * True whenever the system reports any active network; the connection state of that network is
	 * not checked.
	 */
	public boolean isNetworkAvailable() {
	    NetworkInfo activeNetworkInfo = Connectivity.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	protected AccessibilityManager Accessibility;
	
	@SuppressLint("NewApi")
	public boolean isAccessibilityEnabled() {
		return Accessibility != null && Accessibility.isEnabled();
	}
		
	public AppSettings(Activity activity) {
		this.context = activity;
		
		// Registered before the services and preferences are filled in, so the shared instance
		// must not be used from another thread while this constructor is running.
		instance = this;
				
		Audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		
		Accessibility = (AccessibilityManager) context.getSystemService(Activity.ACCESSIBILITY_SERVICE);
		
		Connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		Preferences = activity.getSharedPreferences("Preferences", 4);
		
		AppResources = activity.getResources();
	}
	
	/**
	 * With nothing stored, sounds default to on.
	 */
	public boolean getPlaySounds() {
		boolean result = Preferences.getBoolean(PlaySoundsKey, true);
		return result;
	}
	
	public void setPlaySounds(boolean value) {
		Preferences.edit().putBoolean(PlaySoundsKey, value).commit();
	}
	
	public String getTranslation(int termResourceID) {
		return AppResources.getString(termResourceID);
	}

	public static String translate(Context context, int termResourceID) {
		return context.getResources().getString(termResourceID);
	}
	
	public String translate(int termResourceID) {
		return AppResources.getString(termResourceID);
	}
	
	public String getDefaultLanguage() {
		return "en";
	}
	
	private final String LanguageKey = "Language";

	/**
	 * With no stored choice this falls back to getDefaultLanguage, so getIsEnglish is true on a
	 * fresh install.
	 */
	public String getLanguage() {
		return Preferences.getString(this.LanguageKey, this.getDefaultLanguage());
	}
	
	public void setLanguage(String value) {
		Preferences.edit().putString(this.LanguageKey, value).commit();
	}
	
	public boolean getIsEnglish() {
		return "en".equals(getLanguage());
	}
	
	/**
	 * Only true changes the language; passing false leaves the stored language unchanged. The same
	 * holds for the Russian and Polish setters.
	 */
	public void setIsEnglish(boolean value) {
		if (value)
			setLanguage("en");
	}
	
	public boolean getIsRussian() {
		return "ru".equals(getLanguage());
	}
		
	public void setIsRussian( boolean value ) {
		if ( value )
			setLanguage( "ru" );
	}
	
	public boolean getIsPolish() {
		return "pl".equals(getLanguage());
	}
		
	public void setIsPolish( boolean value ) {
		if ( value )
			setLanguage( "pl" );
	}

	public boolean isBrazilianLocale() {
		if (context == null)
			return false;
		// Reads the device country code, not the app's stored language; "br" and "BR" both match
		// after the upper-casing.
		String locale = context.getResources().getConfiguration().locale.getCountry();
		return locale != null && locale.toUpperCase().contains("BR");
	}

	private final String IsAppSharedKey = "IsAppSharedKey";

	public boolean getIsAddShared() {
		return Preferences.getBoolean(IsAppSharedKey, false);
	}

	public void setIsAppShared(boolean value) {
		Preferences.edit().putBoolean(IsAppSharedKey, value).commit();
	}

	private final String IsAppRatedOrReviewedKey = "IsAppRatedOrReviewed";

	public boolean getIsAppRatedOrReviewed() {
		return Preferences.getBoolean(IsAppRatedOrReviewedKey, false);
	}

	public void setIsAppRatedOrReviewed(boolean value) {
		Preferences.edit().putBoolean(IsAppRatedOrReviewedKey, value).commit();
	}

	private final String UseLocationServicesKey = "UseLocationServices";

	public boolean getUseLocationServices() {
		return Preferences.getBoolean(UseLocationServicesKey, true);
	}

	public void setUseLocationServices(boolean value) {
		Preferences.edit().putBoolean(UseLocationServicesKey, value).commit();
	}

	private final String IsFirstLounchingKey = "IsFirstLounching";

	/**
	 * Destructive read: the first call ever returns true and stores false, so every later call,
	 * even in the same session, returns false. Call it once and keep the answer.
	 */
	public boolean getIsFirstLounching() {
		boolean result = false;
		boolean temp = Preferences.getBoolean(IsFirstLounchingKey, true);
		if (temp) {
			result = true;
			Preferences.edit().putBoolean(IsFirstLounchingKey, false).commit();
		}
		return result;
	}

	/**
	 * The value -1 marks the count as not yet loaded for this object, so the stored counter is
	 * bumped only once per AppSettings instance.
	 */
	private int lounchingCount = -1;

	private final String LounchingCountKey = "LounchingCount";

	public int getLounchingCount() {
		if (lounchingCount == -1) {
			// With nothing stored the default 1 becomes 2, so the first launch reports 2 and each
			// later instance adds one, giving 3, 4 and so on.
			lounchingCount = Preferences.getInt(LounchingCountKey, 1) + 1;
			Preferences.edit().putInt(LounchingCountKey, lounchingCount).commit();
		}
		return lounchingCount;
	}

	private final String FirstLounchingDateKey = "FirstLounchingDate";

	public DateTime getFirstLounchingDate() {
		// On the first call the current time is both the default and the value written back, so
		// that moment becomes the permanent first-launch date.
		long value = Preferences.getLong(FirstLounchingDateKey, DateTime.Now().getTicks());
		Preferences.edit().putLong(FirstLounchingDateKey, value).commit();
		return new DateTime(value);
	}

	private final String TrialCounterKey = "TrialCounter";

	public int getTrialCounter() {
		return Preferences.getInt(TrialCounterKey, 0);
	}

	public void setTrialCounter(int value) {
		Preferences.edit().putInt(TrialCounterKey, value).commit();
	}

	public boolean getIsInTrialMode() {
		return false;
	}

	private Map<String,Boolean> showDialogData = null;
	private final String ShowDialogDataKey = "ShowDialogDataKey";

	/**
	 * Loads the serialized map once into showDialogData. If nothing is stored it returns the
	 * caller's default but leaves an empty map cached. If deserializing fails, the empty map stays
	 * and stored entries are ignored.
	 */
	public boolean getShowDialog(String dialogKey, boolean defaultValue) {
		if (showDialogData == null) {
			showDialogData = new Hashtable<String,Boolean>();
			String data = Preferences.getString(ShowDialogDataKey, "");
			if (!StringUtils.IsNullOrEmpty(data)) {
				try {
					showDialogData = (Hashtable<String,Boolean>) ObjectSerializer.deserialize(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return defaultValue;
			}
		}
		if (showDialogData.containsKey(dialogKey))
			defaultValue = showDialogData.get(dialogKey);
		return defaultValue;
	}

	public void setShowDialog(String dialogKey, boolean value) {
		// Called first so that showDialogData is loaded and non-null before put. Because true is
		// the comparison default, setting true for a key that has never been stored writes
		// nothing.
		boolean currentValue = this.getShowDialog(dialogKey, true);
		if (currentValue != value) {
			showDialogData.put(dialogKey, value);
			try {
				String data = ObjectSerializer.serialize((Serializable)showDialogData);
				Preferences.edit().putString(ShowDialogDataKey, data).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private final String AppUnlockedKey = "AppUnlocked";
	
	/**
	 * Developer mode counts as unlocked even when the unlock flag was never stored.
	 */
	public boolean isAppUnlocked() {
		return Preferences.getBoolean(AppUnlockedKey, false) || isDeveloperMode();
	}
	
	public void unlockApp() {
		Preferences.edit().putBoolean(AppUnlockedKey, true).commit();
	}
	
	private final String IsDeveloperModeKey = "IsDeveloperModeKey";
	
	public boolean isDeveloperMode() {
		return Preferences.getBoolean(IsDeveloperModeKey, false);
	}
	
	public void setDeveloperMode(boolean isDeveloper) {
		Preferences.edit().putBoolean(IsDeveloperModeKey, isDeveloper).commit();
	}

	private final String ShowCountersKey = "ShowCountersKey";
	
	public boolean showCounters() {
		return Preferences.getBoolean(ShowCountersKey, false);
	}
	
	public void showCounters(boolean show) {
		Preferences.edit().putBoolean(ShowCountersKey, show).commit();
	}
	
	public boolean IsFree = false;
}
