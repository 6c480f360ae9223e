package com.calrelia.compareprices.data.model;

/**
 * One row of a product list: type 0 holds a {@link Product}, type 3 an ad container view.
 */
public class ProductAndStore {

  private final int type;
  /**
   * The runtime type must match type, a Product for 0 and a View for 3, because the adapter and
   * sorter cast it unchecked.
   */
  private final Object item;

  public ProductAndStore(int type, Object item) {
    this.type = type;
    this.item = item;
  }

  public int getType() {
    return type;
  }

  public Object getItem() {
    return item;
  }
}
