/*
 * Offers a two-choice dialog for price order, where choice index 0 means ascending. sortByPrice
 * reorders the shared list in place, and the activity then gets that same list to show again. Each
 * product's price comes from priceOf, which parses the price text.
 */
package app.util;

import androidx.appcompat.app.AlertDialog;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;
import com.calrelia.compareprices.ui.productlist.ProductListActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the product rows of a list by price; ad rows keep their places.
 */
public class ProductSorter {

  public void showSortDialog(ProductListActivity activity, List<ProductAndStore> items) {
    String[] choices = {activity.getString(R.string.price_ascending), activity.getString(R.string.price_descending)};
    new AlertDialog.Builder(activity)
        .setTitle(R.string.sort)
        .setItems(choices, (dialog, which) -> {
          sortByPrice(items, which == 0);
          activity.showAdapter(activity, items);
        })
        .show();
  }

  /**
   * Records the indices of the type 0 rows and the rows themselves, sorts only those rows, then
   * writes them back into the same indices, so rows of any other type keep their places. For
   * example, [P9, ad, P3] ascending gives places [0, 2], sorted [P3, P9] and the result [P3, ad,
   * P9].
   */
  static void sortByPrice(List<ProductAndStore> items, boolean ascending) {
    List<Integer> places = new ArrayList<>();
    List<ProductAndStore> products = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getType() == 0) {
        places.add(i);
        products.add(items.get(i));
      }
    }
    // Each type 0 row's item is cast to Product. List.sort is stable, so products with equal
    // prices keep their relative order.
    Comparator<ProductAndStore> byPrice = Comparator.comparingDouble(row -> priceOf((Product) row.getItem()));
    products.sort(ascending ? byPrice : byPrice.reversed());
    for (int i = 0; i < places.size(); i++) {
      items.set(places.get(i), products.get(i));
    }
  }

  /** The number in a price text, such as 1299.5 for "US $1,299.50"; a price without one counts as 0. */
  public static float priceOf(Product product) {
    try {
      // Commas are removed first so that a thousands separator does not break the number. Any
      // RuntimeException, such as a null price text or text that does not parse, gives 0, so such
      // products sort first in ascending order.
      return Float.parseFloat(AppUtils.extractNumber(product.getPrice().replace(",", "")));
    } catch (RuntimeException e) {
      return 0f;
    }
  }
}
