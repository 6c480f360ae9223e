/*
 * Presenter behind HomePageView that runs network and file work on plain threads and posts results
 * back through a main-looper Handler. loadData fetches the config and then the stores, stores the
 * config and the parsed init.json in AppDataCache, counts the app open in preferences and then
 * calls onDataLoaded. Any exception in that chain skips the remaining steps and shows the error
 * view instead. registerToken sends the token in the background and only logs a failure.
 */
package homepage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.calrelia.compareprices.data.model.InitData;
import com.google.gson.Gson;

import app.util.AppDataCache;
import app.util.AppUtils;
import repository.DataRepository;

/**
 * The home page's presenter: loads the configuration, the stores and init.json off the main
 * thread, then tells the view on the main thread.
 */
public class HomePageModule implements HomePagePresenter {

  private final HomePageView view;
  private final Context context;
  private final DataRepository dataRepository;
  private final SharedPreferences preferences;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public HomePageModule(HomePageView view, Context context, DataRepository dataRepository,
      SharedPreferences preferences) {
    this.view = view;
    this.context = context;
    this.dataRepository = dataRepository;
    this.preferences = preferences;
  }

  @Override
  public void loadData() {
    new Thread(() -> {
      try {
        CommonCodeParam config = dataRepository.fetchConfig();
        dataRepository.fetchStores();
        // The config is stored only after both fetches succeed, so a failed stores fetch keeps
        // AppDataCache's previous config.
        AppDataCache.setConfig(config);
        AppDataCache.setInitData(new Gson().fromJson(AppUtils.readAssetText(context, "init.json"), InitData.class));
        // Reads and increments the open counter, so a stored 4 becomes 5; apply writes the file
        // asynchronously.
        preferences.edit().putInt("nbr_app_open", preferences.getInt("nbr_app_open", 0) + 1).apply();
        // The view callbacks are posted to the main thread because they update the UI.
        mainHandler.post(view::onDataLoaded);
      } catch (Exception e) {
        Log.e("myDebug", "loadData: " + e);
        // A failure after setConfig, such as in reading or parsing init.json, leaves the new
        // config in place even though the error view is shown.
        mainHandler.post(view::showErrorView);
      }
    }).start();
  }

  @Override
  public void registerToken(String token, int flag) {
    new Thread(() -> {
      try {
        dataRepository.registerToken(token, flag);
      } catch (Exception e) {
        Log.e("myDebug", "registerToken: " + e);
      }
    }).start();
  }
}
