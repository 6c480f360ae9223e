// Stand-in for the Facebook Audience Network SDK (not served by any registry): the native ad's frame.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
  public NativeAdLayout(Context context) {
    super(context);
  }
}
