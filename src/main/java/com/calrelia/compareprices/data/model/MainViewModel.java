/*
 * Exposes the product table as LiveData. The query is set up once in the constructor from the
 * shared database, so every observer of one view model instance shares that stream, and the stream
 * survives configuration changes.
 */
package com.calrelia.compareprices.data.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import app.util.AppDataCache;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

  private final LiveData<List<Product>> allProducts;

  public MainViewModel(@NonNull Application application) {
    super(application);
    allProducts = AppDataCache.getDatabase(application).productDao().getAllProducts();
  }

  public LiveData<List<Product>> getAllProducts() {
    return allProducts;
  }
}
