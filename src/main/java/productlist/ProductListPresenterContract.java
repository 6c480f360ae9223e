/*
 * Contract for a presenter that runs a product search for a query.
 */
package productlist;

public interface ProductListPresenterContract {
  void searchProducts(String query);
}
