/*
 * Plain holder for configuration values that are filled in by deserialization. It has getters
 * only, so every value comes from the parsed response. A default instance, which AppDataCache
 * starts with, has null strings and every int flag set to 0, so all flag-driven features count as
 * off until a configuration is set.
 */
package com.calrelia.compareprices.data.model;

/**
 * The app's remote configuration, served by GET /config. The int flags count as on when 1.
 */
public class CommonCodeParam {

  private String adNativeBannerHome;
  private String adOnProductList;
  private String adminMail;
  private String bannerAdOnProductListAdMob;
  private String bannerAdOnProductListFacebook;
  private String bannerHomePageAdMob;
  private String nativeSmallBannerHomeFace;
  private String urlPrivacy;
  private String urlTerms;
  private int goToStoreFromNotifEnable;
  private int supportUsEnabled;
  /**
   * AppDataCache.isCacheEnabled compares this value with exactly 1, so any other value, including
   * the default 0, turns product caching off.
   */
  private int cacheEnabled;
  private int appVersion;
  private int nbrMajApp;

  public String getAdNativeBannerHome() {
    return adNativeBannerHome;
  }

  public String getAdOnProductList() {
    return adOnProductList;
  }

  public String getAdminMail() {
    return adminMail;
  }

  public String getBannerAdOnProductListAdMob() {
    return bannerAdOnProductListAdMob;
  }

  public String getBannerAdOnProductListFacebook() {
    return bannerAdOnProductListFacebook;
  }

  public String getBannerHomePageAdMob() {
    return bannerHomePageAdMob;
  }

  public String getNativeSmallBannerHomeFace() {
    return nativeSmallBannerHomeFace;
  }

  public String getUrlPrivacy() {
    return urlPrivacy;
  }

  public String getUrlTerms() {
    return urlTerms;
  }

  public int getGoToStoreFromNotifEnable() {
    return goToStoreFromNotifEnable;
  }

  public int getSupportUsEnabled() {
    return supportUsEnabled;
  }

  public int getCacheEnabled() {
    return cacheEnabled;
  }

  public int getAppVersion() {
    return appVersion;
  }

  public int getNbrMajApp() {
    return nbrMajApp;
  }
}
