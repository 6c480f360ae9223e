// Stand-in for Google's User Messaging Platform (not served by any registry): it reports that no
// consent form is required.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

  public static class ConsentStatus {
    public static final int UNKNOWN = 0;
    public static final int NOT_REQUIRED = 1;
    public static final int REQUIRED = 2;
    public static final int OBTAINED = 3;
  }

  public interface OnConsentInfoUpdateSuccessListener {
    void onConsentInfoUpdateSuccess();
  }

  public interface OnConsentInfoUpdateFailureListener {
    void onConsentInfoUpdateFailure(FormError error);
  }

  public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
      OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
    new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
  }

  public boolean isConsentFormAvailable() {
    return false;
  }

  public int getConsentStatus() {
    return ConsentStatus.NOT_REQUIRED;
  }
}
