/*
 * Opens a product's store page in a browser when launched with a serialized "product" extra. It
 * picks the affiliate URL when the cached config enables it and one exists, otherwise the plain
 * product URL. It then cancels notification 99 and logs an analytics event. The activity finishes
 * itself in onStop, so it closes once the browser covers it.
 */
package com.calrelia.compareprices.ui.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.calrelia.compareprices.ConApplication;
import com.calrelia.compareprices.data.model.Product;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.AppDataCache;

public class GoToStoreActivity extends AppCompatActivity {

  private FirebaseAnalytics analytics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    //Initialiser le composant
    ((ConApplication) getApplication()).getAppComponent().inject(this);

    analytics = FirebaseAnalytics.getInstance(this);

    Intent intent = getIntent();
    if (intent != null) {
      Product product = (Product) intent.getSerializableExtra("product");
      if (product != null) {
        try {
          Intent websiteIntent;
          // The affiliate link needs both the config switch equal to 1 and a non-null URL; any
          // other value falls back to getProductUrl.
          if (AppDataCache.getConfig().getGoToStoreFromNotifEnable() == 1 && product.getProductAffUrl() != null) {
            websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(product.getProductAffUrl()));
          } else
            websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(product.getProductUrl()));

          startActivity(websiteIntent);

        } catch (Exception e) {
          // Reached for any exception from building or starting the view intent, such as no app
          // handling ACTION_VIEW.
          Toast.makeText(this, "Navigator not installed.", Toast.LENGTH_SHORT).show();
        }

        // Runs even when opening failed: cancels the notification posted with a null tag and id
        // 99.
        NotificationManagerCompat.from(this).cancel(null, 99);
        analytics.logEvent("GoToStoreActivity_from_notification", null);
      } else {
        // Without a product nothing can be opened, so the screen closes at once.
        Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
        finish();
      }
    }

  }

  @Override
  protected void onStop() {
    super.onStop();
    Log.i("myDebug", "onStop");
    finish();
  }
}
