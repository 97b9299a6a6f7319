/*
 * Shows the currently selected images as fixed-size square thumbnails loaded through Glide, with
 * an overlay view always visible on each. Each ViewHolder sizes its container and image once.
 * Binding only loads the picture and stores the FileImage in the container's tag, which the click
 * listener hands to the callback. Unlike the grid adapters, it has no animation and keeps no
 * selection state of its own.
 */
package com.norsato.gallery.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norsato.gallery.R;
import com.norsato.gallery.model.FileImage;
import com.norsato.gallery.utility.ICallBack;
import com.norsato.gallery.utility.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * CustomImageSelectSelectedAdapter is used to show all selected images
 */
public class CustomImageSelectSelectedAdapter extends RecyclerView.Adapter {

    protected Context context;
    public ArrayList<FileImage> images;

    protected ICallBack callback;
    protected int imageSize;
    private int itemMargin;

    private Utils utils;

    public CustomImageSelectSelectedAdapter(Context context, ArrayList<FileImage> images
            , ICallBack callback) {
        this.context = context;
        this.callback = callback;
        utils = Utils.getInstance();
        DisplayMetrics dm = utils.getDisplayMetrics(context);

        itemMargin = utils.dpToPx(this.context, 5.0F);
        // Fits roughly four and a half thumbnails across the screen: 1080 / 4.5 = 240, truncated
        // to int, minus two 15-pixel margins gives 210.
        imageSize = (int) (dm.widthPixels / 4.5f);
        imageSize = imageSize - (itemMargin * 2);

        this.images = images;
    }


    @Override
    public int getItemCount() {
        return images.size();
    }


    public ViewHolder createItemHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gl_item_photo_picker_photo, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Only the picture and the tag depend on the item; size, overlay and scale type were fixed
        // when the holder was created.
        final FileImage image = images.get(position);

        Glide.with(context).load(image.path).placeholder(R.drawable.gl_holder_blur).into(holder.imageView);

        holder.imageContainer.setTag(image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int type) {
        return createItemHolder(parent, type);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private FrameLayout imageContainer;
        private ImageView imageView;
        private View overlayView;

        ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            imageContainer = (FrameLayout) itemView.findViewById(R.id.imageContainer);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            overlayView = itemView.findViewById(R.id.overlayView);

            imageContainer.getLayoutParams().height = imageSize;
            imageContainer.getLayoutParams().width = imageSize;

            // The image gets the same square size as its container, so every thumbnail occupies an
            // identical box whatever the source dimensions.
            imageView.getLayoutParams().height = imageSize;
            imageView.getLayoutParams().width = imageSize;

            overlayView.setVisibility(View.VISIBLE);
            // CENTER_CROP fills the square and crops the excess. The margins set next leave the
            // right side at 0, so neighbouring thumbnails are separated by a single margin; the
            // cast requires imageContainer's params to be RecyclerView.LayoutParams, meaning it
            // must be the item's root view.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ((RecyclerView.LayoutParams) imageContainer.getLayoutParams())
                    .setMargins(itemMargin, itemMargin, 0, itemMargin);

            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback, taps are ignored; otherwise the tapped FileImage is passed
                    // on, and this adapter itself changes nothing on a tap.
                    if (callback != null) {
                        callback.onCallBack((FileImage) v.getTag());
                    }
                }
            });
        }
    }
}
