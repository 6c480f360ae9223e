// Stand-in for the Google Mobile Ads SDK (not served by any registry): why an ad did not load.
package com.google.android.gms.ads;

public class LoadAdError {

  private final String message;

  public LoadAdError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
