/*
 * Static helpers assign the activity's preferences and editor fields directly. This works because
 * those fields are package-private and in this same package.
 */
package com.calrelia.compareprices.ui.favorite;

import android.content.SharedPreferences;

public final class FavoriteListActivityInjector {
  public static void injectPreferences(FavoriteListActivity target, SharedPreferences preferences) {
    target.preferences = preferences;
  }

  public static void injectEditor(FavoriteListActivity target, SharedPreferences.Editor editor) {
    target.editor = editor;
  }
}
