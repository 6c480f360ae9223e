package com.calrelia.compareprices.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calrelia.compareprices.R;

import app.util.AppUtils;

/**
 * Tells the user that a new version exists: update opens the app's store page, later closes.
 */
public class MAJApp extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.maj_app);
    // The store page link is built from the app's own package name.
    findViewById(R.id.btn_update).setOnClickListener(v -> AppUtils.openLink(this,
        "https://play.google.com/store/apps/details?id=" + AppUtils.getAppPackageName(),
        "update", "update", "update", 1));
    // Later only closes this screen; nothing here records the choice.
    findViewById(R.id.btn_later).setOnClickListener(v -> finish());
  }
}
