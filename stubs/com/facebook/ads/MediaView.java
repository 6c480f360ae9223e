// Stand-in for the Facebook Audience Network SDK (not served by any registry): the ad's icon view,
// a plain coloured square here.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
  public MediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(66, 103, 178));
  }
}
