/*
 * Shows one row per filter type, with a thumbnail made by BMagicFilterFactory.apply from the app
 * logo and the filter's name. Thumbnails are made when a row is first bound and then cached by
 * position, and the logo is decoded once for all of them. A click on a row moves the selection
 * there, rebinds the old and new rows, and then tells the listener which type and position were
 * picked.
 */
package com.norsato.beautypluscamera.magic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.magic.helper.BFilterTypeHelper;
import com.norsato.magicfilter.filter.helper.BMagicFilterFactory;
import com.norsato.magicfilter.filter.helper.BMagicFilterType;

/**
 * Filter list: each item shows the filter's name and the app logo through that filter; the
 * selected item is highlighted.
 */
public class BFilterAdapter extends RecyclerView.Adapter {
    private Context context;
    private BMagicFilterType[] types;
    /**
     * Indexed like types; a null slot means that filter's thumbnail has not been made yet.
     */
    private Bitmap[] thumbnails;
    /**
     * Decoded on the first bind that needs a thumbnail, then used as the source for every
     * thumbnail.
     */
    private Bitmap sample;
    /**
     * The first row shows as selected until another row is picked.
     */
    private int selectedPosition = 0;
    private onFilterChangeListener filterChangeListener;

    public BFilterAdapter(Context context, BMagicFilterType[] types) {
        this.context = context;
        this.types = types;
        thumbnails = new Bitmap[types.length];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        // Thumbnails are filtered once, on first show.
        if (thumbnails[position] == null) {
            if (sample == null) {
                sample = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_logo);
            }
            thumbnails[position] = BMagicFilterFactory.apply(sample, types[position], 1f);
        }
        h.thumb.setImageBitmap(thumbnails[position]);
        h.name.setText(BFilterTypeHelper.getFilterName(types[position]));
        // 0x66000000 is black with alpha 0x66, roughly 40% opaque, used for the rows that are not
        // selected.
        h.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : 0x66000000);
    }

    @Override
    public int getItemCount() {
        return types.length;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are rebound so the highlight moves; if the position equals the old one, that
        // row is simply notified twice.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        filterChangeListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView name;

        ViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.filter_thumb);
            name = (TextView) view.findViewById(R.id.filter_name);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The adapter position can be NO_POSITION while the list is being updated, and such a
            // click is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection moves before the listener is called.
            setSelectedPosition(position);
            if (filterChangeListener != null) {
                filterChangeListener.onFilterChanged(types[position], position);
            }
        }
    }

    public interface onFilterChangeListener {
        void onFilterChanged(BMagicFilterType type, int position);
    }
}
