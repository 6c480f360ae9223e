/*
 * Mutable product record that serves both as the Room row and as the Serializable intent extra
 * passed between screens. Prices stay as display text and are parsed only where a number is
 * needed.
 */
package com.calrelia.compareprices.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A product found in a store. Cached in the local database, keyed by its product URL, and read
 * by Gson from init.json and from the stored notification product.
 */
@Entity(tableName = "product")
public class Product implements Serializable {

  @PrimaryKey
  @NonNull
  private String productUrl = "";
  private String title;
  /**
   * Display text such as "US $1,299.50"; ProductSorter.priceOf extracts the number from it.
   */
  private String price;
  private String imageUrl;
  /**
   * When this is non-null, the product card and DisplayOffer open it instead of productUrl.
   */
  private String productAffUrl;
  private String storeName;
  /**
   * Stored as a column, which ProductDao.updateFavorite sets and getFavoriteProducts filters on.
   */
  private boolean favorite;

  @NonNull
  public String getProductUrl() {
    return productUrl;
  }

  public void setProductUrl(@NonNull String productUrl) {
    this.productUrl = productUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getProductAffUrl() {
    return productAffUrl;
  }

  public void setProductAffUrl(String productAffUrl) {
    this.productAffUrl = productAffUrl;
  }

  public String getStoreName() {
    return storeName;
  }

  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public void setFavorite(boolean favorite) {
    this.favorite = favorite;
  }
}
