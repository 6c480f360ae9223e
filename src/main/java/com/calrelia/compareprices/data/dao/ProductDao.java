/*
 * Room queries over the product table, which holds the cached products and their favourite flags.
 */
package com.calrelia.compareprices.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calrelia.compareprices.data.model.Product;

import java.util.List;

@Dao
public interface ProductDao {

  @Query("SELECT * FROM product WHERE favorite = 1")
  List<Product> getFavoriteProducts();

  /**
   * Ordering by RANDOM() with a LIMIT returns up to count distinct rows, and fewer when the table
   * holds fewer.
   */
  @Query("SELECT * FROM product ORDER BY RANDOM() LIMIT :count")
  List<Product> getRandomProducts(int count);

  /**
   * Room re-runs the query whenever the product table changes, so inserts and favourite updates
   * reach the observers.
   */
  @Query("SELECT * FROM product")
  LiveData<List<Product>> getAllProducts();

  @Query("SELECT COUNT(*) FROM product")
  int getCountProducts();

  /** IGNORE keeps cached rows, so caching the observed list again changes nothing. */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  void insertAllProducts(List<Product> products);

  /**
   * Matches on productUrl, the primary key, so at most one row changes, and none when the product
   * was never inserted.
   */
  @Query("UPDATE product SET favorite = :favorite WHERE productUrl = :productUrl")
  void updateFavorite(String productUrl, boolean favorite);

  @Query("DELETE FROM product")
  void deleteAll();
}
