/*
 * Holds one ad's icon, package, title and descriptions, which are split from one
 * semicolon-separated string; getDescription falls back to the first entry for an out-of-range
 * index.
 */
package ads;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.List;

public final class AdInfo {

  public final Drawable icon;
  public final String title;
  public final String packageName;
  public final List<String> descriptions;

  public AdInfo(final Drawable icon, final String packageName, final String title,
         final String descriptions) {
    this.icon = icon;
    this.title = title;
    this.packageName = packageName;
    this.descriptions = Arrays.asList(descriptions.split(";"));
  }

  public final String getDescription(final int index) {
    if (index >= 0 && index < descriptions.size()) {
      return descriptions.get(index);
    }
    // Possible because split drops trailing empty strings, so ";" yields no entries.
    if (descriptions.isEmpty()) {
      return "";
    }
    return descriptions.get(0);
  }
}
