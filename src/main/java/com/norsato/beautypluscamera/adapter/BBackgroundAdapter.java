/*
 * Shows a fixed strip of background choices as square image tiles and reports the chosen one
 * through the callback. Each tile's frame carries its drawable resource id as a tag set during
 * binding. The click listener is set once per holder and reads that tag at tap time, so a recycled
 * holder always reports the item it currently shows. The first entry is the value 0: it is drawn
 * with the capture icon and reported as 0, which lets the receiver tell it apart from a real
 * background.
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
import com.norsato.beautypluscamera.utility.BAppUtilityMethods;
import com.norsato.beautypluscamera.utility.BICallBack;

public class BBackgroundAdapter extends RecyclerView.Adapter {

    private Context context;
    private BICallBack callBack;
    /**
     * 10 dp converted to pixels by the shared utility when the adapter is built.
     */
    private int padding;
    // 0 stands for the capture entry
    private int[] imageIds = {
            0,
            R.drawable.mirror,
            R.drawable.rainbow,
            R.drawable.grass,
            R.drawable.cloud,
            R.drawable.beach,
            R.drawable.tulips,
            R.drawable.forest,
            R.drawable.lake,
            R.drawable.mountain,
            R.drawable.cgenesis,
            R.drawable.dicing,
            R.drawable.discolor,
            R.drawable.fabric,
            R.drawable.ivyhorizontal,
            R.drawable.lava,
            R.drawable.leaf,
            R.drawable.lovestone,
            R.drawable.magiccanvas,
            R.drawable.marble,
            R.drawable.mistywood,
            R.drawable.moire,
            R.drawable.orchidfantasy
    };

    public BBackgroundAdapter(Context context, BICallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        padding = BAppUtilityMethods.getInstance().dpToPx(this.context, 10.0F);

    }

    @Override
    public int getItemCount() {
        // One tile per array entry, 23 in all, counting the capture entry.
        return imageIds.length;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        ImageView image;

        ViewHolder(View view) {
            super(view);
            container = (FrameLayout) view.findViewById(R.id.frame);
            image = (ImageView) view.findViewById(R.id.image);
            // The white background is the same for every tile, so it is set once here rather than
            // on each bind.
            image.setBackgroundResource(R.color.white);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the Integer tag written in bindHolder: 0 for the first tile, or the
                    // mirror drawable id for the second.
                    callBack.onResult(v.getTag());
                }
            });
        }
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.square_imageview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(ViewHolder holder, int position) {

        int resourceId = imageIds[position];
        if (resourceId == 0) {
            holder.image.setImageResource(R.drawable.capture);
        } else {
            holder.image.setImageResource(resourceId);
        }
        // The tag goes on the container, not the image, because the click listener is attached to
        // the container and reads the tag from the view it receives.
        holder.container.setTag(resourceId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
