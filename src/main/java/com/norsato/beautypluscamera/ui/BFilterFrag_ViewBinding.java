/*
 * Sets BFilterFrag's magicImageView and rvFilters from the inflated layout, throwing if either id
 * is missing, and nulls both again on unbind.
 */
package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;
import com.norsato.magicfilter.widget.MagicImageView;

public class BFilterFrag_ViewBinding<T extends BFilterFrag> implements Unbinder {
    protected T target;

    public BFilterFrag_ViewBinding(T target, View source) {
        this.target = target;
        target.magicImageView = Utils.findRequiredViewAsType(source, R.id.magicImageView, "field 'magicImageView'", MagicImageView.class);
        target.rvFilters = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rvFilters'", RecyclerView.class);
    }

    /**
     * A second call throws IllegalStateException, since target is already null by then.
     */
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.magicImageView = null;
            target.rvFilters = null;
            this.target = null;
        }
    }
}
