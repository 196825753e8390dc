/*
 * Hooks the edit and delete entries of a ListItemPopupMenu's layout to its
 * onShoppingListEditClicked and onShoppingListDeleteClicked methods via debouncing click
 * listeners, keeping each view so unbind can detach its listener.
 */
package com.bravevo.ecom.ui.widget;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravevo.ecom.R;

public final class ListItemPopupMenu_ViewBinding implements Unbinder {
  private ListItemPopupMenu target;

  private View editView;

  private View deleteView;

  public ListItemPopupMenu_ViewBinding(ListItemPopupMenu target, View source) {
    this.target = target;

    View view;
    // Both views are required; a missing id throws at its own lookup, so the menu layout must
    // contain both.
    view = Utils.findRequiredView(source, R.id.tv_listItemPopupMenuEdit, "method 'onShoppingListEditClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShoppingListEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_listItemPopupMenuDelete, "method 'onShoppingListDeleteClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShoppingListDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of detaching listeners from views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
