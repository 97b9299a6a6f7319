/*
 * Shows gallery items as a square grid, each cell a third of the screen width, with tap and
 * long-press selection. Each cell's container is tagged with its BGallery item during binding, and
 * the listeners read it back. Selection state therefore lives in the item's selected flag and in
 * the public selectedItems list, not in the views. A long press always toggles selection. A plain
 * tap toggles only while selectedItems is non-empty; otherwise it reports the item through
 * onPrimaryClick. Every toggle reports through onSecondaryClick, and rebinding redraws the check
 * mark from the item's flag.
 */
package com.norsato.beautypluscamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.model.BGallery;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.norsato.beautypluscamera.utility.BICallBackClick;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BGalleryAdapter extends RecyclerView.Adapter {
    private int itemSize;
    private Context context;
    private ArrayList<BGallery> items;
    private BICallBackClick callBack;

    public BGalleryAdapter(Context context, ArrayList<BGallery> items, BICallBackClick callBack) {
        this.context = context;
        this.items = items;
        this.callBack = callBack;
        // On a display 1080 pixels wide each cell is 360 pixels square. Integer division drops any
        // remainder, so three cells may fall a pixel or two short of the full width.
        itemSize = BAppUtilityMethods.getInstance().getDisplayMetrics(context).widthPixels / 3;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        View container;
        ImageView thumbnail;
        View checkMark;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            checkMark = view.findViewById(R.id.checkMark);
            // Sizing in the holder constructor runs once per created view, which is enough because
            // every cell has the same size.
            container.getLayoutParams().height = itemSize;
            container.getLayoutParams().width = itemSize;

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the last selected item is deselected the list is empty again, so taps
                    // go back to onPrimaryClick.
                    if (selectedItems != null && selectedItems.size() > 0) {
                        toggleSelection(v); //For multiple selection on Click
                    } else {
                        callBack.onPrimaryClick(v.getTag());
                    }
                }
            });
            container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so no ordinary click follows
                    // it.
                    return toggleSelection(v); //For multiple selection on LongClick
                }
            });
        }

        public boolean toggleSelection(View v) {
            BGallery item = (BGallery) v.getTag();
            if (item.selected) {
                item.selected = false;
            } else {
                item.selected = true;
            }
            // checkMark belongs to this holder, the same bound cell whose container carries the
            // tapped item's tag.
            updateCheckmark(item, checkMark);

            if (selectedItems == null) {
                selectedItems = new ArrayList<BGallery>();
            }
            if (item.selected) {
                selectedItems.add(item);
            } else {
                // ArrayList.remove drops the first element equal to the item.
                selectedItems.remove(item);
            }

            callBack.onSecondaryClick(v.getTag());
            return true;
        }
    }

    private void updateCheckmark(BGallery item, View checkmarkView) {
        if (item.selected) {
            checkmarkView.setVisibility(View.VISIBLE);
        } else {
            checkmarkView.setVisibility(View.INVISIBLE);
        }
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        BGallery item = items.get(position);
        Glide.with(context)
                .load(item.getTitle())
                .placeholder(R.color.placeholder)
                .into(holder.thumbnail);
        holder.container.setTag(item);
        // Needed on every bind because a recycled holder may still show the previous item's check
        // mark.
        updateCheckmark(item, holder.checkMark);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    /**
     * Created on the first toggle and null until then; the tap handler treats null and empty
     * alike.
     */
    public ArrayList<BGallery> selectedItems;
}
