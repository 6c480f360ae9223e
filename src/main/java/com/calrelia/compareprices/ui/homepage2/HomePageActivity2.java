/*
 * Runs the home screen. It injects its dependencies, builds a presenter, and switches a content
 * ViewFlipper between its reload, content and error children as the presenter calls back
 * onDataLoaded or showErrorView. After data loads, it fills a two-column grid of random related
 * products. It also runs a banner waterfall between AdMob and a Facebook native banner: the two
 * networks' listeners share the four loaded/failed flags, the first ad goes into the top
 * container, and a second one goes into the bottom container, which is inserted into the product
 * list. It also handles the drawer, the toolbar menu with its notification badge, the search box
 * and the Android 13+ notification permission prompt.
 */
package com.calrelia.compareprices.ui.homepage2;

import base.BasePresenterActivity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrelia.compareprices.ConApplication;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.adapter.ProductListAdapterNew;
import com.calrelia.compareprices.data.dao.ProductDao;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;
import com.calrelia.compareprices.ui.displayoffer.DisplayOffer;
import com.calrelia.compareprices.ui.favorite.FavoriteListActivity;
import com.calrelia.compareprices.ui.productlist.ProductListActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.navigation.NavigationView;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import homepage.HomePageModule;
import homepage.HomePagePresenter;
import homepage.HomePageView;

import repository.DataRepository;

import app.util.AppDataCache;
import app.util.AppUtils;
import util.CurrencyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Implements HomePageView so the presenter can call back onDataLoaded or showErrorView, and it
 * listens for drawer item selections itself.
 */
public class HomePageActivity2 extends BasePresenterActivity<HomePagePresenter> implements HomePageView, NavigationView.OnNavigationItemSelectedListener {

    /*
     * ────────────────────────────────────────────────────
     *  Fields
     * ────────────────────────────────────────────────────
     */
    @Inject
    SharedPreferences preferences;

    /**
     * Handed to HomePageModule when the presenter is built in initialize().
     */
    @Inject
    DataRepository dataRepository;

    /**
     * Every write uses apply(). apply() updates the in-memory values at once, so a read through
     * preferences straight after a write already sees the new value.
     */
    @Inject
    SharedPreferences.Editor editor;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.et_search)
    AutoCompleteTextView etSearch;

    /**
     * Child 0 is shown while retry() reloads, child 1 once data has loaded, and child 2 on error.
     */
    @BindView(R.id.flipper)
    ViewFlipper flipper;

    /**
     * Child 1 shows the top ad container and child 2 is the fallback used when no ad is shown or
     * an ad must be hidden.
     */
    @BindView(R.id.flipper_ad)
    ViewFlipper flipperAd;

    @BindView(R.id.rv_related_product)
    RecyclerView rvRelatedProduct;

    @BindView(R.id.tv_related_product_title)
    TextView tvRelatedProductTitle;

    /**
     * Receives the first ad loaded, the one requested with position 0.
     */
    @BindView(R.id.ad_banner_container_top)
    LinearLayout adBannerContainerTop;

    /**
     * Receives the second ad, requested with position 1. The whole container is then wrapped as a
     * type-3 item and inserted into the related-product list.
     */
    @BindView(R.id.ad_banner_container_bottom)
    LinearLayout adBannerContainerBottom;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Cleared when the support-us drawer item is picked and set again on back press.
     */
    private boolean showSupportUs = true;
    /**
     * Stays null until onCreateOptionsMenu runs, so updateCartBadge checks it before use.
     */
    private TextView cartBadge;
    /**
     * Replaced on each loadAdMobBanner call. The pause, resume and destroy lifecycle calls act on
     * the latest instance.
     */
    private AdView adMobView;

    /**
     * Replaced on each loadFacebookAd call. onAdLoaded compares the delivered ad with this field
     * so that it only shows the current one.
     */
    private NativeBannerAd facebookBannerAd;
    /**
     * Set when a Facebook ad is bound. It is disabled for 60 seconds after an ad click.
     */
    private Button callToActionButton;

    /**
     * The AdMob and Facebook listeners read each other's flags. A network is started only if the
     * other one has neither loaded nor failed, and the fallback child 2 is shown once both have
     * failed.
     */
    private boolean adMobLoaded = false;
    private boolean facebookLoaded = false;
    private boolean adMobFailed = false;
    private boolean facebookFailed = false;

    /**
     * Set in requestConsentAndLoadAds and read later by the consent callbacks to check form
     * availability and status.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm = null;

    /**
     * True when the launching intent carried the from_notification extra.
     */
    private boolean fromNotification = false;

    /**
     * Stays null until loadRelatedProducts finds products. The ad placement code checks for null
     * before inserting an ad row.
     */
    private ProductListAdapterNew adapter;

    /**
     * Registered and launched only on Android 13 (API 33) and above.
     */
    private ActivityResultLauncher<String> requestPermissionLauncher;

    /*
     * ────────────────────────────────────────────────────
     *  Provide layout & data-binding flag
     * ────────────────────────────────────────────────────
     */
    @Override
    protected Map<String, Object> getViewConfig() {
        // BasePresenterActivity reads these keys. "binding" false means views come from the layout without
        // data binding.
        Map<String, Object> config = new HashMap<>();
        // Layout inflated by the base class for this screen.
        config.put("layoutId", R.layout.activity_home_page2);
        config.put("binding", false);
        return config;
    }

    /*
     * ────────────────────────────────────────────────────
     *  Simple interface implementations
     * ────────────────────────────────────────────────────
     */
    @Override
    public void showErrorView() {
        // Child 2 holds the error state. retry() flips back to child 0 before it reloads.
        flipper.setDisplayedChild(2);
    }

    /*
     * ────────────────────────────────────────────────────
     *  initialize()
     * ────────────────────────────────────────────────────
     */
    @Override
    public void initialize() {
        // Injection must happen before the editor write and the presenter creation below, because
        // both use injected fields.
        super.initialize();
        ((ConApplication) getApplication())
                .getAppComponent()
                .inject(this);

        // Records the moment of each initialize in the start_time preference.
        editor.putLong("start_time", System.currentTimeMillis()).apply();

        // The module receives this activity as its view, so its callbacks land in onDataLoaded or
        // showErrorView.
        setPresenter(new HomePageModule(this, getApplicationContext(), dataRepository, preferences));

        // Data loads only when the running package name equals the value from AppUtils. Otherwise
        // the error view is shown and nothing is requested. retry() applies the same check.
        if (getPackageName().equals(AppUtils.getAppPackageName())) {
            presenter.loadData();
        } else {
            showErrorView();
        }

        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_home_page);

        // ---------- Navigation Drawer ----------
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // The toggle listens for drawer slides and syncState draws the toolbar icon in the
        // drawer's current state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Pick up Navigation Item Selection
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.inflateHeaderView(R.layout.customer_nav_header);

        // ---------- Deal with Notification ----------
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to false when the extra is absent.
            fromNotification = intent.getBooleanExtra("from_notification", false);
            if (fromNotification) {
                // Cancels the notification posted with a null tag and id 99, and resets the
                // launcher badge count to 0.
                NotificationManagerCompat.from(this).cancel(null, 99);
                AppUtils.updateBadgeCount(this, 0);
                analytics.logEvent("HomePageAct_from_notification", null);
                // Resetting the counter here means the check below cannot fire on a launch from a
                // notification.
                editor.putInt("nbr_open_notification", 0).apply();
            }
        }

        // When the stored counter reaches 50, the token is registered again with flag 1 and the
        // counter is reset. If no token is stored, an empty string is sent.
        if (preferences.getInt("nbr_open_notification", 0) >= 50) {
            presenter.registerToken(preferences.getString("fcm_token", ""), 1);
            editor.putInt("nbr_open_notification", 0).apply();
        }

        // Register Listener IME Action
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean
            onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action. Any other IME action returns false
                // and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        /*
         ******************************************************************
         * Ask for POST_NOTIFICATIONS (Android 13+)
         ******************************************************************
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // registerForActivityResult must be called before the activity reaches STARTED, so
            // this registration has to stay in the creation path.
            requestPermissionLauncher =
                    registerForActivityResult(
                            new ActivityResultContracts.RequestPermission(),
                            this::onNotificationPermissionResult);

            // Launched on every initialize on API 33 and above. If permission is already granted,
            // the system returns the result without a dialog, and only a denial reaches presenter
            // code.
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /* ││ utility: e-mail feedback ││ */
    private void sendFeedbackEmail() {
        String subject = "Application: " + getString(R.string.app_name);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        // The recipient comes from the cached remote config.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppDataCache.getConfig().getAdminMail()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            startActivity(emailIntent);
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(this, getString(R.string.noEmailClientInstalled),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.btn_search)
    public void btnSearch() {
        performSearch();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks.
        int id = item.getItemId();
        // Items not listed here fall to the empty default and still close the drawer.
        switch (id) {
            case R.id.support_us:
                showSupportUs = false;
                // Clears the flag before showing the rate prompt. onBackPressed sets it again.
                AppUtils.postRatePrompt(this, false);
                break;
            case R.id.privacy:
                AppUtils.openUrl(this, AppDataCache.getConfig().getUrlPrivacy());
                break;
            case R.id.terms_condition:
                AppUtils.openUrl(this, AppDataCache.getConfig().getUrlTerms());
                break;
            case R.id.favorite:
                Intent intentFavorite = new Intent(this, FavoriteListActivity.class);
                startActivity(intentFavorite);
                break;
            case R.id.feedback:
                sendFeedbackEmail();
                break;
            case R.id.currency:
                CurrencyUtils.showCurrencyPicker(this);
                break;
            default:
        }
        // Runs for every selection. Returning true marks the item as the selected one.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Re-arms the support-us flag before the normal back handling.
        showSupportUs = true;
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        // The notifications item uses a custom action view. Taps on such a view do not reach
        // onOptionsItemSelected by themselves, so the listener below forwards them.
        MenuItem notificationsItem = menu.findItem(R.id.action_notifications);
        View notificationsActionView = notificationsItem.getActionView();
        cartBadge = notificationsActionView.findViewById(R.id.cart_badge);
        notificationsActionView.setOnClickListener(view -> onNotificationActionClicked(notificationsItem, view));

        // The badge starts from the count stored by AppUtils, and 0 hides it.
        updateCartBadge(AppUtils.getBadgeCount(this));
        return true;
    }

    @Override
    protected void onDestroy() {
        // Ad views are released before the base class tears down the activity.
        if (adMobView != null)
            adMobView.destroy();
        if (facebookBannerAd != null)
            facebookBannerAd.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.action_share_app:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.extra_subject));
                // The share text is the localized message followed by the store link on a new
                // line.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.send_msg_text) + "\nhttps://play.google.com/store/apps/details?id=com.example.compareprices");

                try {
                    // If starting the chooser throws, the email-client string is reused for the
                    // toast.
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_favorite_app)));
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.noEmailClientInstalled), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_others_apps:
                // Any exception when opening the store page shows the http_code_error toast.
                try {
                    Intent otherAppsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                    startActivity(otherAppsIntent);
                } catch (Exception e) {
                    Toast.makeText(this, getResources().getString(R.string.http_code_error), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.action_notifications:
                // Clears both the stored count and the visible badge before opening the offer.
                AppUtils.updateBadgeCount(this, 0);
                updateCartBadge(0);

                Intent intent = new Intent(this, DisplayOffer.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing DisplayOffer to the top instead of
                // stacking another one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // notification_product holds the last pushed product as JSON. An empty or missing
                // value shows a toast and opens nothing.
                if (!preferences.getString("notification_product", "").equals("")) {
                    Gson gson = new Gson();
                    // The TypeToken gives Gson the Product type to build from the stored JSON.
                    Product pushedProduct = gson.fromJson(preferences.getString("notification_product", ""), new TypeToken<Product>() {
                    }.getType());
                    intent.putExtra("product", pushedProduct);
                    startActivity(intent);
                    // Marks the pushed product as handled in the shared cache once its screen
                    // starts.
                    AppDataCache.setFromNotificationHandled(true);
                } else {
                    Toast.makeText(this, getString(R.string.notification_not_found), Toast.LENGTH_LONG).show();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Pauses the current AdMob view before the base pause.
        if (adMobView != null)
            adMobView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adMobView != null)
            adMobView.resume();

        // Hides a visible ad on return when its network's click check in AppUtils now returns
        // false. onAdOpened and onAdClicked store the click day that these checks read. The first
        // condition skips the switch when the fallback is already showing.
        if (flipperAd.getDisplayedChild() != 2 && ((adMobView != null && !AppUtils.isAdMobClickNewDay(preferences)) ||
                (facebookBannerAd != null && !AppUtils.isFacebookClickNewDay(preferences)))) {
            flipperAd.setDisplayedChild(2);
        }

        // The static flag is consumed once: it is cleared before the reload so that later resumes
        // do not reload again.
        if (AppDataCache.needsRefresh) {
            AppDataCache.needsRefresh = false;
            loadRelatedProducts();
        }
    }

    @OnClick(R.id.btn_retry)
    public void retry() {
        // Shows child 0 during the reload. If the package check or the connectivity check fails, a
        // toast appears and the screen returns to child 2.
        flipper.setDisplayedChild(0);
        if (getPackageName().equals(AppUtils.getAppPackageName()) && AppUtils.isInternetAvailable(this)) {
            presenter.loadData();
        } else {
            Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
            showErrorView();
        }
    }

    @Override
    public void onDataLoaded() {
        // Shows the content child first, then fills related products only when AppDataCache has
        // cached products.
        flipper.setDisplayedChild(1);
        if (AppDataCache.getCachedProducts() != null)
            loadRelatedProducts();

        // pickRandomPart chooses one network name from the configured value. Upper-casing makes
        // the match case-insensitive, so "admob" selects the ADMOB branch. Any other value shows
        // the fallback.
        String adHome = AppUtils.pickRandomPart(AppDataCache.getConfig().getAdNativeBannerHome());

        if (AppUtils.isEligibleDevice(this)) {
            switch (adHome.toUpperCase()) {
                case "ADMOB":
                    // In the AdMob branch, a false AdMob check falls back to Facebook when the
                    // Facebook check is true, or otherwise to no ad. When the AdMob check is true,
                    // consent is requested and the AdMob banner follows in the top slot.
                    if (!AppUtils.isAdMobClickNewDay(preferences)) {
                        if (AppUtils.isFacebookClickNewDay(preferences)) {
                            loadFacebookAd(0);
                        } else {
                            flipperAd.setDisplayedChild(2);
                        }
                    } else {
                        requestConsentAndLoadAds(0);
                    }
                    break;
                case "FACEBOOK":
                    // Mirrors the AdMob branch with Facebook tried first. When both checks are
                    // false, no ad is shown.
                    if (AppUtils.isFacebookClickNewDay(preferences)) {
                        loadFacebookAd(0);
                    } else if (!AppUtils.isAdMobClickNewDay(preferences)) {
                        flipperAd.setDisplayedChild(2);
                    } else {
                        requestConsentAndLoadAds(0);
                    }
                    break;
                default:
                    flipperAd.setDisplayedChild(2);
                    break;
            }
        } else {
            // Devices that AppUtils does not find eligible never request ads.
            flipperAd.setDisplayedChild(2);
        }

        // loadRelatedProducts makes these same two calls as well, so they run twice when cached
        // products exist.
        AppUtils.checkAppUpdate(this, preferences, AppDataCache.getConfig());
        updateSupportUsVisibility();
    }

    @OnClick(R.id.btn_show_all_related_products)
    public void showAll() {
        // Repeats the last saved search. The default is "smartphone" when nothing was stored.
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("from", "jsoup");
        intent.putExtra("query", preferences.getString("search_query", "smartphone"));
        startActivity(intent);
    }

    /* ────────────────── private helpers ────────────────── */

    private void onNotificationPermissionResult(Boolean granted) {
        // Only a denial triggers presenter work: the stored token is registered with flag 0.
        if (!granted) {
            presenter.registerToken(preferences.getString("fcm_token", ""), 0);
        }
    }

    private void onNotificationActionClicked(MenuItem item, View v) {
        // Reuses the menu item handling, so a tap on the badge view behaves like selecting the
        // item.
        onOptionsItemSelected(item);
    }

    private void performSearch() {
        // TextUtils.isEmpty rejects null and zero-length text, but text made only of spaces
        // passes.
        if (!TextUtils.isEmpty(etSearch.getText())) {
            editor.putString("search_query", etSearch.getText().toString()).apply();
            // Reads back the value that was just written. Because apply() updates memory at once,
            // this equals the typed text and the default never applies here.
            String query = preferences.getString("search_query", "smartphone");
            // Resets the shared page index and product list before the list screen opens.
            AppDataCache.pageIndex = 0;
            AppDataCache.setProductList(null);
            Intent intent = new Intent(this, ProductListActivity.class);
            intent.putExtra("from", "jsoup");
            intent.putExtra("query", query);
            startActivity(intent);
            // The same query is also kept under home_search_product.
            editor.putString("home_search_product", query).apply();
        } else {
            Toast.makeText(this, "Search field cannot be empty", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A count of 0 hides the badge. Any other count shows its number, so 3 displays "3". The
     * method does nothing until the menu has created the badge.
     */
    private void updateCartBadge(int count) {
        if (cartBadge != null) {
            if (count == 0) {
                cartBadge.setVisibility(View.GONE);
            } else {
                cartBadge.setVisibility(View.VISIBLE);
                cartBadge.setText(String.valueOf(count));
            }
        }
    }

    private void updateSupportUsVisibility() {
        // Show "support us" only if it is enabled, the app was opened more than once and rating is still enabled
        MenuItem supportUsItem = navigationView.getMenu().findItem(R.id.support_us);
        if (supportUsItem != null) {
            // Example: with the config flag at 1, nbr_app_open at 2 and enable_rate_app unset
            // (default true), the item is shown. On the first open, when the counter is 1, it
            // stays hidden.
            boolean shouldShow = AppDataCache.getConfig().getSupportUsEnabled() == 1
                    && preferences.getInt("nbr_app_open", 0) > 1
                    && preferences.getBoolean("enable_rate_app", true);
            supportUsItem.setVisible(shouldShow);
        }
    }

    /**
     * position 0 places the ad at the top and position 1 in the list. Each call builds a new
     * NativeBannerAd with the unit id from config.
     */
    private void loadFacebookAd(final int position) {
        facebookBannerAd = new NativeBannerAd(this, AppDataCache.getConfig().getNativeSmallBannerHomeFace());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure, AdMob is tried in the top slot if it has neither loaded nor failed.
                // The fallback child appears only once both flags say failed.
                facebookFailed = true;
                if (!adMobLoaded && !adMobFailed) {
                    requestConsentAndLoadAds(0);
                }

                if (facebookFailed && adMobFailed) {
                    flipperAd.setDisplayedChild(2);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookLoaded = true;
                // A callback for an ad that is no longer the current field is ignored, after the
                // loaded flag has been set.
                if (facebookBannerAd == null || facebookBannerAd != ad) {
                    return;
                }
                showFacebookAd(facebookBannerAd, position);

                // After a Facebook ad shows, AdMob is requested for the bottom slot if it has not
                // yet been tried.
                if (!adMobLoaded && !adMobFailed) {
                    loadAdMobBanner(1);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Stores the day of the month of the click. The CTA then ignores taps for 60000
                // ms, which is 60 seconds.
                editor.putInt("facebook_click_day", AppUtils.getCurrentDayOfMonth()).apply();
                if (callToActionButton != null) {
                    AppUtils.disableClickTemporarily(callToActionButton, 60000L);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Request an ad
        facebookBannerAd.loadAd(
                facebookBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    private void showFacebookAd(NativeBannerAd nativeBannerAd, int position) {
        // Clears any earlier view registration before this ad is bound to a new layout.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = new NativeAdLayout(this);

        // Inflated without attaching; the next line adds it to the NativeAdLayout by hand.
        View adView = LayoutInflater.from(this).inflate(R.layout.native_small_banner_facebook_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        // The choices container is emptied first so that a rebind does not stack a second options
        // view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        callToActionButton = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        callToActionButton.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout while hiding it.
        callToActionButton.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the CTA button (and the title when the CTA is hidden) to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // When the CTA is hidden, the title becomes the click target. The CTA is registered either
        // way.
        if (callToActionButton.getVisibility() != View.VISIBLE) {
            clickableViews.add(nativeAdTitle);
        }
        clickableViews.add(callToActionButton);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);

        // In the top slot, the ad shows through child 1. In the bottom slot, the container becomes
        // a type-3 item at index 2. With the two related products, size is 2, so the ad is
        // appended after them. With fewer than two items, or no adapter, it is not added to the
        // list.
        if (position == 0) {
            adBannerContainerTop.addView(nativeAdLayout);
            flipperAd.setDisplayedChild(1);
        } else {
            adBannerContainerBottom.addView(nativeAdLayout);
            ProductAndStore productAndStore = new ProductAndStore(3, adBannerContainerBottom);
            if (adapter != null && adapter.getItems().size() >= 2) {
                adapter.getItems().add(2, productAndStore);
                adapter.refreshItems();
            }
        }
    }

    /**
     * Requests consent information, then shows the consent form when available and loads the AdMob banner.
     */
    private void requestConsentAndLoadAds(final int position) {

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(2)
                .addTestDeviceHashedId("01B75A107ACF5EAB76BC444AC3956E09")
                .build();

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();
        // Both callbacks end in loadAdMobBanner for the same position, so the banner loads whether
        // the consent update succeeds or fails.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> onConsentGranted(position),
                error -> onConsentFormError(position, error));
    }

    /**
     * The failure message is logged and the banner still loads.
     */
    private void onConsentFormError(int position, FormError error) {
        // Consent gathering failed.
        Log.e("myDebug", "Error_ConsentInformation: " + error.getMessage());
        // load ad
        loadAdMobBanner(position);
    }

    private void onConsentGranted(int position) {
        // A form is loaded only when the platform reports one is available. Otherwise the banner
        // loads at once.
        if (consentInformation.isConsentFormAvailable()) {
            showConsentForm(position);
        } else {
            // load ad
            loadAdMobBanner(position);
        }
    }

    private void loadAdMobBanner(final int position) {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh AdView is created and added to the chosen container before the load starts.
        adMobView = new AdView(this);
        // The banner size comes from AppUtils.
        AdSize adSize = AppUtils.getAdSize(this);
        adMobView.setAdSize(adSize);
        adMobView.setAdUnitId(AppDataCache.getConfig().getBannerHomePageAdMob());
        if (position == 0) {
            adBannerContainerTop.addView(adMobView);
        } else {
            adBannerContainerBottom.addView(adMobView);
        }

        // Start loading the ad in the background.
        adMobView.loadAd(adRequest);

        adMobView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Uses the same placement as the Facebook path: the top slot shows through child
                // 1, and the bottom slot becomes a type-3 row at index 2 when the list has at
                // least two items.
                adMobLoaded = true;
                if (position == 0) {
                    flipperAd.setDisplayedChild(1);
                } else {
                    ProductAndStore productAndStore = new ProductAndStore(3, adBannerContainerBottom);
                    if (adapter != null && adapter.getItems().size() >= 2) {
                        adapter.getItems().add(2, productAndStore);
                        adapter.refreshItems();
                    }
                }

                // After AdMob shows, Facebook is requested for the bottom slot if it has not yet
                // been tried.
                if (!facebookLoaded && !facebookFailed) {
                    // Load and show facebook ad
                    loadFacebookAd(1);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // On failure, Facebook is tried in the top slot. If it has already failed, the
                // fallback child is shown.
                adMobFailed = true;
                if (!facebookLoaded && !facebookFailed) {
                    // Load and show facebook ad
                    loadFacebookAd(0);
                }

                if (facebookFailed && adMobFailed) {
                    flipperAd.setDisplayedChild(2);
                }
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
                // Stores the day of the month when the ad is opened. onResume passes this key to
                // AppUtils.isAdMobClickNewDay.
                editor.putInt("ad_mob_click_day", AppUtils.getCurrentDayOfMonth()).apply();

                // hide the Ad 100 milliseconds after it is opened
                if (position == 0 && adMobView != null) {
                    // Only the top ad is hidden, by switching to child 2 after 100 ms. A bottom ad
                    // stays in the list.
                    adMobView.postDelayed(this::showFallback, 100L);
                }
            }

            private void showFallback() {
                flipperAd.setDisplayedChild(2);
            }
        });
    }

    private void showConsentForm(int position) {
        // The loaded form is passed on with the slot position. A load error is logged and the
        // banner still loads.
        UserMessagingPlatform.loadConsentForm(this,
                consentForm -> requestConsentForm(position, consentForm),
                error -> onConsentError(position, error));
    }

    private void onConsentError(int position, FormError formError) {
        // Consent gathering failed.
        Log.e("myDebug", "Error_ConsentInformation: " + formError.getMessage());
        loadAdMobBanner(position);
    }

    private void requestConsentForm(int position, ConsentForm consentForm) {
        // The form is shown only while consent is still required. The banner loads after the user
        // dismisses it, or at once when consent is already settled.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            consentForm.show(
                    this,
                    new ConsentForm.OnConsentFormDismissedListener() {
                        @Override
                        public void onConsentFormDismissed(FormError formError) {
                            loadAdMobBanner(position);
                        }
                    });
        } else {
            loadAdMobBanner(position);
        }
    }

    private void loadRelatedProducts() {
        // The grid has two columns, and a new adapter replaces the old one. Ad rows inserted into
        // the previous list are not carried over.
        rvRelatedProduct.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rvRelatedProduct.setLayoutManager(gridLayoutManager);
        List<ProductAndStore> items = new ArrayList<>();

        ProductDao productDao = AppDataCache.getDatabase(this).productDao();
        List<Product> products;
        // Picks two random products from the Room DAO when caching is enabled, or from AppUtils
        // otherwise.
        if (AppDataCache.isCacheEnabled()) {
            products = productDao.getRandomProducts(2);
        } else {
            products = AppUtils.getRandomProducts(2);
        }
        // Each product is wrapped as a type-0 item. A null result hides the section title and
        // leaves the previous adapter, if any, in place.
        if (products != null) {
            for (Product product : products) {
                ProductAndStore productAndStore = new ProductAndStore(0, product);
                items.add(productAndStore);
            }
            adapter = new ProductListAdapterNew(this, items);
            rvRelatedProduct.setAdapter(adapter);
        } else {
            tvRelatedProductTitle.setVisibility(View.GONE);
        }

        // Checks for an app update again and recomputes the support-us drawer item after the list
        // is rebuilt.
        AppUtils.checkAppUpdate(this, preferences, AppDataCache.getConfig());

        updateSupportUsVisibility();
    }
}
