// Stand-in for the Google Mobile Ads SDK (not served by any registry): a banner that answers each
// load with a plain placeholder ad; tapping it counts as a click that opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /** The ad arrives on the main thread after the caller's current work, as a network answer does. */
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(this::showPlaceholder);
  }

  private void showPlaceholder() {
    TextView ad = new TextView(getContext());
    ad.setText("Ad " + (adUnitId == null ? "" : adUnitId));
    ad.setGravity(Gravity.CENTER);
    ad.setBackgroundColor(Color.rgb(255, 236, 179));
    ad.setTextColor(Color.BLACK);
    int height = (int) ((adSize == null ? 50 : adSize.getHeight()) * getResources().getDisplayMetrics().density);
    removeAllViews();
    addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    ad.setOnClickListener(v -> {
      if (adListener != null) {
        adListener.onAdClicked();
        adListener.onAdOpened();
      }
    });
    if (adListener != null) {
      adListener.onAdLoaded();
    }
  }

  public void pause() {
  }

  public void resume() {
  }

  public void destroy() {
    adListener = null;
    removeAllViews();
  }
}
