/*
 * Connects four top-bar controls of the category screen (home, cart container, shopping list and
 * search) to the matching activity handlers, and unbinds all four in unbind. Each view is kept in
 * its own field because unbind must reach every one of them to clear its listener. The constructor
 * and unbind have to cover the same set, or a listener stays attached and, through its captured
 * target, keeps the activity reachable.
 */
package com.bravevo.ecom.activities.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.heybegross.R;

public final class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  private View view7f0a01fb;

  private View view7f0a05ac;

  private View view7f0a01f2;

  private View view7f0a0202;

  public CategoryActivity_ViewBinding(CategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_home, "method 'onHomeClicked'");
    view7f0a01fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeClicked();
      }
    });
    // The cart container id comes from the fully qualified com.bravevo.ecom.R class, while the
    // other three ids come from the imported com.bravevo.heybegross.R.
    view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_cartContainer, "method 'onCartClicked'");
    view7f0a05ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCartClicked();
      }
    });
    // The shopping-list button is routed to onTodoClicked, so the handler name does not match the
    // view id.
    view = Utils.findRequiredView(source, R.id.ib_categoryBarShoppingList, "method 'onTodoClicked'");
    view7f0a01f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTodoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_search, "method 'onSearchButtonClicked'");
    view7f0a0202 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a01fb.setOnClickListener(null);
    view7f0a01fb = null;
    view7f0a05ac.setOnClickListener(null);
    view7f0a05ac = null;
    view7f0a01f2.setOnClickListener(null);
    view7f0a01f2 = null;
    view7f0a0202.setOnClickListener(null);
    view7f0a0202 = null;
  }
}
