/*
 * Lists image files from one asset folder and forwards item taps to a listener set on the adapter.
 * The caller passes a folder name and a list of file names. Each bind opens folder + "/" + name
 * from the app assets, decodes it into a Drawable and sets it on the holder's image. Nothing is
 * cached, so scrolling back to an item reads and decodes the file again. Taps reach the listener
 * through the holder's back reference at tap time and are dropped while no listener is set.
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class BCategoryListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<String> paths;
    String folder;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;




    public BCategoryListAdapter(Context context, ArrayList<String> paths,String folder) {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.paths=paths;
        this.folder=folder;
    }


    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(inflater.inflate(R.layout.layout_item_category, parent, false), this);
    }

    public void bindItemHolder(ItemHolder holder, int position) {
        // For folder "frames" and name "f1.png", the asset opened in loadImage is "frames/f1.png".
        holder.loadImage(context,folder,paths.get(position));

    }

    @Override
    public int getItemCount() {
        return paths.size();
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
        Drawable drawable;
        private BCategoryListAdapter adapter;
        /**
         * Holds a stream only between open and close within one loadImage call.
         */
        InputStream stream = null;

        public ItemHolder(View itemView, BCategoryListAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
            image = (ImageView) itemView.findViewById(R.id.item_image);
        }

        public void loadImage(Context context, String folder,String path) {

            try {
                // On an IOException the stream field stays null, since each bind closes and clears
                // its stream, so null is passed on.
                stream = context.getAssets().open( folder+"/" +path);

            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Decoding runs on the calling thread, which for RecyclerView binding is the main
            // thread.
            drawable = Drawable.createFromStream(stream, null);
            try {
                if (stream != null) stream.close();
                // Clearing the field after closing keeps a closed stream from being handed to the
                // next bind of this recycled holder.
                stream = null;
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // The image is replaced even when decoding yields null, so a recycled holder does not
            // keep the previous item's picture.
            image.setImageDrawable(drawable);
        }

        @Override
        public void onClick(View view) {
            OnItemClickListener listener = adapter.getOnItemClickListener();
            // As in the other list adapters, the position may be -1 while the item is being
            // removed or laid out.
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
