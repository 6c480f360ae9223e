/*
 * Static setters that store a preferences editor, a data repository and a preferences object into
 * package-visible fields of a HomePageActivity2, so these can be filled from outside the activity.
 */
package com.calrelia.compareprices.ui.homepage2;

import android.content.SharedPreferences;

import repository.DataRepository;

public final class HomePageActivity2Injector {
  public static void injectEditor(HomePageActivity2 instance, SharedPreferences.Editor editor) {
    instance.editor = editor;
  }

  public static void injectDataRepository(HomePageActivity2 instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  public static void injectPreferences(HomePageActivity2 instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }
}
