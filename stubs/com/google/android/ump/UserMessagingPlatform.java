// Stand-in for Google's User Messaging Platform (not served by any registry).
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

  public interface OnConsentFormLoadSuccessListener {
    void onConsentFormLoadSuccess(ConsentForm form);
  }

  public interface OnConsentFormLoadFailureListener {
    void onConsentFormLoadFailure(FormError error);
  }

  public static ConsentInformation getConsentInformation(Context context) {
    return new ConsentInformation();
  }

  public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
      OnConsentFormLoadFailureListener failure) {
    success.onConsentFormLoadSuccess(new ConsentForm());
  }
}
