/*
 * Displays a caller-supplied list of drawables as image items and forwards item taps to a listener
 * set on the adapter. Each holder keeps a reference back to its adapter and looks up the listener
 * at tap time. So setOnItemClickListener can be called before or after items are shown, and while
 * the listener is null taps do nothing. The adapter stores the caller's list reference, so changes
 * to that list appear only after the caller notifies the adapter.
 */
package com.norsato.beautypluscamera.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsato.beautypluscamera.R;

import java.util.ArrayList;

public class BCategoryAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private ArrayList<Drawable> drawables;
    private OnItemClickListener itemClickListener;

    public BCategoryAdapter(Context context, ArrayList<Drawable> drawables) {
        inflater = LayoutInflater.from(context);
        this.drawables = drawables;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // The holder gets this adapter so its click handler can reach the current listener.
        return new ItemHolder(inflater.inflate(R.layout.layout_item_category, parent, false), this);
    }

    public void bindItemHolder(ItemHolder holder, int position) {
        // The position indexes the list directly and must lie between 0 and getItemCount() minus
        // 1.
        holder.setDrawable(drawables.get(position));
    }

    @Override
    public int getItemCount() {
        return drawables.size();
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
        private BCategoryAdapter adapter;

        public ItemHolder(View itemView, BCategoryAdapter adapter) {
            super(itemView);
            // The holder is its own click listener, so there is one listener object per item view.
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            image = (ImageView) itemView.findViewById(R.id.item_image);
        }

        public void setDrawable(Drawable drawable) {
            image.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View view) {
            OnItemClickListener listener = adapter.getOnItemClickListener();
            // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, if the item was
            // removed or its layout is pending, so listeners may receive -1.
            if (listener != null) listener.onItemClick(this, getAdapterPosition());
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
