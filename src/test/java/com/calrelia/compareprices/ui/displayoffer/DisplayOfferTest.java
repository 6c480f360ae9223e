/*
 * Opens DisplayOffer with a Product in the "product" extra, checks that the product title is
 * shown, and that the open-offer button starts an activity whose data is the product URL.
 */
package com.calrelia.compareprices.ui.displayoffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayOfferTest {

  @Test
  public void showsTheNotifiedProductAndOpensIt() {
    Product product = new Product();
    product.setTitle("Smartwatch deal");
    product.setPrice("$29.00");
    product.setProductUrl("https://example.com/deal?id=1");
    // putExtra accepts the product only as a Serializable or Parcelable, under the "product" key
    // the activity reads.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayOffer.class).putExtra("product", product);
    DisplayOffer offer = Robolectric.buildActivity(DisplayOffer.class, intent).setup().get();

    assertEquals("Smartwatch deal", ((TextView) offer.findViewById(R.id.tv_product_title)).getText().toString());
    offer.findViewById(R.id.btn_open_offer).performClick();
    // The started intent's data string must equal the URL exactly, query included.
    assertEquals(product.getProductUrl(), shadowOf(offer).getNextStartedActivity().getDataString());
  }
}
