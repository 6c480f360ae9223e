package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;

import com.calrelia.compareprices.data.AppDatabase;
import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.calrelia.compareprices.data.model.InitData;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.Store;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens for the life of the process.
 */
public class AppDataCache {

  /** Page of the current search; reset to 0 for a new search. */
  public static int pageIndex = 0;
  /** Set when the product list is closed. */
  public static boolean listClosed = false;
  /** Set when the related products must be shown again (a new currency); read in onResume. */
  public static boolean needsRefresh = false;

  /**
   * Starts as a default instance, so getConfig and isCacheEnabled never see null before loading;
   * until then every int flag is 0, which counts as off.
   */
  private static CommonCodeParam config = new CommonCodeParam();
  private static InitData initData;
  private static List<Product> productList;
  private static boolean ratePromptShown = false;
  private static boolean fromNotificationHandled = false;
  private static AppDatabase database;
  private static Context databaseContext;

  /** The loaded remote configuration, or a default one until it is loaded. */
  public static CommonCodeParam getConfig() {
    return config;
  }

  public static void setConfig(CommonCodeParam config) {
    AppDataCache.config = config;
  }

  /**
   * Room database; the activities query it on the main thread. Built again for a new
   * application context, whose files the old one does not reach (each Robolectric test's).
   */
  public static synchronized AppDatabase getDatabase(Context context) {
    Context appContext = context.getApplicationContext();
    // The context is compared by identity, so any other application context instance rebuilds the
    // database and replaces the old reference.
    if (database == null || databaseContext != appContext) {
      database = Room.databaseBuilder(appContext, AppDatabase.class, "compareprices.db")
          .allowMainThreadQueries()
          .build();
      databaseContext = appContext;
    }
    return database;
  }

  /** The store list stored under "stores" from GET /stores, empty when none. */
  public static List<Store> getStores(SharedPreferences prefs) {
    // Gson parses the JSON stored under "stores". The "[]" default gives an empty list when the
    // key is absent, and a stored JSON null gives null, which is turned into an empty list below.
    List<Store> stores = new Gson().fromJson(prefs.getString("stores", "[]"),
        new TypeToken<List<Store>>() {}.getType());
    return stores == null ? new ArrayList<>() : stores;
  }

  public static InitData getInitData() {
    return initData;
  }

  public static void setInitData(InitData initData) {
    AppDataCache.initData = initData;
  }

  /** The init products of init.json, or null before it is loaded. */
  public static List<Product> getCachedProducts() {
    // Null both before setInitData runs and when init.json has no listInitProducts key.
    return initData == null ? null : initData.getListInitProducts();
  }

  public static List<Product> getProductList() {
    return productList;
  }

  public static void setProductList(List<Product> productList) {
    AppDataCache.productList = productList;
  }

  public static boolean isRatePromptShown() {
    return ratePromptShown;
  }

  public static void setRatePromptShown(boolean ratePromptShown) {
    AppDataCache.ratePromptShown = ratePromptShown;
  }

  public static void setFromNotificationHandled(boolean fromNotificationHandled) {
    AppDataCache.fromNotificationHandled = fromNotificationHandled;
  }

  /** Products are cached in the local database when the config flag is 1. */
  public static boolean isCacheEnabled() {
    // Any value other than 1 means off, including the 0 of the default config.
    return config.getCacheEnabled() == 1;
  }

  public static boolean isUserSignedIn() {
    // The Firebase Auth user is read on each call, so the answer follows sign-in and sign-out at
    // once.
    return FirebaseAuth.getInstance().getCurrentUser() != null;
  }
}
