package app.util;

import com.calrelia.compareprices.ConApplication;
import com.calrelia.compareprices.ui.productlist.ProductListActivity;

/**
 * Injects the product list through the application's component.
 */
public class AppInjector {

  /**
   * Throws ClassCastException if the application is not a ConApplication.
   */
  public static void inject(ProductListActivity activity) {
    ((ConApplication) activity.getApplication()).getAppComponent().inject(activity);
  }
}
