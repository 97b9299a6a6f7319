/*
 * Lists collage layout definitions as thumbnail tiles and keeps one of them marked as the
 * fragment's current layout. The showBorder flag on each BLayoutDefinition is the lasting record
 * of the choice, and the fragment's selectedDefinition field points at the marked one.
 * selectedImage only remembers which thumbnail view was last highlighted, so a tap can clear it. A
 * tap reports the definition through the callback, moves the flag and the fragment pointer to it,
 * and highlights the tapped thumbnail. Binding repaints highlights from the flag, so they survive
 * view recycling.
 */
package com.norsato.beautypluscamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsato.beautypluscamera.R;
import com.norsato.beautypluscamera.model.BLayoutDefinition;
import com.norsato.beautypluscamera.ui.BaseCollageFragment;
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.norsato.beautypluscamera.utility.BICallBack;

import java.util.ArrayList;

public class BLayoutDefAdapter extends RecyclerView.Adapter {

    private Context context;
    private BICallBack callBack;
    private int itemSize;
    public ArrayList<BLayoutDefinition> layouts;
    private BaseCollageFragment fragment;
    private ImageView selectedImage;

    public BLayoutDefAdapter(Context context, ArrayList<BLayoutDefinition> layouts, BaseCollageFragment fragment, BICallBack callBack) {
        this.context = context;
        this.layouts = layouts;
        this.callBack = callBack;
        // 60 dp converted to pixels by the shared utility, used both for the thumbnail box and as
        // the size passed to loadIcon.
        itemSize = BAppUtilityMethods.getInstance().dpToPx(this.context, 60.0F);
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return layouts.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        ImageView thumbnail;

        public ViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.frame);
            thumbnail = (ImageView) view.findViewById(R.id.image);
            container.setPadding(0, 0, 0, 0);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The box is itemSize minus 10 with 5 pixels of padding on each side. An itemSize of
            // 180 gives a 170-pixel thumbnail whose picture fits a 160-pixel area.
            thumbnail.setPadding(5, 5, 5, 5);
            thumbnail.getLayoutParams().width = itemSize - 10;
            thumbnail.getLayoutParams().height = itemSize - 10;
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the selection moves, so fragment.selectedDefinition
                    // still holds the previous choice at the time of the call.
                    callBack.onResult(v.getTag());
                    if (selectedImage != null) {
                        selectedImage.setBackgroundResource(0);
                    }
                    if (fragment.selectedDefinition != null)
                        fragment.selectedDefinition.showBorder = false;

                    fragment.selectedDefinition = (BLayoutDefinition) v.getTag();
                    fragment.selectedDefinition.showBorder = true;
                    thumbnail.setBackgroundResource(R.color.primaryDark);
                    selectedImage = thumbnail;

                }
            });
        }
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {

        BLayoutDefinition layoutDefinition = layouts.get(position);
        layoutDefinition.loadIcon(holder.thumbnail, context, itemSize);
        if (layoutDefinition.showBorder) {
            holder.thumbnail.setBackgroundResource(R.color.primaryDark);
            selectedImage = holder.thumbnail;
            // Binding a marked definition also points the fragment at it, so the fragment's choice
            // follows the flag even before any tap.
            fragment.selectedDefinition = layoutDefinition;
        } else {
            // Resetting to 0 removes a highlight that a recycled view may carry from its previous
            // item.
            holder.thumbnail.setBackgroundResource(0);
        }
        holder.container.setTag(layoutDefinition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
