/*
 * Static setters that put a preferences editor and a preferences object into a SplashActivity's
 * fields from outside it.
 */
package com.calrelia.compareprices.ui.launch.splash;

import android.content.SharedPreferences;

public final class SplashActivityInjector {
  public static void injectEditor(SplashActivity instance, SharedPreferences.Editor editor) {
    instance.prefsEditor = editor;
  }

  public static void injectPreferences(SplashActivity instance, SharedPreferences preferences) {
    instance.prefs = preferences;
  }
}
