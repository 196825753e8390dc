/*
 * Binds the same four top-bar controls as the category screen (home, cart container, shopping list
 * and search) to the tree activity's handlers, and detaches them in unbind. Because each lookup is
 * required, the tree layout must contain all four ids, or construction throws before the later
 * listeners are set.
 */
package com.bravevo.ecom.activities.category;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.heybegross.R;

public final class CategoryTreeActivity_ViewBinding implements Unbinder {
  private CategoryTreeActivity target;

  private View view7f0a01fb;

  private View view7f0a05ac;

  private View view7f0a01f2;

  private View view7f0a0202;

  public CategoryTreeActivity_ViewBinding(CategoryTreeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CategoryTreeActivity_ViewBinding(final CategoryTreeActivity target, View source) {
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
    // Unlike the other three lookups, this one reads its id from com.bravevo.ecom.R rather than
    // the imported com.bravevo.heybegross.R.
    view = Utils.findRequiredView(source, com.bravevo.ecom.R.id.v_cartContainer, "method 'onCartClicked'");
    view7f0a05ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCartClicked();
      }
    });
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
    // Listeners are cleared in the same order they were set. Each anonymous listener holds the
    // final target parameter, which nulling the target field alone would not release.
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
