/*
 * Implements ButterKnife's Unbinder for ProductListActivity. The constructor looks up five views
 * by id into the activity's fields and wires the retry and search buttons to the activity's
 * methods, and unbind undoes both. BasePresenterActivity creates it through ButterKnife.bind when
 * the screen's config sets "binding" to false, and it calls unbind in onDestroy.
 */
package com.calrelia.compareprices.ui.productlist;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.compareprices.R;

public class ProductListActivity_ViewBinding implements Unbinder {
  private ProductListActivity target;

  private View viewBtnRetry;

  private View viewBtnSearch;

  public ProductListActivity_ViewBinding(ProductListActivity target) {
    // The window's decor view is used as the root, so every view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ProductListActivity_ViewBinding(final ProductListActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, or the view has a different type, this throws
    // IllegalStateException naming the field.
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.rv_product, "field 'rvProduct'", RecyclerView.class);
    target.rvStores = Utils.findRequiredViewAsType(source, R.id.rv_stores, "field 'rvStores'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    target.storeTitle = Utils.findRequiredViewAsType(source, R.id.store_title, "field 'storeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'retry'");
    viewBtnRetry = view;
    // The debouncing listener ignores further clicks until its reset has been posted to the main
    // thread, so a fast double tap calls retry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'search'");
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    ProductListActivity target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProduct = null;
    target.rvStores = null;
    target.toolbar = null;
    target.flipper = null;
    target.storeTitle = null;

    // The listeners are removed so the button views no longer reach the activity through these
    // anonymous classes after it is destroyed.
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
