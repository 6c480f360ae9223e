/*
 * Runs a product search across the stores held in preferences and feeds the results to a
 * ProductListView. searchProducts disables the menu, then a worker thread fetches each store's
 * search page, extracts items with that store's CSS selectors through readProduct, and posts the
 * outcome back to the main thread. The found list is stored in AppDataCache, where filterProducts
 * later reads it, so filtering shows nothing until a search has completed.
 */
package productlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.Store;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import app.util.AppDataCache;
import app.util.AppUtils;
import app.util.ProductSorter;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches every configured store's page for a query and hands the products to the view.
 */
public class ProductListPresenter implements ProductListPresenterContract {

  /**
   * Passed to AppUtils.fetchDocument with every store page request.
   */
  private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 14) ComparePrices";

  private final ProductListView view;
  private final Context context;
  /**
   * Bound to the main looper, so runnables posted from the search thread run where view calls are
   * allowed.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public ProductListPresenter(ProductListView view, Context context) {
    this.view = view;
    this.context = context;
  }

  /**
   * Off the main thread, reads each store's search page with the store's selectors, at most its
   * nbr_max_* preference of items. A store that does not answer is skipped; when none answers,
   * page 2 shows.
   */
  @Override
  public void searchProducts(String query) {
    // The no-answer branch below is where the menu is turned back on.
    view.updateMenuItems(false);
    // Same preferences file that holds the stores list and the nbr_max_* limits read in the loop.
    SharedPreferences prefs = context.getSharedPreferences("com.example.compareprices", 0);
    // Read on the calling thread before the worker starts, so the loop works on this snapshot.
    List<Store> stores = AppDataCache.getStores(prefs);
    // Network reads cannot run on the Android main thread, hence the worker thread.
    new Thread(() -> {
      List<Product> products = new ArrayList<>();
      int answered = 0;
      for (Store store : stores) {
        Document doc;
        try {
          // The encoded query is appended straight to the search URL, so "phone case" becomes
          // "phone+case"; a failure of any kind falls through as a null document.
          doc = AppUtils.fetchDocument(store.getSearchUrl() + URLEncoder.encode(query, "UTF-8"), USER_AGENT);
        } catch (Exception e) {
          doc = null;
        }
        if (doc == null) {
          continue;
        }
        // A store counts as answering even when its page yields no items.
        answered++;
        // With no stored limit the default 0 takes no items from this store. With a limit of 2 the
        // check passes at 2 and at 1, then stops at 0, giving two items.
        int max = prefs.getInt(store.getNbrMaxKey(), 0);
        for (Element item : doc.select(store.getItemSelector())) {
          if (max-- <= 0) {
            break;
          }
          products.add(readProduct(prefs, store, item));
        }
      }
      // Copied into an effectively final local because answered changes in the loop and the posted
      // lambda must capture it; the outcome depends only on whether some store answered, so
      // answering stores with no items still show an empty list.
      boolean found = answered > 0;
      mainHandler.post(() -> {
        if (found) {
          AppDataCache.setProductList(products);
          view.displayProducts(products);
        } else {
          // No store answered: page 2 is shown and the menu enabled again.
          view.showPage(2);
          view.updateMenuItems(true);
        }
      });
    }).start();
  }

  /**
   * text() joins the text of every match of a selector, while attr() reads the first match that
   * has the attribute; the abs: prefix resolves relative links against the page URL and gives an
   * empty string when nothing matches.
   */
  private Product readProduct(SharedPreferences prefs, Store store, Element item) {
    Product product = new Product();
    product.setTitle(item.select(store.getTitleSelector()).text());
    product.setPrice(item.select(store.getPriceSelector()).text());
    product.setProductUrl(item.select(store.getUrlSelector()).attr("abs:href"));
    product.setImageUrl(item.select(store.getImageSelector()).attr("abs:src"));
    product.setStoreName(store.getName());
    // The literal-first equals also covers a null setting, which goes to the general builder like
    // any value other than "country".
    if ("country".equals(store.getAffiliateLink())) {
      product.setProductAffUrl(AppUtils.buildCountryAffiliateLink(context, prefs, product.getProductUrl(), store.getName()));
    } else {
      product.setProductAffUrl(AppUtils.buildAffiliateLink(context, prefs, product.getProductUrl(), store.getName()));
    }
    return product;
  }

  /** Shows the products of the current list whose price lies between min and max. */
  public void filterProducts(float min, float max) {
    // Both bounds are inclusive, and with no cached list the view receives an empty list.
    List<Product> filtered = new ArrayList<>();
    if (AppDataCache.getProductList() != null) {
      for (Product product : AppDataCache.getProductList()) {
        float price = ProductSorter.priceOf(product);
        if (price >= min && price <= max) {
          filtered.add(product);
        }
      }
    }
    view.displayProducts(filtered);
  }
}
