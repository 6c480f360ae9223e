package com.calrelia.compareprices.ui.productlist;

import android.content.SharedPreferences;

/**
 * Static setters that assign the product list's injected preference fields.
 */
public final class ProductListActivityInjector {
  /**
   * Assigns package-private fields directly, which is why this class sits in ProductListActivity's
   * package.
   */
  public static void injectPreferences(ProductListActivity instance, SharedPreferences preferences) {
    instance.prefs = preferences;
  }

  public static void injectEditor(ProductListActivity instance, SharedPreferences.Editor editor) {
    instance.prefsEditor = editor;
  }
}
