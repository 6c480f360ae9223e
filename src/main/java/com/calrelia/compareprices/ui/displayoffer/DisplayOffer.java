/*
 * Reads a Serializable Product from the launching intent, fills three text views and wires an open
 * button. The "product" extra must be present, because its fields are read at once.
 */
package com.calrelia.compareprices.ui.displayoffer;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.Product;

import app.util.AppUtils;

/**
 * Shows the product of the "product" extra; its button opens the product.
 */
public class DisplayOffer extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.display_offer);
    // If the "product" extra is missing, product is null and the next line throws
    // NullPointerException.
    Product product = (Product) getIntent().getSerializableExtra("product");
    ((TextView) findViewById(R.id.tv_product_title)).setText(product.getTitle());
    ((TextView) findViewById(R.id.tv_product_price)).setText(product.getPrice());
    ((TextView) findViewById(R.id.tv_product_store)).setText(product.getStoreName());
    // Opens the affiliate link when there is one, otherwise the product URL, and tags the click as
    // "offer" with the store name and the title.
    findViewById(R.id.btn_open_offer).setOnClickListener(v -> AppUtils.openLink(this,
        product.getProductAffUrl() != null ? product.getProductAffUrl() : product.getProductUrl(),
        "offer", product.getStoreName(), product.getTitle(), 0));
  }
}
