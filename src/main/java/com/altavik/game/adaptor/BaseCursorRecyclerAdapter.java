/*
 * Adds an optional empty-state view to a cursor-backed RecyclerView adapter: each swapCursor call
 * shows that view when the adapter then has no items and hides it otherwise, then returns the
 * previous cursor.
 */
package com.altavik.game.adaptor;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseCursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends CursorRecyclerAdapter<VH> {

    private View mEmptyView;

    public BaseCursorRecyclerAdapter(Cursor cursor, View emptyView) {
        super(cursor);
        mEmptyView = emptyView;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        final Cursor oldCursor = super.swapCursor(newCursor);

        if (mEmptyView != null) {
            final int itemCount = getItemCount();
            mEmptyView.setVisibility(itemCount == 0 ? View.VISIBLE : View.GONE);
        }

        return oldCursor;
    }
}
