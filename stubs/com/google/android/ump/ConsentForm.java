// Stand-in for Google's User Messaging Platform (not served by any registry): the consent form,
// dismissed at once since no form is required here.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

  public interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
  }

  public void show(Activity activity, OnConsentFormDismissedListener listener) {
    listener.onConsentFormDismissed(null);
  }
}
