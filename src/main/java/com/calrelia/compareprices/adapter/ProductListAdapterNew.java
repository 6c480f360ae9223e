/*
 * Renders a mixed list of ProductAndStore rows in a RecyclerView, with each row's type used as its
 * view type. Type 3 gets a bare FrameLayout, and the row's ad View is moved into it at bind time;
 * every other type gets a ProductViewHolder. The list is held by reference and handed out by
 * getItems, so code that changes it in place must then call refreshItems to redraw.
 * ProductViewHolder.bind reads the currency preferences and writes favourites to the Room database
 * obtained from AppDataCache.
 */
package com.calrelia.compareprices.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrelia.compareprices.R;
import com.calrelia.compareprices.data.dao.ProductDao;
import com.calrelia.compareprices.data.model.Product;
import com.calrelia.compareprices.data.model.ProductAndStore;

import app.util.AppDataCache;
import app.util.AppUtils;

import java.util.Collections;
import java.util.List;

/**
 * Rows of type 0 are product cards; rows of type 3 host an ad container view.
 */
public class ProductListAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Context context;
  private final List<ProductAndStore> items;

  public ProductListAdapterNew(Context context, List<ProductAndStore> items) {
    this.context = context;
    this.items = items;
  }

  public List<ProductAndStore> getItems() {
    return items;
  }

  public void refreshItems() {
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getType();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // A type 3 row gets a full-width FrameLayout with wrap-content height, which stays empty until
    // onBindViewHolder adds the ad view.
    if (viewType == 3) {
      FrameLayout host = new FrameLayout(context);
      host.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      return new RecyclerView.ViewHolder(host) { };
    }
    // Any type other than 3 falls through to a product card, so a row of an unknown type is bound
    // as a product and its item is cast to Product.
    return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    Object item = items.get(position).getItem();
    if (holder instanceof ProductViewHolder) {
      ((ProductViewHolder) holder).bind((Product) item);
    } else {
      // A View can have only one parent, so the ad view is first detached from the host that last
      // showed it. Without this, addView would throw IllegalStateException.
      View adView = (View) item;
      if (adView.getParent() != null) {
        ((ViewGroup) adView.getParent()).removeView(adView);
      }
      ((ViewGroup) holder.itemView).addView(adView);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * A product card: title, price in the stored currency, store and a favourite toggle saved to
   * the database; a tap opens the product.
   */
  public static class ProductViewHolder extends RecyclerView.ViewHolder {
    private final TextView title;
    private final TextView price;
    private final TextView store;
    private final CheckBox favorite;

    public ProductViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tv_product_title);
      price = itemView.findViewById(R.id.tv_product_price);
      store = itemView.findViewById(R.id.tv_product_store);
      favorite = itemView.findViewById(R.id.cb_favorite);
    }

    public void bind(Product product) {
      Context context = itemView.getContext();
      // The preferences are read on every bind, so a currency change appears once the rows are
      // bound again. An empty currency shows the raw price text; otherwise convertPrice gets the
      // stored rate, or 1 when no rate is stored.
      SharedPreferences prefs = context.getSharedPreferences("com.example.compareprices", 0);
      String currency = prefs.getString("currency", "");
      title.setText(product.getTitle());
      price.setText(currency.isEmpty() ? product.getPrice()
          : AppUtils.convertPrice(product.getPrice(), currency, prefs.getFloat("currency_rate", 1f)));
      store.setText(product.getStoreName());
      // The old listener is cleared before setChecked, so restoring a recycled card's state does
      // not fire the previous product's listener and write its favourite flag.
      favorite.setOnCheckedChangeListener(null);
      favorite.setChecked(product.isFavorite());
      favorite.setOnCheckedChangeListener((button, checked) -> {
        product.setFavorite(checked);
        // The insert uses IGNORE, so it adds the product only when its URL is absent and never
        // overwrites an existing row. The update after it then sets the flag by URL in both cases.
        // Both calls run on the main thread, which the database built in AppDataCache allows.
        ProductDao productDao = AppDataCache.getDatabase(context).productDao();
        productDao.insertAllProducts(Collections.singletonList(product));
        productDao.updateFavorite(product.getProductUrl(), checked);
      });
      // The affiliate URL is opened when it is present; otherwise the plain product URL is opened.
      itemView.setOnClickListener(v -> AppUtils.openLink(context,
          product.getProductAffUrl() != null ? product.getProductAffUrl() : product.getProductUrl(),
          "product", product.getStoreName(), product.getTitle(), 0));
    }
  }
}
