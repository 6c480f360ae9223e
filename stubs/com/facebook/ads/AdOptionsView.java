// Stand-in for the Facebook Audience Network SDK (not served by any registry): the AdChoices mark.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
  /**
   * The ad and layout arguments are ignored here, unlike the SDK's view.
   */
  public AdOptionsView(Context context, NativeBannerAd ad, NativeAdLayout layout) {
    super(context);
    setText("i");
  }
}
