/*
 * Displays a list of drawable resource ids as image items and forwards item taps to a listener set
 * on the adapter. Holders keep a back reference to the adapter and fetch the listener at tap time.
 * So the listener can be swapped at any point, and taps are ignored while it is null. The list
 * passed in is stored by reference, so the caller must notify the adapter after changing it.
 */
package com.norsato.beautypluscamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsato.beautypluscamera.R;

import java.util.List;

public class BRecyclerViewAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<Integer> items;
    private OnItemClickListener itemClickListener;

    public BRecyclerViewAdapter(Context context, List<Integer> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_item_a, parent, false), this);
    }

    public void bindItemHolder(ItemHolder holder, int position) {
        // The position must lie within the list bounds.
        holder.setResId(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((ItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        private BRecyclerViewAdapter adapter;

        public ItemHolder(View itemView, BRecyclerViewAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            image = (ImageView) itemView.findViewById(R.id.item_image);
        }

        public void setResId(Integer resId) {
            // The Integer is unboxed here, so a null element in the list throws a
            // NullPointerException.
            image.setImageResource(resId);
        }

        @Override
        public void onClick(View view) {
            OnItemClickListener listener = adapter.getOnItemClickListener();
            if (listener != null) {
                // The position may be RecyclerView.NO_POSITION, -1, if the item is being removed
                // or its layout is pending.
                listener.onItemClick(this, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ItemHolder holder, int position);
    }
}
