/*
 * View callbacks a product search drives: page switching, menu enabling and showing products.
 */
package productlist;

import com.calrelia.compareprices.data.model.Product;

import java.util.List;

public interface ProductListView {
  void showPage(int page);

  void updateMenuItems(boolean enable);

  void displayProducts(List<Product> products);
}
