/*
 * Adapter over a list of T that hands each item to a BaseViewHolder and reports row clicks by
 * position.
 */
package com.calvofen.number.pixel.art.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Base RecyclerView Adapter
 */

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter {
    public List<T> items;
    private OnItemClickListener itemClickListener;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: every holder created by a subclass must be a BaseViewHolder<T>.
        bindItem((BaseViewHolder<T>) holder, position);
    }

    public void bindItem(final BaseViewHolder<T> holder, int position) {
        holder.bind(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Position is read at click time, so it reflects moves since binding and may
                    // be RecyclerView.NO_POSITION.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
