/*
 * Robolectric tests of the home page against StubServer: the first load of config, stores and
 * products, the cached-products mode, search navigation and recovery after the server is down.
 * openLoaded builds the activity and waits until the flipper leaves its loading page;
 * relatedTitles reads titles from the related products adapter; cacheProducts seeds the database
 * the home page draws from when caching is on. Each test starts from the reset cache and running
 * server that AppTest sets up.
 */
package com.calrelia.compareprices.ui.homepage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calrelia.compareprices.AppTest;
import com.calrelia.compareprices.R;
import com.calrelia.compareprices.adapter.ProductListAdapterNew;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;
import com.calrelia.compareprices.ui.productlist.ProductListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.AppDataCache;
import stubserver.StubServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivity2Test extends AppTest {

  static HomePageActivity2 openLoaded() {
    HomePageActivity2 home = Robolectric.buildActivity(HomePageActivity2.class).setup().get();
    // Returns once the flipper is on any page other than 0, so callers must still check which one.
    waitFor(() -> home.flipper.getDisplayedChild() != 0);
    return home;
  }

  static List<String> relatedTitles(HomePageActivity2 home) {
    List<String> titles = new ArrayList<>();
    // Reads the adapter's rows rather than laid-out cards, so rows off screen count too.
    for (ProductAndStore row : ((ProductListAdapterNew) home.rvRelatedProduct.getAdapter()).getItems()) {
      titles.add(((Product) row.getItem()).getTitle());
    }
    return titles;
  }

  /** With caching on, the home page draws exactly two of these products from the database. */
  static void cacheProducts(String... titles) {
    List<Product> cached = new ArrayList<>();
    for (String title : titles) {
      Product product = new Product();
      product.setTitle(title);
      product.setProductUrl("http://localhost/" + title.replace(' ', '-'));
      cached.add(product);
    }
    AppDataCache.getDatabase(RuntimeEnvironment.getApplication()).productDao().insertAllProducts(cached);
  }

  @Test
  public void loadsConfigStoresAndInitDataThenShowsOneOrTwoInitProducts() {
    HomePageActivity2 home = openLoaded();

    assertEquals(1, home.flipper.getDisplayedChild());
    assertEquals("support@example.com", AppDataCache.getConfig().getAdminMail());
    // Three stores come from the server's list, saved unparsed under the "stores" key.
    assertEquals(3, AppDataCache.getStores(prefs).size());
    // The saved URLs carry PORT, matching the server AppTest started.
    assertTrue(prefs.getString("stores", "").contains("http://localhost:" + PORT + "/store/ebay/search?q="));
    // The single opening in this test raises nbr_app_open from its default to 1.
    assertEquals(1, prefs.getInt("nbr_app_open", 0));
    // The draw may repeat a product, so one or two distinct init products are shown.
    List<String> titles = relatedTitles(home);
    assertTrue(titles.size() == 1 || titles.size() == 2);
    // Equal list and set sizes show that no product is shown twice.
    assertEquals(titles.size(), new HashSet<>(titles).size());
    Set<String> initTitles = new HashSet<>();
    for (Product product : AppDataCache.getCachedProducts()) {
      initTitles.add(product.getTitle());
    }
    // Every shown title must belong to the init products kept in AppDataCache.
    assertTrue(initTitles.containsAll(titles));
  }

  @Test
  public void showsTwoCachedProductsWhileCachingIsOn() throws Exception {
    // The text replacement turns caching on; the server is back on the same port before the
    // activity is built.
    restartServerWithConfig("\"cacheEnabled\": 0", "\"cacheEnabled\": 1");
    cacheProducts("Cached one", "Cached two", "Cached three");

    List<String> titles = relatedTitles(openLoaded());

    // Three products are cached but exactly two are expected on screen.
    assertEquals(2, titles.size());
    for (String title : titles) {
      assertTrue(title, title.startsWith("Cached"));
    }
  }

  @Test
  public void searchOpensTheListWithTheQueryAndShowAllRepeatsIt() {
    HomePageActivity2 home = openLoaded();
    shadowOf(home).clearNextStartedActivities();

    home.findViewById(R.id.btn_search).performClick();
    // An empty field only raises a toast and starts nothing.
    assertEquals("Search field cannot be empty", ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(home).getNextStartedActivity());

    // Idling runs what the first click posted, so the debounced button takes the next click.
    ShadowLooper.idleMainLooper();
    home.etSearch.setText("phone case");
    home.findViewById(R.id.btn_search).performClick();
    Intent search = shadowOf(home).getNextStartedActivity();
    assertEquals(ProductListActivity.class.getName(), search.getComponent().getClassName());
    // The intent carries the typed query and the fixed source value "jsoup".
    assertEquals("phone case", search.getStringExtra("query"));
    assertEquals("jsoup", search.getStringExtra("from"));

    ShadowLooper.idleMainLooper();
    home.findViewById(R.id.btn_show_all_related_products).performClick();
    Intent showAll = shadowOf(home).getNextStartedActivity();
    assertEquals(ProductListActivity.class.getName(), showAll.getComponent().getClassName());
    // Show all reuses the last typed query.
    assertEquals("phone case", showAll.getStringExtra("query"));
  }

  @Test
  public void serverDownShowsTheErrorPageAndRetryLoads() throws Exception {
    // With the server stopped the first load fails, so the error page, child 2, is expected.
    server.stop();
    HomePageActivity2 home = openLoaded();
    assertEquals(2, home.flipper.getDisplayedChild());

    // Same port as server_url, so the retry reaches the new server.
    server = StubServer.start(PORT);
    home.findViewById(R.id.btn_retry).performClick();
    waitFor(() -> home.flipper.getDisplayedChild() != 0);

    assertEquals(1, home.flipper.getDisplayedChild());
    assertFalse(relatedTitles(home).isEmpty());
  }
}
