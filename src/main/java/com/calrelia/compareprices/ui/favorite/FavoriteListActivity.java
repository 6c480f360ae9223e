/*
 * Shows the favourite products of a signed-in user from the local database in a two-column grid,
 * and otherwise switches to an empty-state page. initialize sets the presenter, injects
 * preferences, and sets up the toolbar. When the launching intent carries the from_notification
 * flag, initialize clears that notification, the badge and a stored open counter. It then picks
 * the list or the empty page. Back and toolbar-up both finish the screen, and when it was opened
 * from a notification they also start HomePageActivity2.
 */
package com.calrelia.compareprices.ui.favorite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.util.AppDataCache;
import app.util.AppUtils;

import mvp.FavoriteListModule;
import mvp.FavoriteListView;

import com.calrelia.compareprices.ConApplication;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.adapter.FavoriteProductListAdapter;
import com.calrelia.compareprices.data.dao.ProductDao;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.ui.homepage2.HomePageActivity2;

import base.BasePresenterActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FavoriteListActivity extends BasePresenterActivity<Object>
    implements FavoriteListView {

  @Inject
  SharedPreferences preferences;
  @Inject
  SharedPreferences.Editor editor;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.rv_favorite)
  RecyclerView rvFavorite;
  @BindView(R.id.flipper)
  ViewFlipper flipper;
  private ProductDao productDao;
  private boolean fromNotification = false;

  /**
   * The map carries the layout resource and a binding flag of false, and the base class reads them
   * when it builds the screen.
   */
  @Override protected Map<String, Object> getViewConfig() {
    Map<String, Object> params = new HashMap<>();
    params.put("layoutId", R.layout.favorite_list_activity);
    params.put("binding", false);
    return params;
  }

  public void showEmptyState() {
    // Index 2 is the third child of the flipper in the layout, so reordering the layout's children
    // changes which page appears.
    flipper.setDisplayedChild(2);
  }

  @Override public void initialize() {
    super.initialize();
    // Injection must happen before the notification block below, because that block writes through
    // the injected editor.
    setPresenter(new FavoriteListModule(this, this));
    ((ConApplication) getApplication()).getAppComponent().inject(this);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.favorite_list);
    Intent intent = getIntent();
    if (intent != null) {
      fromNotification = intent.getBooleanExtra("from_notification", false);
      if (fromNotification) {
        // Cancels the notification that has no tag and id 99, then zeroes the launcher badge
        // count.
        NotificationManagerCompat.from(this).cancel(null, 99);
        AppUtils.updateBadgeCount(this, 0);
        analytics.logEvent("Favorite_from_notification", null);
        // apply writes the reset counter asynchronously, so initialization is not held up waiting
        // for the disk.
        editor.putInt("nbr_open_notification", 0);
        editor.apply();
      }
    }
    productDao = AppDataCache.getDatabase(this).productDao();
    List<Product> products = null;
    // Only a signed-in user gets a query. Otherwise products stays null and the empty state is
    // shown.
    if (AppDataCache.isUserSignedIn()) {
      products = productDao.getFavoriteProducts();
    }
    if (products != null && products.size() > 0) {
      if (AppDataCache.isUserSignedIn()) {
        showProducts(productDao.getFavoriteProducts());
      } else {
        showEmptyState();
      }
    } else {
      showEmptyState();
    }
  }

  public void showProducts(List<Product> products) {
    // showNext moves one child forward from the current one. From the initial child 0, this
    // reveals child 1.
    flipper.showNext();
    rvFavorite.setHasFixedSize(true);

    // A span count of 2 lays the favourites out two per row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
    rvFavorite.setLayoutManager(gridLayoutManager);
    FavoriteProductListAdapter adapter = new FavoriteProductListAdapter(this, products);
    rvFavorite.setAdapter(adapter);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // A screen opened from a notification restarts the home page, so closing it does not just
    // leave the app.
    if (fromNotification) {
      startActivity(new Intent(this, HomePageActivity2.class));
    }
    finish();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      // The toolbar's up arrow arrives with this system id.
      case android.R.id.home:
        finish();
        if (fromNotification) {
          startActivity(new Intent(this, HomePageActivity2.class));
        }
        return true;

      default:
        // Any other item is also reported as handled, so nothing further processes it.
        return true;
    }
  }
}
