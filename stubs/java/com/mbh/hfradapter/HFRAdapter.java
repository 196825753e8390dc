// Stand-in for com.github.iballan:hfradapter (HFRAdapter), which no registry serves. A RecyclerView adapter
// over a list of items, with header views before them, footer views after them, an optional loading row
// between, and an item click listener. Positions given to subclasses and listeners are item positions.
// Java, because its Kotlin subclasses override it with both nullable and non-null parameter types.
package com.mbh.hfradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HFRAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickedListener {
        void onItemClicked(View view, int position);
    }

    // header i and footer i get their own view types; item types come from getItemType
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = TYPE_HEADER + 10000;
    private static final int TYPE_LOADING = TYPE_FOOTER + 10000;

    private final List<T> items = new ArrayList<>();
    final List<View> headers = new ArrayList<>();
    final List<View> footers = new ArrayList<>();
    private View loadingView;
    private boolean loading;
    private OnItemClickedListener onItemClickedListener;

    public HFRAdapter() {
    }

    public HFRAdapter(List<T> items) {
        if (items != null) this.items.addAll(items);
    }

    public abstract void onBindItemViewHolder(VH holder, int position, int type);

    public abstract VH viewHolder(View view, int type);

    @LayoutRes
    public abstract int layoutId(int type);

    /** The view type of the item at position; 0 unless a subclass shows more than one kind. */
    public int getItemType(int position) {
        return 0;
    }

    /** Whether item views are stretched to the list's width. */
    public boolean onCreateItemFillWidth() {
        return true;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** The number of item rows. */
    public int getRealItemCount() {
        return items.size();
    }

    public void setItems(List<T> items) {
        replaceItems(items);
    }

    public void setAll(List<T> items) {
        replaceItems(items);
    }

    private void replaceItems(List<T> newItems) {
        List<T> copy = newItems == null ? new ArrayList<T>() : new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeChild(int position) {
        items.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void notifyChildDataSetChanged() {
        notifyItemRangeChanged(headers.size(), getRealItemCount());
    }

    public void notifyChildChanged(int position) {
        notifyItemChanged(headers.size() + position);
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        onItemClickedListener = listener;
    }

    public void addHeader(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setLoadingView(View view) {
        loadingView = view;
        if (loading) notifyDataSetChanged();
    }

    public void setLoadingView(Context context, @LayoutRes int layoutRes) {
        setLoadingView(LayoutInflater.from(context).inflate(layoutRes, null, false));
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean getLoading() {
        return loading;
    }

    /** While loading, the loading view (if one is set) shows as a row after the items. */
    public void setLoading(boolean loading) {
        if (this.loading == loading) return;
        this.loading = loading;
        if (loadingView != null) notifyDataSetChanged();
    }

    private boolean showsLoading() {
        return loading && loadingView != null;
    }

    @Override
    public int getItemCount() {
        return headers.size() + getRealItemCount() + (showsLoading() ? 1 : 0) + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return TYPE_HEADER + position;
        position -= headers.size();
        if (position < getRealItemCount()) return getItemType(position);
        position -= getRealItemCount();
        if (showsLoading()) {
            if (position == 0) return TYPE_LOADING;
            position--;
        }
        return TYPE_FOOTER + position;
    }

    private View fixedView(int viewType) {
        if (viewType == TYPE_LOADING) return loadingView;
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headers.size()) return headers.get(viewType - TYPE_HEADER);
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footers.size()) return footers.get(viewType - TYPE_FOOTER);
        return null;
    }

    private boolean isFixed(int position) {
        int type = getItemViewType(position);
        return type == TYPE_LOADING || fixedView(type) != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = fixedView(viewType);
        if (fixed != null) {
            if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
            if (!(fixed.getLayoutParams() instanceof RecyclerView.LayoutParams))
                fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId(viewType), parent, false);
        if (onCreateItemFillWidth()) view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        final VH holder = viewHolder(view, viewType);
        // A row whose view holder took the click itself (e.g. a radio row) keeps its own listener.
        if (!view.hasOnClickListeners()) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (onItemClickedListener != null && position >= 0 && position < getRealItemCount())
                    onItemClickedListener.onItemClicked(v, position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFixed(position)) return;
        int itemPosition = position - headers.size();
        onBindItemViewHolder((VH) holder, itemPosition, getItemType(itemPosition));
    }

    /** In a grid, headers, footers and the loading row take a whole row. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) return;
        final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        final GridLayoutManager.SpanSizeLookup itemSpans = grid.getSpanSizeLookup();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isFixed(position) ? grid.getSpanCount() : itemSpans.getSpanSize(position);
            }
        });
    }
}
