/*
 * Built once by ConApplication, it opens the preferences file and creates one editor and one
 * DataRepository. Each inject overload then hands a subset of these to a screen through that
 * screen's static Injector. Every screen receives the same editor object, so changes staged by one
 * screen are included in another screen's apply or commit.
 */
package com.calrelia.compareprices.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrelia.compareprices.ui.favorite.FavoriteListActivity;
import com.calrelia.compareprices.ui.favorite.FavoriteListActivityInjector;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2Injector;
import com.calrelia.compareprices.ui.launch.splash.SplashActivity;
import com.calrelia.compareprices.ui.launch.splash.SplashActivityInjector;
import com.calrelia.compareprices.ui.notification.GoToStoreActivity;
import com.calrelia.compareprices.ui.productlist.ProductListActivity;
import com.calrelia.compareprices.ui.productlist.ProductListActivityInjector;

import repository.DataRepository;

/**
 * The application's component, written by hand: one set of preferences (the file AppUtils
 * uses), its editor and one DataRepository, handed to each screen through its Injector.
 */
public class AppComponent {

  private final SharedPreferences preferences;
  private final SharedPreferences.Editor editor;
  private final DataRepository dataRepository;

  public AppComponent(Context context) {
    // Mode 0 is MODE_PRIVATE. The name is the same one that ProductListAdapterNew and RatePrompt
    // open directly, so they all share one file.
    preferences = context.getSharedPreferences("com.example.compareprices", 0);
    editor = preferences.edit();
    // The repository gets this same preferences instance, so anything it writes there is what the
    // screens read.
    dataRepository = new DataRepository(context, preferences);
  }

  public void inject(SplashActivity activity) {
    SplashActivityInjector.injectPreferences(activity, preferences);
    SplashActivityInjector.injectEditor(activity, editor);
  }

  public void inject(HomePageActivity2 activity) {
    HomePageActivity2Injector.injectPreferences(activity, preferences);
    HomePageActivity2Injector.injectEditor(activity, editor);
    HomePageActivity2Injector.injectDataRepository(activity, dataRepository);
  }

  public void inject(FavoriteListActivity activity) {
    FavoriteListActivityInjector.injectPreferences(activity, preferences);
    FavoriteListActivityInjector.injectEditor(activity, editor);
  }

  /**
   * Only the preferences and the editor are set; the product list gets no DataRepository through
   * this overload.
   */
  public void inject(ProductListActivity activity) {
    ProductListActivityInjector.injectPreferences(activity, preferences);
    ProductListActivityInjector.injectEditor(activity, editor);
  }

  /** The store link screen has no injected fields. */
  public void inject(GoToStoreActivity activity) {
  }
}
