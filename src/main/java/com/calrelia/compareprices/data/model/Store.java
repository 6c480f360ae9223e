package com.calrelia.compareprices.data.model;

/**
 * A store searched by the product list, as served by GET /stores: its search page and the CSS
 * selectors that read one item of that page.
 */
public class Store {

  /**
   * Gson fills these fields from the stored "stores" JSON by field name, so renaming one breaks
   * that read; an absent key leaves null or 0.
   */
  private String name;
  private int affiliateEnabled;
  private String excludeAffCountry;
  /** "country" builds the link with AppUtils.buildCountryAffiliateLink, else buildAffiliateLink. */
  private String affiliateLink;
  /** The preference (written by AppUtils.setDefaultLimits) that caps this store's results. */
  private String nbrMaxKey;
  /** The query is appended, URL-encoded. */
  private String searchUrl;
  private String itemSelector;
  private String titleSelector;
  private String priceSelector;
  private String urlSelector;
  private String imageSelector;

  public String getName() {
    return name;
  }

  public int getAffiliateEnabled() {
    return affiliateEnabled;
  }

  public String getExcludeAffCountry() {
    return excludeAffCountry;
  }

  public String getAffiliateLink() {
    return affiliateLink;
  }

  public String getNbrMaxKey() {
    return nbrMaxKey;
  }

  public String getSearchUrl() {
    return searchUrl;
  }

  public String getItemSelector() {
    return itemSelector;
  }

  public String getTitleSelector() {
    return titleSelector;
  }

  public String getPriceSelector() {
    return priceSelector;
  }

  public String getUrlSelector() {
    return urlSelector;
  }

  public String getImageSelector() {
    return imageSelector;
  }
}
