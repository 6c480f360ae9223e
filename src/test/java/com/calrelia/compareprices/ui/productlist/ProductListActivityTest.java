/*
 * Runs ProductListActivity searches against the local StubServer and checks the list it shows:
 * per-store caps, converted prices, favourites, sorting, price filtering, new queries, failing
 * stores, ad rows and caching. loadStores() puts default limits and the fetched store list into
 * prefs before each test, and open() starts a search from a query extra. Results arrive in the
 * background, so each test polls with waitFor() until the adapter holds the expected number of
 * products. rows() reads the adapter's mixed rows, shown() keeps the product rows, and count()
 * tallies one store's share.
 */
package com.calrelia.compareprices.ui.productlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;

import com.calrelia.compareprices.AppTest;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.adapter.ProductListAdapterNew;
import com.calrelia.compareprices.data.model.CommonCodeParam;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppDataCache;
import app.util.AppUtils;
import app.util.ProductSorter;
import repository.DataRepository;
import stubserver.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest extends AppTest {

  private Application app;

  @Before
  public void loadStores() throws Exception {
    // Runs before each test, so every search reads fresh limits and a store list pointing at the
    // stub server's port.
    app = RuntimeEnvironment.getApplication();
    AppUtils.setDefaultLimits(app);
    new DataRepository(app, prefs).fetchStores();
    // The list also shows the observed table, which emits once when the screen starts: with the
    // database open, that emission comes before the search results instead of replacing them.
    AppDataCache.getDatabase(app).productDao().getCountProducts();
  }

  private ProductListActivity open(String query) {
    Intent intent = new Intent(app, ProductListActivity.class).putExtra("from", "jsoup").putExtra("query", query);
    // setup() drives the activity to resumed, which starts the search from the two extras.
    return Robolectric.buildActivity(ProductListActivity.class, intent).setup().get();
  }

  private static List<ProductAndStore> rows(ProductListActivity list) {
    ProductListAdapterNew adapter = (ProductListAdapterNew) list.rvProduct.getAdapter();
    // Before the first result the adapter can be null, and an empty list keeps waitFor() polling
    // instead of throwing.
    return adapter == null ? new ArrayList<>() : adapter.getItems();
  }

  private static List<Product> shown(ProductListActivity list) {
    List<Product> products = new ArrayList<>();
    for (ProductAndStore row : rows(list)) {
      // Type 0 rows hold products; other types, such as type 3 for ad rows, are skipped.
      if (row.getType() == 0) {
        products.add((Product) row.getItem());
      }
    }
    return products;
  }

  private static int count(List<Product> products, String store) {
    int n = 0;
    for (Product product : products) {
      // Calling equals on the wanted store name makes a product with a null store name count as 0
      // instead of throwing.
      n += store.equals(product.getStoreName()) ? 1 : 0;
    }
    return n;
  }

  @Test
  public void searchListsEachStoresMatchesCappedByItsLimit() {
    // With this cap at 2, the test expects 6 products, 2 from each of the three stores.
    prefs.edit().putInt("nbr_max_amazon", 2).apply();

    ProductListActivity list = open("phone case");
    waitFor(() -> shown(list).size() == 6);

    List<Product> products = shown(list);
    assertEquals(1, list.flipper.getDisplayedChild());
    assertEquals(2, count(products, "Amazon"));
    assertEquals(2, count(products, "eBay"));
    assertEquals(2, count(products, "Banggood"));
    for (Product product : products) {
      assertTrue(product.getTitle(), product.getTitle().toLowerCase().contains("phone case"));
      // Product URLs point at the stub server's /store/ paths, so the scraped addresses come from
      // the fetched store list.
      assertTrue(product.getProductUrl().startsWith("http://localhost:" + PORT + "/store/"));
      if (product.getStoreName().equals("eBay")) {
        // Affiliate links differ by store: this one appends fixed tracking parameters to the
        // product URL, and the others carry the URL-encoded product URL as the ulp parameter at
        // the end.
        assertTrue(product.getProductAffUrl().startsWith(product.getProductUrl() + "&mkcid=1&mkrid=711-53200-19255-0"));
      } else {
        assertTrue(product.getProductAffUrl().endsWith("ulp=" + java.net.URLEncoder.encode(product.getProductUrl())));
      }
    }
    // The product list cached in AppDataCache holds as many entries as the screen shows.
    assertEquals(products.size(), AppDataCache.getProductList().size());
  }

  @Test
  public void aCardShowsTheConvertedPriceSavesTheFavouriteAndOpensTheAffiliateLink() {
    // A rate of 0.5 makes the conversion visible, and the expected text comes from
    // AppUtils.convertPrice, so the check follows whatever format it uses.
    prefs.edit().putString("currency", "EUR").putFloat("currency_rate", 0.5f).apply();
    ProductListActivity list = open("smartwatch");
    waitFor(() -> shown(list).size() == 2);
    // A manual layout pass is needed before getChildAt(0) returns a card.
    list.rvProduct.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.rvProduct.layout(0, 0, 1000, 2000);
    View card = list.rvProduct.getChildAt(0);
    Product product = shown(list).get(0);

    assertEquals(AppUtils.convertPrice(product.getPrice(), "EUR", 0.5f),
        ((TextView) card.findViewById(R.id.tv_product_price)).getText().toString());
    ((CheckBox) card.findViewById(R.id.cb_favorite)).performClick();
    // The favourites query runs right after the click, so saving has to complete within the click.
    List<Product> favorites = AppDataCache.getDatabase(app).productDao().getFavoriteProducts();
    assertEquals(1, favorites.size());
    assertEquals(product.getProductUrl(), favorites.get(0).getProductUrl());

    card.performClick();
    // Tapping the card opens the affiliate link, not the plain product URL.
    assertEquals(product.getProductAffUrl(), shadowOf(list).getNextStartedActivity().getDataString());
  }

  @Test
  public void sortOrdersProductsByPrice() {
    ProductListActivity list = open("phone case");
    waitFor(() -> shown(list).size() == 8);

    shadowOf(list).clickMenuItem(R.id.action_sort);
    ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // Choice 1 sorts by price from high to low: the first row is the dearest at $1,024.00, and no
    // later price is higher than the one before it.
    shadowOf(choices).performItemClick(1);

    List<Product> products = shown(list);
    assertEquals("$1,024.00", products.get(0).getPrice());
    for (int i = 1; i < products.size(); i++) {
      // priceOf parses the price text, so the order is checked on numbers rather than strings.
      assertTrue(ProductSorter.priceOf(products.get(i - 1)) >= ProductSorter.priceOf(products.get(i)));
    }
  }

  @Test
  public void filterKeepsProductsWithinThePriceRange() {
    ProductListActivity list = open("phone case");
    waitFor(() -> shown(list).size() == 8);

    list.findViewById(R.id.btn_search).performClick();
    // Idling lets the filter dialog appear before getLatestDialog() is read.
    ShadowLooper.idleMainLooper();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.et_min_price)).setText("5");
    ((EditText) dialog.findViewById(R.id.et_max_price)).setText("13");
    // Bounds 5 and 13 are inclusive; 3 of the 8 products fall inside, and each parsed price is
    // checked against both ends.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();

    List<Product> products = shown(list);
    assertEquals(3, products.size());
    for (Product product : products) {
      float price = ProductSorter.priceOf(product);
      assertTrue(price >= 5 && price <= 13);
    }
  }

  @Test
  public void aNewQueryReplacesTheListAndTheCache() throws Exception {
    // With cacheEnabled at 1, results are written to the database, so its row count follows the
    // shown list.
    AppDataCache.setConfig(new Gson().fromJson("{\"cacheEnabled\": 1}", CommonCodeParam.class));
    ProductListActivity list = open("phone case");
    waitFor(() -> shown(list).size() == 8 && AppDataCache.getDatabase(app).productDao().getCountProducts() == 8);
    // The observed table emits the cached results too before the new query is typed.
    Thread.sleep(300);
    // The sleep gives the background emission time to finish, and idling delivers it on the main
    // thread before the new query.
    ShadowLooper.idleMainLooper();

    // Calls the search listener directly; the 2 results must replace the 8 shown products and the
    // 8 cached rows.
    list.onQueryTextSubmit("smartwatch");
    waitFor(() -> shown(list).size() == 2 && AppDataCache.getDatabase(app).productDao().getCountProducts() == 2);

    assertEquals("smartwatch", prefs.getString("search_query", ""));
    for (Product product : shown(list)) {
      assertTrue(product.getTitle().toLowerCase().contains("smartwatch"));
    }
  }

  @Test
  public void sortBeforeAnyListIsShownDoesNothing() {
    // No store answers and the table's first emission is held back, so no list has been shown.
    ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
      // Dropping every disk I/O task keeps Room's observed query from running, so its first
      // emission never reaches the screen.
      @Override
      public void executeOnDiskIO(Runnable runnable) {
      }
    });
    try {
      server.stop();
      ProductListActivity list = open("phone case");
      // Flipper child 2 is the page shown when no store answered.
      waitFor(() -> list.flipper.getDisplayedChild() == 2);

      shadowOf(list).clickMenuItem(R.id.action_sort);
      // With no list shown yet, sorting opens no dialog.
      assertNull(ShadowDialog.getLatestDialog());
    } finally {
      // The delegate is global, so the finally block restores the default for later tests even
      // when an assertion fails.
      ArchTaskExecutor.getInstance().setDelegate(null);
    }
  }

  @Test
  public void aStoreDownIsSkippedAndNoStoreShowsPageTwoUntilRetry() throws Exception {
    // The menu is disabled while the retried search runs.
    prefs.edit().putString("stores", prefs.getString("stores", "")
        .replace("localhost:" + PORT + "/store/ebay", "localhost:1/store/ebay")).apply();
    // One store's address is rewritten to port 1, so that store fails; the other two still give 2
    // each, 6 in all, with none from the failing store.
    ProductListActivity list = open("phone case");
    waitFor(() -> shown(list).size() == 6);
    assertEquals(0, count(shown(list), "eBay"));

    server.stop();
    ProductListActivity offline = open("phone case");
    // With the whole server stopped, every store fails and the flipper shows child 2.
    waitFor(() -> offline.flipper.getDisplayedChild() == 2);

    // The server restarts on the same port, so the stored store addresses answer again on retry.
    server = StubServer.start(PORT);
    offline.findViewById(R.id.btn_retry).performClick();
    // Checked straight after the click and before any wait, because the item is enabled again once
    // the results land.
    assertFalse(offline.toolbar.getMenu().getItem(1).isEnabled());
    waitFor(() -> shown(offline).size() == 6);
    assertTrue(offline.toolbar.getMenu().getItem(1).isEnabled());
    assertEquals(1, offline.flipper.getDisplayedChild());
  }

  @Test
  public void aLongListHostsAnAdRowFirstAndAnotherAfterEightProducts() throws Exception {
    prefs.edit().putBoolean("is_app_installed_from_google_play", true).apply();
    // The full config is read from stubs/data/config.json relative to the working directory,
    // together with the install-source flag set above.
    AppDataCache.setConfig(new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs", "data", "config.json"))),
        CommonCodeParam.class));

    ProductListActivity list = open("phone");
    waitFor(() -> shown(list).size() == 12);
    // Each container gets its ad view on a later main-thread turn, so a second wait runs until
    // each holds exactly one child.
    waitFor(() -> list.admobAdContainer.getChildCount() == 1 && list.facebookAdContainer.getChildCount() == 1);

    List<ProductAndStore> rows = rows(list);
    // 12 products plus 2 ad rows make 14: one ad row at index 0, eight products at indices 1 to 8,
    // and the second ad row at index 9.
    assertEquals(14, rows.size());
    assertEquals(3, rows.get(0).getType());
    assertEquals(3, rows.get(9).getType());
    Set<Object> ads = new HashSet<>(Arrays.asList(rows.get(0).getItem(), rows.get(9).getItem()));
    // The ad rows carry the containers themselves as items, in either order, so the two are
    // compared as sets.
    assertEquals(new HashSet<>(Arrays.asList(list.admobAdContainer, list.facebookAdContainer)), ads);
    assertTrue(list.admobAdContainer.getChildAt(0) instanceof AdView);
    assertTrue(list.facebookAdContainer.getChildAt(0) instanceof NativeAdLayout);
  }

  @Test
  public void resultsAreCachedWhileCachingIsOnAndTheObservedListSettles() throws Exception {
    AppDataCache.setConfig(new Gson().fromJson("{\"cacheEnabled\": 1}", CommonCodeParam.class));

    ProductListActivity list = open("phone case");
    // Waits on the database count rather than the screen, since caching is what fills the table.
    waitFor(() -> AppDataCache.getDatabase(app).productDao().getCountProducts() == 8);
    Thread.sleep(300);
    // The sleep followed by idling lets pending table emissions reach the adapter before it is
    // captured.
    ShadowLooper.idleMainLooper();

    Object adapter = list.rvProduct.getAdapter();
    Thread.sleep(300);
    ShadowLooper.idleMainLooper();
    // The same adapter after another sleep and idle means no later emission rebuilt the list.
    assertTrue(adapter == list.rvProduct.getAdapter());
    assertEquals(8, shown(list).size());
    assertEquals(8, AppDataCache.getDatabase(app).productDao().getCountProducts());
  }
}
