/*
 * Shows a four-column grid of images loaded through Glide. In multi-select mode it also lets the
 * user toggle images on and off, up to the GalleryActivity's maxSelectCount. The constructor fixes
 * one square tile size from the screen width, and each ViewHolder applies it once when it is
 * created. Binding stores the current FileImage in the tile's tag, and the one click listener
 * built per holder reads it back, so a recycled holder always acts on the item it now shows.
 * Selection state is kept both in each FileImage's selected flag and in the shared selectedImages
 * list, and taps are reported through the callback.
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

import com.norsato.gallery.R;
import com.norsato.gallery.model.FileImage;
import com.norsato.gallery.ui.GalleryActivity;
import com.norsato.gallery.utility.ICallBack;
import com.norsato.gallery.utility.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * CustomImageSelectAdapter is used to show all images in a grid
 */
public class CustomImageSelectAdapter extends RecyclerView.Adapter {

    protected Context context;
    public ArrayList<FileImage> images;

    protected ICallBack callback;
    protected int imageSize;
    private int imageMargin;
    /**
     * Created lazily on the first toggle, so it stays null until the user selects something; it
     * holds the same FileImage objects whose selected flag is true.
     */
    public ArrayList<FileImage> selectedImages;

    /**
     * Highest position that has slid in so far; -1 means none, so position 0 animates on its first
     * bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * When true, bindItem skips animateItem entirely.
     */
    public boolean animationDisabled;

    private Utils utils;
    private boolean multiSelectMode;

    public CustomImageSelectAdapter(Context context, ArrayList<FileImage> images
            , ICallBack callback, boolean multiSelectMode) {
        this.context = context;
        this.callback = callback;
        this.multiSelectMode = multiSelectMode;
        utils = Utils.getInstance();
        DisplayMetrics dm = utils.getDisplayMetrics(context);

        imageMargin = utils.dpToPx(this.context, 2.0F);
        // Four tiles per row, each losing its margin on both sides: a 1080-pixel-wide screen with
        // a 6-pixel margin gives 270 - 12 = 258 pixels.
        imageSize = dm.widthPixels / 4;
        imageSize = imageSize - (imageMargin * 2);

        this.images = images;
    }

    private void setCheckVisibility(FileImage image, View checkView) {
        if (image.selected) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the overlay's layout space, so toggling never
            // shifts the tile's contents.
            checkView.setVisibility(View.INVISIBLE);
        }
    }

    // Slides in items the first time they appear
    private void animateItem(RecyclerView.ViewHolder viewHolder, int position) {
        // Only positions beyond the furthest one already animated slide in, so scrolling back up
        // does not replay the animation.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewHolder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        if (position == (images.size() > 2 ? 2 : 0)) {
            lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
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

    public void clearHolderAnimation(ViewHolder holder) {
        // Stops any slide still running on a view that leaves the window, so it does not carry
        // over when the holder is reused for another position.
        holder.clearAnimation();
    }

    public void bindItem(ViewHolder holder, int position) {
        final FileImage image = images.get(position);

        if (!animationDisabled) {
            animateItem(holder, position);
        }

        Glide.with(context).load(image.path).placeholder(R.drawable.gl_holder_blur).into(holder.imageView);

        holder.imageContainer.setTag(image);
        // Restores the check overlay from the model on every bind, because a recycled holder may
        // still show the previous item's state.
        setCheckVisibility(image, holder.checkOverlay);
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
        private View imageContainer;
        private ImageView imageView;
        private View checkOverlay;

        ViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;
            imageContainer = itemView.findViewById(R.id.imageContainer);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            checkOverlay = itemView.findViewById(R.id.checkView);

            imageContainer.getLayoutParams().height = imageSize;
            imageContainer.getLayoutParams().width = imageSize;

            // Margins are set only from Lollipop on, and the cast requires imageContainer's parent
            // to be a FrameLayout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((FrameLayout.LayoutParams) imageContainer.getLayoutParams())
                        .setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
            }

            imageContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, a tap does nothing at all, not even a selection
                    // toggle.
                    if (callback != null) {
                        FileImage image = (FileImage) v.getTag();

                        if (multiSelectMode) {
                            // Only adding is blocked: at the limit an unselected image shows the
                            // max-images message, while tapping a selected one still deselects it;
                            // with maxSelectCount 3 and three images selected, a fourth tap is
                            // refused. The context must be a GalleryActivity here, since it is
                            // cast to read the limit.
                            if (selectedImages != null && selectedImages.size() ==
                                    ((GalleryActivity) context).maxSelectCount && !image.selected) {
                                utils.showMessage(imageContainer, String.format(context.getString(R.string.gl_message_max_image), ((GalleryActivity) context).maxSelectCount));
                            } else {
                                if (image.selected) {
                                    image.selected = false;
                                } else {
                                    image.selected = true;
                                }

                                setCheckVisibility(image, checkOverlay);

                                if (selectedImages == null) {
                                    selectedImages = new ArrayList<>();
                                }

                                if (image.selected) {
                                    selectedImages.add(image);
                                } else {
                                    // ArrayList.remove(Object) drops the first element equal to
                                    // this image.
                                    selectedImages.remove(image);
                                }
                            }
                        }
                        // Runs for every tap while a callback is set, including taps refused at
                        // the limit and taps in single-select mode where nothing is toggled.
                        callback.onCallBack(image);
                    }
                }
            });
        }

        void clearAnimation() {
            rootView.clearAnimation();
        }
    }
}
