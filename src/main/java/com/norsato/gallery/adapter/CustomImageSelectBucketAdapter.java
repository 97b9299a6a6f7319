/*
 * Shows image buckets in a two-column grid, each tile with a Glide-loaded cover, the bucket name
 * and its image count. It reuses the gl_item_image layout of the image grid, and each new
 * ViewHolder sizes the tile, enlarges the border view and reveals the label container. Binding
 * stores the GalleryBucket in the tile's tag, and the holder's click listener passes that bucket
 * to the callback; no selection state is kept. Items slide in the first time they appear, and
 * there is no switch to turn this off.
 */
package com.norsato.gallery.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsato.gallery.R;
import com.norsato.gallery.model.GalleryBucket;
import com.norsato.gallery.utility.ICallBack;
import com.norsato.gallery.utility.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * CustomImageSelectBucketAdapter is used to show the list of image buckets
 */
public class CustomImageSelectBucketAdapter extends RecyclerView.Adapter {

    protected Context context;
    public ArrayList<GalleryBucket> buckets;

    protected ICallBack callback;
    protected int imageSize;
    private int itemMargin;

    /**
     * Highest position that has slid in so far; it starts at -1 so the first bucket animates.
     */
    private int lastAnimatedPosition = -1;

    private Utils utils;

    public CustomImageSelectBucketAdapter(Context context, ArrayList<GalleryBucket> buckets
            , ICallBack callback) {
        this.context = context;
        this.callback = callback;
        utils = Utils.getInstance();
        DisplayMetrics dm = utils.getDisplayMetrics(context);

        itemMargin = utils.dpToPx(this.context, 5.0F);
        // Two tiles per row: a 1080-pixel screen with a 15-pixel margin gives 540 - 30 = 510
        // pixels for the image.
        imageSize = dm.widthPixels / 2;
        imageSize = imageSize - (itemMargin * 2);

        this.buckets = buckets;
    }

    // Slides in items the first time they appear
    private void animateItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Positions at or below the furthest animated one are not animated again, so scrolling
        // back does not replay the slide.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewHolder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        if (position == (buckets.size() > 1 ? 1 : 0)) {
            lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        }
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }


    public ViewHolder createItemHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gl_item_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindItem((ViewHolder) viewHolder, position);
    }

    /**
     * Called from onViewDetachedFromWindow to stop a slide still running on a view that leaves the
     * screen before it is reused.
     */
    public void clearHolderAnimation(ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            holder.clearAnimation();
        }
    }

    public void bindItem(ViewHolder holder, int position) {
        final GalleryBucket bucket = buckets.get(position);

        animateItem(holder, position);

        Glide.with(context).load(bucket.coverPath).placeholder(R.drawable.gl_holder_blur).into(holder.imageView);
        holder.nameText.setText(bucket.name);
        // Shows the count in parentheses after the name, for example " (42)".
        holder.countText.setText(" (" + bucket.count + ")");

        // Read back by the click listener, so a recycled holder reports the bucket it currently
        // shows rather than the one it was created for.
        holder.imageContainer.setTag(bucket);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int type) {
        return createItemHolder(parent, type);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        clearHolderAnimation((ViewHolder) holder);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private View imageContainer, borderView;
        private ImageView imageView;
        private View checkOverlay;
        private LinearLayout labelContainer;
        private TextView nameText, countText;

        ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            imageContainer = itemView.findViewById(R.id.imageContainer);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            checkOverlay = itemView.findViewById(R.id.checkView);
            borderView = itemView.findViewById(R.id.borderView);
            labelContainer = (LinearLayout) itemView.findViewById(R.id.labelContainer);
            // The name view is looked up with the support library's generic text id rather than an
            // id from this app's own resources.
            nameText = (TextView) itemView.findViewById(android.support.compat.R.id.text);
            countText = (TextView) itemView.findViewById(R.id.count);

            imageContainer.getLayoutParams().height = imageSize;
            imageContainer.getLayoutParams().width = imageSize;

            // The border spans the image plus a margin on each side, which brings it back to about
            // half the screen width: 510 + 30 = 540 in the example above.
            borderView.getLayoutParams().height = imageSize + itemMargin * 2;
            borderView.getLayoutParams().width = imageSize + itemMargin * 2;

            // Labels are shown only for buckets; the image grid uses the same layout and never
            // touches this view.
            labelContainer.setVisibility(View.VISIBLE);

            // Margins are applied only on Lollipop and later, and the cast needs imageContainer's
            // parent to be a FrameLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((FrameLayout.LayoutParams) imageContainer.getLayoutParams())
                        .setMargins(itemMargin, itemMargin, itemMargin, itemMargin);
            }

            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback, taps are ignored.
                    if (callback != null) {
                        callback.onCallBack((GalleryBucket) v.getTag());
                    }
                }
            });
        }

        void clearAnimation() {
            rootView.clearAnimation();
        }
    }
}
