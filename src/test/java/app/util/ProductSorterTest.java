/*
 * Checks that ProductSorter.sortByPrice reorders only product rows, leaving other row types where
 * they stand, and reads prices that carry currency signs and thousands separators.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductSorterTest {

  /**
   * Wraps a product in a type 0 row, the row type the sorter moves.
   */
  private static ProductAndStore product(String price) {
    Product product = new Product();
    product.setPrice(price);
    return new ProductAndStore(0, product);
  }

  private static String price(ProductAndStore row) {
    return ((Product) row.getItem()).getPrice();
  }

  @Test
  public void sortMovesOnlyProductRowsAndReadsGroupedPrices() {
    // Type 3 rows hold a view object; this same row sits at indexes 0 and 3 and must stay at both.
    ProductAndStore ad = new ProductAndStore(3, "ad view");
    List<ProductAndStore> rows = new ArrayList<>(Arrays.asList(
        ad, product("US $1,024.00"), product("$9.99"), ad, product("no price"), product("€12.50")));

    ProductSorter.sortByPrice(rows, true);

    assertEquals(ad, rows.get(0));
    assertEquals(ad, rows.get(3));
    // Unreadable "no price" is expected first, and 1,024.00 must be read as 1024, placing it after
    // 12.50.
    assertEquals(Arrays.asList("no price", "$9.99", "€12.50", "US $1,024.00"),
        Arrays.asList(price(rows.get(1)), price(rows.get(2)), price(rows.get(4)), price(rows.get(5))));
  }
}
