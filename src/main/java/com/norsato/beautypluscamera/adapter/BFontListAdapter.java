/*
 * Lists font asset paths, drawing each name in its own typeface, and keeps one entry highlighted
 * as the current choice. During binding, selectedPosition decides which row gets the highlight.
 * selectedView points at the label last painted with the highlight colour, so a tap can reset it
 * to white. A tap reports the font path through the callback, then moves the highlight to the
 * tapped row, taking the row's position from a second keyed tag written during binding.
 */
package com.norsato.beautypluscamera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsato.beautypluscamera.R;
import com.norsato.magicfilter.utils.BICallBack;

import java.util.ArrayList;

public class BFontListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts at 0, so the first font is shown as selected until the user picks another.
     */
    private int selectedPosition = 0;
    private TextView selectedView;
    private ArrayList<String> fonts;
    private BICallBack callBack;

    public BFontListAdapter(Context context, ArrayList<String> fonts, BICallBack callBack) {
        this.context = context;
        this.fonts = fonts;
        this.callBack = callBack;
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        View container;
        TextView label;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            label = (TextView) view.findViewById(R.id.label);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onResult(v.getTag());
                    if (selectedView != null) {
                        selectedView.setTextColor(ContextCompat.getColor(context, R.color.white));
                    }

                    // Reads back the position stored under the same key in bindViewHolder; the
                    // cast fails if that tag was never set.
                    selectedPosition = (Integer) v.getTag(2131623974);
                    // label is this holder's own label, captured from the enclosing holder, not
                    // the one held in selectedView.
                    label.setTextColor(ContextCompat.getColor(context, R.color.primaryDark));
                    selectedView = label;
                }
            });
        }
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_font_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        String path = fonts.get(position);
        // Keeps the text between the last slash and the last dot, so "fonts/Roboto.ttf" becomes
        // "Roboto". A path with no dot after its last slash makes substring throw.
        holder.label.setText(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
        // A new Typeface is built from the asset file on every bind.
        holder.label.setTypeface(Typeface.createFromAsset(context.getAssets(), path));

        if (selectedPosition == position) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.primaryDark));
            // Rebinding the selected row updates selectedView, so after scrolling it points at
            // whichever holder now shows the selected font.
            selectedView = holder.label;
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        holder.container.setTag(path);
        // tag key holding the item position
        holder.container.setTag(2131623974, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
