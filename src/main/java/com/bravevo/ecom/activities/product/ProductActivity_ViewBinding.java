/*
 * Wires the product screen's views and click handlers. The constructor finds each required view
 * under a root, stores it in the activity's field, and for four views installs debouncing
 * listeners that forward to activity methods. Those four clickable views are also kept in this
 * object's own fields, so unbind can detach their listeners after nulling the activity's fields.
 * Unbind must follow construction and can run only once.
 */
package com.bravevo.ecom.activities.product;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;
import com.bravevo.ecom.ui.widget.MBBadgeTextView;

public final class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  /**
   * Kept so unbind can remove the listener; the anonymous listener captures the activity, so
   * leaving it attached would keep the activity reachable from the view.
   */
  private View cartContainerView;

  private View todoButtonView;

  private View homeButtonView;

  private View searchButtonView;

  /**
   * Uses the window's decor view as the root, so every id must be present somewhere in the
   * activity's whole view hierarchy.
   */
  public ProductActivity_ViewBinding(ProductActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductActivity_ViewBinding(final ProductActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it holds the view just found long enough to store it and
    // attach its listener.
    View view;
    target.v_mainContainer = Utils.findRequiredViewAsType(source, R.id.v_mainContainer, "field 'v_mainContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.v_cartContainer, "field 'v_cartContainer'");
    target.v_cartContainer = view;
    cartContainerView = view;
    // DebouncingOnClickListener ignores a tap that arrives before the main thread re-enables
    // clicks after the previous one, so a fast double tap calls onCartClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartClicked();
      }
    });
    // The field is named toolbar but the id is toolbar_cart_todo; the failure message names the
    // field, so search the layout for the id when this lookup fails.
    target.toolbar = Utils.findRequiredViewAsType(source, com.bravevo.heybegross.R.id.toolbar_cart_todo, "field 'toolbar'", Toolbar.class);
    target.tv_cartAmountMoney = Utils.findRequiredViewAsType(source, R.id.tv_cartAmountMoney, "field 'tv_cartAmountMoney'", TextView.class);
    target.tv_toolbarTitle = Utils.findRequiredViewAsType(source, com.bravevo.heybegross.R.id.tv_toolbarTitle, "field 'tv_toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.ib_categoryBarShoppingList, "field 'ib_categoryBarShoppingList' and method 'onTodoClicked'");
    target.ib_categoryBarShoppingList = view;
    todoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTodoClicked();
      }
    });
    target.rv_productList = Utils.findRequiredViewAsType(source, com.bravevo.heybegross.R.id.rv_productList, "field 'rv_productList'", RecyclerView.class);
    target.badge_cartItems = Utils.findRequiredViewAsType(source, com.bravevo.heybegross.R.id.badge_cartItems, "field 'badge_cartItems'", MBBadgeTextView.class);
    target.v_orderPriceAsc = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.v_orderPriceAsc, "field 'v_orderPriceAsc'");
    target.v_orderPriceDesc = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.v_orderPriceDesc, "field 'v_orderPriceDesc'");
    target.v_orderAlphaAsc = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.v_orderAlphaAsc, "field 'v_orderAlphaAsc'");
    target.v_orderAlphaDesc = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.v_orderAlphaDesc, "field 'v_orderAlphaDesc'");
    target.v_showFilter = Utils.findRequiredView(source, R.id.v_showFilter, "field 'v_showFilter'");
    target.tv_filters = Utils.findRequiredViewAsType(source, R.id.tv_filters, "field 'tv_filters'", TextView.class);
    // This view has no field in the activity; it is looked up only to receive the click handler,
    // and the failure message mentions just the method.
    view = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.ib_home, "method 'onHomeClicked'");
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClicked();
      }
    });
    view = Utils.findRequiredView(source, com.bravevo.heybegross.R.id.ib_search, "method 'onSearchButtonClicked'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProductActivity target = this.target;
    // A second unbind finds target already null and throws rather than repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_mainContainer = null;
    target.v_cartContainer = null;
    target.toolbar = null;
    target.tv_cartAmountMoney = null;
    target.tv_toolbarTitle = null;
    target.ib_categoryBarShoppingList = null;
    target.rv_productList = null;
    target.badge_cartItems = null;
    target.v_orderPriceAsc = null;
    target.v_orderPriceDesc = null;
    target.v_orderAlphaAsc = null;
    target.v_orderAlphaDesc = null;
    target.v_showFilter = null;
    target.tv_filters = null;

    // Listeners are removed after the activity's fields are nulled; the home and search views have
    // no activity field, so these saved references are how unbind reaches them.
    cartContainerView.setOnClickListener(null);
    cartContainerView = null;
    todoButtonView.setOnClickListener(null);
    todoButtonView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
