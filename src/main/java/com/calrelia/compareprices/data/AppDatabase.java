/*
 * Room database holding one entity, Product, at schema version 1. productDao() is its only
 * accessor, and AppDataCache.getDatabase builds the instance.
 */
package com.calrelia.compareprices.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.calrelia.compareprices.data.dao.ProductDao;
import com.calrelia.compareprices.data.model.Product;

@Database(entities = {Product.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
  public abstract ProductDao productDao();
}
