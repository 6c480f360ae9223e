/*
 * Binds views of a HomePageActivity2 layout to the activity's fields and wires three buttons to
 * its methods, then undoes all of it on unbind. The constructor looks up each view by id under a
 * root view, failing when a required view is missing or has another type. It keeps the three
 * button views so their listeners can be removed later. unbind may run only once: it nulls the
 * stored target first, so a second call throws, then clears the activity's fields and the button
 * listeners.
 */
package com.calrelia.compareprices.ui.homepage2;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calrelia.compareprices.R;
import com.google.android.material.navigation.NavigationView;

public class HomePageActivity2_ViewBinding implements Unbinder {
  /**
   * Null marks the bindings as already released; unbind checks it before doing anything.
   */
  private HomePageActivity2 target;

  private View viewBtnSearch;

  private View viewBtnShowAll;

  private View viewBtnRetry;

  public HomePageActivity2_ViewBinding(HomePageActivity2 target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public HomePageActivity2_ViewBinding(final HomePageActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view is of another class; the
    // quoted text names the field in that error.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", AutoCompleteTextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.flipper = Utils.findRequiredViewAsType(source, R.id.flipper, "field 'flipper'", ViewFlipper.class);
    target.flipperAd = Utils.findRequiredViewAsType(source, R.id.flipper_ad, "field 'flipperAd'", ViewFlipper.class);
    target.adBannerContainerTop = Utils.findRequiredViewAsType(source, R.id.ad_banner_container_top, "field 'adBannerContainerTop'", LinearLayout.class);
    target.adBannerContainerBottom = Utils.findRequiredViewAsType(source, R.id.ad_banner_container_bottom, "field 'adBannerContainerBottom'", LinearLayout.class);
    target.rvRelatedProduct = Utils.findRequiredViewAsType(source, R.id.rv_related_product, "field 'rvRelatedProduct'", RecyclerView.class);
    target.tvRelatedProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_related_product_title, "field 'tvRelatedProductTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'btnSearch'");
    viewBtnSearch = view;
    // DebouncingOnClickListener drops clicks that follow one another too closely, so a fast double
    // tap runs btnSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_show_all_related_products, "method 'showAll'");
    viewBtnShowAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'retry'");
    viewBtnRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    HomePageActivity2 target = this.target;
    // target is read into a local first, so the fields can still be cleared after this.target is
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.toolbar = null;
    target.drawer = null;
    target.navigationView = null;
    target.flipper = null;
    target.flipperAd = null;
    target.adBannerContainerTop = null;
    target.adBannerContainerBottom = null;
    target.rvRelatedProduct = null;
    target.tvRelatedProductTitle = null;

    // Removing the listeners drops the anonymous classes' reference to the activity, so the
    // buttons no longer hold it.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnShowAll.setOnClickListener(null);
    viewBtnShowAll = null;
    viewBtnRetry.setOnClickListener(null);
    viewBtnRetry = null;
  }
}
