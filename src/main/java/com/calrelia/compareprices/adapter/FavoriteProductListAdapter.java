/*
 * Adapter over a list of Product objects that reuses ProductListAdapterNew's ProductViewHolder and
 * the item_product layout. Favourite cards therefore bind the same way as product cards: currency
 * conversion, a favourite toggle written to the database, and a tap that opens the product. Every
 * row is a product card, and there is no ad row type.
 */
package com.calrelia.compareprices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.model.Product;

import java.util.List;

/**
 * The favourite products, on the same card as the product list.
 */
public class FavoriteProductListAdapter extends RecyclerView.Adapter<ProductListAdapterNew.ProductViewHolder> {

  private final Context context;
  /**
   * The list is kept by reference, not copied, so changes the caller makes appear only after a
   * notify call on this adapter.
   */
  private final List<Product> products;

  public FavoriteProductListAdapter(Context context, List<Product> products) {
    this.context = context;
    this.products = products;
  }

  @NonNull
  @Override
  public ProductListAdapterNew.ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ProductListAdapterNew.ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ProductListAdapterNew.ProductViewHolder holder, int position) {
    holder.bind(products.get(position));
  }

  @Override
  public int getItemCount() {
    return products.size();
  }
}
