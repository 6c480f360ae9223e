// Stand-in for the Facebook Audience Network SDK (not served by any registry): a native banner
// that answers each load with a plain placeholder ad; a tap on a registered view is a click.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeBannerAd implements Ad {

  private final String placementId;
  private NativeAdListener listener;
  private List<View> clickableViews;

  /**
   * Context is unused, and every load succeeds with fixed texts; it never calls onError, as the
   * SDK can.
   */
  public NativeBannerAd(Context context, String placementId) {
    this.placementId = placementId;
  }

  public LoadConfigBuilder buildLoadAdConfig() {
    return new LoadConfigBuilder();
  }

  /** The ad arrives on the main thread after the caller's current work, as a network answer does. */
  public void loadAd(LoadAdConfig config) {
    listener = config.listener;
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) {
        listener.onAdLoaded(this);
      }
    });
  }

  public void registerViewForInteraction(View adView, MediaView icon, List<View> views) {
    clickableViews = views;
    for (View view : views) {
      view.setOnClickListener(v -> {
        if (listener != null) {
          listener.onAdClicked(this);
        }
      });
    }
  }

  public void unregisterView() {
    if (clickableViews != null) {
      for (View view : clickableViews) {
        view.setOnClickListener(null);
      }
      clickableViews = null;
    }
  }

  public String getAdCallToAction() {
    return "Open";
  }

  public boolean hasCallToAction() {
    return true;
  }

  public String getAdvertiserName() {
    return "Sponsored " + placementId;
  }

  public String getAdSocialContext() {
    return "Placeholder ad";
  }

  public String getSponsoredTranslation() {
    return "Sponsored";
  }

  public void destroy() {
    unregisterView();
    listener = null;
  }

  public static class LoadConfigBuilder {
    private NativeAdListener listener;

    public LoadConfigBuilder withAdListener(NativeAdListener listener) {
      this.listener = listener;
      return this;
    }

    public LoadAdConfig build() {
      return new LoadAdConfig(listener);
    }
  }

  public static class LoadAdConfig {
    private final NativeAdListener listener;

    LoadAdConfig(NativeAdListener listener) {
      this.listener = listener;
    }
  }
}
