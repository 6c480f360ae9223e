/*
 * Shows product search results as a two-column grid, with AdMob and Facebook banner rows placed
 * among them. On start it reads the query and source from the intent and calls loadProducts, which
 * asks the presenter to search when the source is the default one and observes the products table
 * through MainViewModel. Each change of that table reaches displayProducts, which caches results
 * in the database, builds the row list with ads and installs a new adapter. A flipper switches
 * between page 0 while a search runs, the list on page 1 and a no-connection page 2. Submitting a
 * toolbar search resets paging and runs the same path again.
 */
package com.calrelia.compareprices.ui.productlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calrelia.compareprices.ConApplication;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.adapter.ProductListAdapterNew;
import com.calrelia.compareprices.data.dao.ProductDao;
import com.calrelia.compareprices.data.model.MainViewModel;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;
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

import base.BasePresenterActivity;

import productlist.ProductListPresenter;
import productlist.ProductListPresenterContract;
import productlist.ProductListView;

import app.util.AppDataCache;
import app.util.AppInjector;
import app.util.AppUtils;
import app.util.FilterDialog;
import app.util.ProductSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

public class ProductListActivity extends BasePresenterActivity<ProductListPresenterContract> implements ProductListView, SearchView.OnQueryTextListener {

  @Inject
  SharedPreferences prefs;
  @Inject
  SharedPreferences.Editor prefsEditor;

  /**
   * Built in code, not inflated; each becomes a full-width list row and is later filled with a
   * banner.
   */
  LinearLayout facebookAdContainer, admobAdContainer;

  @BindView(R.id.rv_product)
  RecyclerView rvProduct;
  @BindView(R.id.rv_stores)
  RecyclerView rvStores;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.flipper)
  ViewFlipper flipper;
  @BindView(R.id.store_title)
  TextView storeTitle;
  /**
   * Scroll state saved on each scroll state change and restored when a new adapter is set, so a
   * rebuilt list keeps its place.
   */
  private Parcelable listState;

  private MenuItem searchMenuItem;
  private MenuItem sortMenuItem;
  private MenuItem filterMenuItem;


  private MainViewModel viewModel;
  private ProductDao productDao;
  private ProductListAdapterNew adapter;
  /**
   * source is the intent's "from" value; a search runs only when it equals defaultSource.
   */
  private String source = "", query = "";


  private String defaultSource = "jsoup";

  private SearchView searchView;

  /**
   * Set when the activity object is created; displayProducts shuffles the cached list only within
   * five seconds of this.
   */
  private long startTime = System.currentTimeMillis();

  /**
   * Makes the product table be wiped once per search, before the first batch of that search is
   * cached.
   */
  private boolean cacheCleared = false;

  private NativeBannerAd nativeBannerAd;
  private Button ctaButton;
  private ProductSorter sorter;
  private AdView adViewAdMob;
  private Bundle extras;
  /**
   * Set by any toolbar search and never reset here; once true, no ad rows are inserted.
   */
  private boolean fromSearch = false;
  private boolean fromNotification = false;
  /**
   * nextInt(2) gives 0 or 1: 0 puts the AdMob row first and Facebook second, 1 the reverse.
   */
  int adPosition;

  @Override
  protected Map<String, Object> getViewConfig() {
    Map<String, Object> config = new HashMap<>();
    config.put("layoutId", R.layout.product_list_activity);
    config.put("binding", false);
    return config;
  }

  @Override
  public void initialize() {
    // Injection and the presenter come first, since later steps use prefs, analytics and
    // presenter.
    super.initialize();
    AppInjector.inject(this);
    setPresenter(new ProductListPresenter(this, this));
    ((ConApplication) getApplication()).getAppComponent().inject(this);
    adPosition = new Random().nextInt(2);

    WindowManager.LayoutParams adContainerParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    admobAdContainer = new LinearLayout(this);
    admobAdContainer.setOrientation(LinearLayout.VERTICAL);
    admobAdContainer.setLayoutParams(adContainerParams);

    facebookAdContainer = new LinearLayout(this);
    facebookAdContainer.setOrientation(LinearLayout.VERTICAL);
    facebookAdContainer.setLayoutParams(adContainerParams);

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.product_title);

    Intent intent = getIntent();
    if (intent != null) {
      fromNotification = intent.getBooleanExtra("from_notification", false);
      // A notification launch cancels notification 99, resets the badge count to 0 and zeroes the
      // stored open counter.
      if (fromNotification) {
        NotificationManagerCompat.from(this).cancel(null, 99);
        AppUtils.updateBadgeCount(this, 0);
        analytics.logEvent("ProductListAct_from_notification", null);

        prefsEditor.putInt("nbr_open_notification", 0);
        prefsEditor.apply();
      }
    }
    sorter = new ProductSorter();

    // Missing extras keep source and query empty, so loadProducts starts no search.
    extras = getIntent().getExtras();
    if (extras != null) {
      source = extras.getString("from", "");
      query = extras.getString("query", "");
    }

    loadProducts();
  }

  @Override
  public void showPage(int page) {
    flipper.setDisplayedChild(page);
  }

  @Override
  public void updateMenuItems(boolean enable) {
    // Does nothing until onCreateOptionsMenu has stored all three items, so a call made earlier
    // has no effect. Enabled items get white icons, disabled ones gray.
    if (filterMenuItem != null && sortMenuItem != null && searchMenuItem != null) {
      int filterDrawable, sortDrawable, searchDrawable;
      if (enable) {
        searchMenuItem.setEnabled(true);
        filterMenuItem.setEnabled(true);
        sortMenuItem.setEnabled(true);
        sortDrawable = R.drawable.ic_sort_white_24dp;
        filterDrawable = R.drawable.ic_filter_white_24;
        searchDrawable = R.drawable.ic_search_24dp;
      } else {
        searchMenuItem.setEnabled(false);
        filterMenuItem.setEnabled(false);
        sortMenuItem.setEnabled(false);
        sortDrawable = R.drawable.ic_sort_gray_24dp;
        filterDrawable = R.drawable.ic_filter_gray_24;
        searchDrawable = R.drawable.ic_search_gray_24dp;
      }
      searchMenuItem.setIcon(ContextCompat.getDrawable(this, searchDrawable));
      filterMenuItem.setIcon(ContextCompat.getDrawable(this, filterDrawable));
      sortMenuItem.setIcon(ContextCompat.getDrawable(this, sortDrawable));
    }
  }

  @Override
  public boolean onQueryTextChange(String s) {
    // false leaves typing to the SearchView's default handling; no search starts until submit.
    return false;
  }

  @Override
  public void onBackPressed() {
    // After the default back handling, a notification launch reopens HomePageActivity2 instead of
    // returning to what was below.
    super.onBackPressed();
    AppDataCache.listClosed = true;
    if (fromNotification) {
      finish();
      Intent intent = new Intent(ProductListActivity.this, HomePageActivity2.class);
      startActivity(intent);
    }
  }

  @SuppressLint("RestrictedApi")
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.product_list_menu, menu);
    // Items are taken by position, so the order in product_list_menu must match search, sort,
    // filter.
    searchMenuItem = menu.getItem(0);
    sortMenuItem = menu.getItem(1);
    filterMenuItem = menu.getItem(2);
    MenuItem menuItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) menuItem.getActionView();
    searchView.setQueryHint(getString(R.string.search));
    searchView.setOnQueryTextListener(this);
    // setIconified(false) shows the search field expanded at once.
    searchView.setIconified(false);
    return true;
  }

  @Override
  protected void onDestroy() {
    // Clears the shared list and page index in AppDataCache so the next list screen starts from
    // page 0; both ad objects are destroyed before super.
    AppDataCache.setProductList(null);
    AppDataCache.pageIndex = 0;
    if (adViewAdMob != null)
      adViewAdMob.destroy();
    if (nativeBannerAd != null)
      nativeBannerAd.destroy();
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.action_filter:
        showFilterDialog();
        break;
      case R.id.action_sort:
        // Until a list has been shown there is nothing to sort.
        if (adapter != null)
          sorter.showSortDialog(this, adapter.getItems());
        break;
      // Up acts like Back: a notification launch opens the home page, and the cached list is
      // cleared with listClosed set.
      case android.R.id.home:
        if (fromNotification) {
          Intent intent = new Intent(this, HomePageActivity2.class);
          startActivity(intent);
        }
        finish();
        AppDataCache.setProductList(null);
        AppDataCache.listClosed = true;
        break;
    }
    // true reports every item, including unmatched ids, as handled.
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String s) {
    // Resets what a search depends on: fromSearch stops ad rows, cacheCleared allows one table
    // wipe, pageIndex restarts paging. Forcing source to defaultSource makes loadProducts search
    // even when the screen was opened from elsewhere.
    fromSearch = true;
    cacheCleared = false;
    AppDataCache.pageIndex = 0;
    prefsEditor.putString("search_query", s);
    prefsEditor.apply();
    query = s;
    source = defaultSource;
    loadProducts();
    // false lets the SearchView also run its default submit action.
    return false;
  }

  @OnClick(R.id.btn_retry)
  public void retry() {
    if (AppUtils.isInternetAvailable(this)) {
      showPage(0);
      // Only the default source is searched again; any other source just shows page 0.
      if (source.equals(defaultSource)) {
        AppDataCache.pageIndex = 0;
        presenter.searchProducts(query);
      }
    } else {
      Toast.makeText(this, getString(R.string.error_connexion_check_and_try), Toast.LENGTH_LONG).show();
    }
  }

  @OnClick(R.id.btn_search)
  public void search() {
    // Shows the list page and opens the filter dialog over it.
    showPage(1);
    showFilterDialog();
  }

  public void showAdapter(Context context, List<ProductAndStore> products) {
    adapter = new ProductListAdapterNew(context, products);
    rvProduct.setAdapter(adapter);
    // The layout manager must already be set, which displayProducts does just before calling this.
    rvProduct.getLayoutManager().onRestoreInstanceState(listState);
  }


  @Override
  public void displayProducts(List<Product> products) {
    // Called for each change of the observed products table; null emissions are skipped.
    if (products != null) {
      // The first non-null batch after a search schedules a wipe of the table on a background
      // thread.
      if (!cacheCleared) {
        cacheCleared = true;
        AsyncTask.execute(this::clearCache);
      }

      // This copy goes to the background cache task and is also used below to build the rows.
      ArrayList<Product> productArrayList = new ArrayList<>(products);
      try {
        AsyncTask.execute(() -> cacheProducts(productArrayList));
      } catch (Exception e) {
        Log.e("exception: ", e.getMessage());
      }

      showPage(1);

      // Reorders the list held by AppDataCache; the rows built below come from products.
      if ((System.currentTimeMillis() - startTime) / 1000.0 < 5 && AppDataCache.getProductList() != null) {
        Collections.shuffle(AppDataCache.getProductList());
      }

      rvProduct.setHasFixedSize(true);
      // Two spans per row: a product row (type 0) takes one span, so two products sit side by
      // side; types 1 to 3 take both.
      GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

      //this block of code defines in how many spans each type of row occupies out of the total 2 span count
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          switch (adapter.getItemViewType(position)) {
            case 0:
              return 1;
            case 1:
            case 2:
            case 3:
              return 2;
            default:
              return -1;
          }
        }
      });

      rvProduct.setLayoutManager(layoutManager);

      rvProduct.setItemAnimator(new DefaultItemAnimator());

      List<ProductAndStore> productAndStoreList = new ArrayList<>();

      // Each product becomes a type 0 row.
      for (Product product : productArrayList)
        productAndStoreList.add(new ProductAndStore(0, product));

      // Ads are added only for more than 9 products and never after a toolbar search. Example: 12
      // products with adPosition 0 give an AdMob row at 0, products 1 to 8 at 1 to 8, the Facebook
      // row at 9 and products 9 to 12 at 10 to 13.
      if (productAndStoreList.size() > 9 && !fromSearch) {
        if (AppUtils.getCurrentCountry(this).equals("RU"))//users from Russia get only the AdMob banner
        {
          productAndStoreList.add(0, new ProductAndStore(3, admobAdContainer));
        } else {
          ProductAndStore secondAdRow;
          if (adPosition == 0) {
            productAndStoreList.add(0, new ProductAndStore(3, admobAdContainer));
            secondAdRow = new ProductAndStore(3, facebookAdContainer);
          } else {
            productAndStoreList.add(0, new ProductAndStore(3, facebookAdContainer));
            secondAdRow = new ProductAndStore(3, admobAdContainer);
          }

          // Index 9 counts the first ad row, so eight products sit between the two ads.
          productAndStoreList.add(9, secondAdRow);
        }
      }

      showAdapter(ProductListActivity.this, productAndStoreList);

      updateMenuItems(true);
    }
  }

  /**
   * Builds the native banner view from the loaded ad's texts and icon and puts it into
   * facebookAdContainer; unregisterView first detaches views of any earlier registration.
   */
  private void addFacebookAd(NativeBannerAd nativeBannerAd) {
    nativeBannerAd.unregisterView();
    NativeAdLayout nativeAdLayout = new NativeAdLayout(this);
    // Inflate the Ad view into the native ad layout.
    LayoutInflater inflater = LayoutInflater.from(this);
    View adView = inflater.inflate(R.layout.native_small_banner_facebook_ad_layout_product_list, nativeAdLayout, false);
    nativeAdLayout.addView(adView);
    RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
    AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
    adChoicesContainer.removeAllViews();
    adChoicesContainer.addView(adOptionsView, 0);

    // Create native UI using the ad metadata.
    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
    MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
    ctaButton = adView.findViewById(R.id.native_ad_call_to_action);

    // Set the Text.
    ctaButton.setText(nativeBannerAd.getAdCallToAction());
    ctaButton.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
    nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
    sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

    // Register the Title and CTA button to listen for clicks.
    List<View> clickableViews = new ArrayList<>();
    // With the call-to-action hidden, the title is made clickable too; the button is registered
    // either way.
    if (ctaButton.getVisibility() != View.VISIBLE)
      clickableViews.add(nativeAdTitle);
    clickableViews.add(ctaButton);
    nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    // Add the native ad layout to the Facebook ad container, in place of an earlier one
    facebookAdContainer.removeAllViews();
    facebookAdContainer.addView(nativeAdLayout);
  }

  private void loadAdMobBanner() {
    // Create an ad request
    AdRequest adRequest = new AdRequest.Builder().build();
    // A new search replaces the earlier banner instead of adding another one.
    if (adViewAdMob != null) {
      adViewAdMob.destroy();
      admobAdContainer.removeView(adViewAdMob);
    }
    // Create a banner ad view and set its ad unit ID
    adViewAdMob = new AdView(this);
    // Size comes from AppUtils and the ad unit id from the cached config.
    AdSize adSize = AppUtils.getAdSize(this);
    adViewAdMob.setAdSize(adSize);
    adViewAdMob.setAdUnitId(AppDataCache.getConfig().getBannerAdOnProductListAdMob());
    // Add the banner ad view to the AdMob container
    admobAdContainer.addView(adViewAdMob);
    // Load an ad into the AdMob banner view
    adViewAdMob.loadAd(adRequest);

    // Set the AdListener to listen to ad events
    adViewAdMob.setAdListener(new AdListener() {

      @Override
      public void onAdLoaded() {
      }

      @Override
      public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
      }

      @Override
      public void onAdOpened() {
        // Remember the day the ad was opened
        prefsEditor.putInt("ad_mob_click_day", AppUtils.getCurrentDayOfMonth());
        prefsEditor.apply();
      }

      @Override
      public void onAdClicked() {
      }
    });
  }

  /**
   * Observer target for the LiveData; forwards the list unchanged.
   */
  private void onProductsChanged(List<Product> productList) {
    displayProducts(productList);
  }

  /**
   * Runs off the main thread; deletes every cached product only when caching is enabled.
   */
  private void clearCache() {
    if (AppDataCache.isCacheEnabled())
      productDao.deleteAll();
  }

  private void cacheProducts(ArrayList<Product> productArrayList) {
    // The under-30 check is made per batch, so one batch can pass it: 25 cached plus a batch of 20
    // leaves 45 rows. Null entries are removed before inserting.
    if (AppDataCache.isCacheEnabled() && productDao.getCountProducts() < 30) {
      productArrayList.removeAll(Collections.singleton(null));
      productDao.insertAllProducts(productArrayList);
    }
  }

  private void loadProducts() {
    // The DAO is fetched on each call so the background cache tasks have one.
    productDao = AppDataCache.getDatabase(this).productDao();
    // Without a connection only page 2 is shown: no search, no observer and no ads.
    if (AppUtils.isInternetAvailable(this)) {
      showPage(0);
      if (source.equals(defaultSource))
        presenter.searchProducts(query);

      // The table is observed once; a new query only starts a new search.
      if (viewModel == null) {
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        viewModel.getAllProducts().observe(this, this::onProductsChanged);
      }

      // Saves the scroll position whenever scrolling starts or stops, for showAdapter to restore.
      rvProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
          listState = rvProduct.getLayoutManager().onSaveInstanceState();
        }
      });

      // Ads load only on eligible devices and when the config names the network, in any letter
      // case; each network also passes its own day check against prefs, where the ad listeners
      // store the click day.
      if (AppUtils.isEligibleDevice(this)) {
        if (AppDataCache.getConfig().getAdOnProductList() != null) {
          if (AppUtils.isAdMobClickNewDay(prefs) && AppDataCache.getConfig().getAdOnProductList().toUpperCase().contains("ADMOB"))
            loadAdMobBanner();
          if (AppUtils.isFacebookClickNewDay(prefs) && AppDataCache.getConfig().getAdOnProductList().toUpperCase().contains("FACEBOOK")) {
            loadFacebookAd();
          }
        }
      }
    } else {
      showPage(2);
    }
  }

  private void loadFacebookAd() {
    // The earlier ad of a previous search is destroyed before it is replaced.
    if (nativeBannerAd != null)
      nativeBannerAd.destroy();
    // Instantiate a NativeBannerAd object.
    nativeBannerAd = new NativeBannerAd(this, AppDataCache.getConfig().getBannerAdOnProductListFacebook());
    NativeAdListener nativeAdListener = new NativeAdListener() {

      @Override
      public void onMediaDownloaded(Ad ad) {
      }

      @Override
      public void onError(Ad ad, AdError adError) {
      }

      @Override
      public void onAdLoaded(Ad ad) {
        // Native ad is loaded and ready to be displayed
        if (nativeBannerAd == null || nativeBannerAd != ad) {
          return;
        }
        // Inflate Native Banner Ad into Container
        addFacebookAd(nativeBannerAd);
      }

      @Override
      public void onAdClicked(Ad ad) {
        prefsEditor.putInt("facebook_click_day", AppUtils.getCurrentDayOfMonth());
        prefsEditor.apply();
        // ctaButton is set only once an ad has been shown; a click then blocks it for 60000 ms,
        // one minute.
        if (ctaButton != null)
          AppUtils.disableClickTemporarily(ctaButton, 60000L);
      }

      @Override
      public void onLoggingImpression(Ad ad) {
      }
    };

    // Request an ad
    nativeBannerAd.loadAd(
        nativeBannerAd.buildLoadAdConfig()
            .withAdListener(nativeAdListener)
            .build());
  }

  private void showFilterDialog() {
    // The presenter is cast to ProductListPresenter, so the one set in initialize must be of that
    // class.
    FilterDialog filterDialog = new FilterDialog((ProductListPresenter) getPresenter());
    filterDialog.show(getSupportFragmentManager(), filterDialog.getTag());
  }

}
