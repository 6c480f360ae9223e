/*
 * Gson target for init.json, which HomePageModule parses into AppDataCache. Any list missing from
 * the JSON stays null, so callers such as getCachedProducts may return null.
 */
package com.calrelia.compareprices.data.model;

import java.util.List;

/**
 * The products shipped in assets/init.json.
 */
public class InitData {

  private List<Product> listInitProducts;
  private List<Product> related2Products;
  private List<Product> related6Products;

  public List<Product> getListInitProducts() {
    return listInitProducts;
  }

  public List<Product> getRelated2Products() {
    return related2Products;
  }

  public List<Product> getRelated6Products() {
    return related6Products;
  }
}
