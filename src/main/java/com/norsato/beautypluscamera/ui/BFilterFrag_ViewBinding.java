package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsato.magicfilter.widget.MagicImageView;

public class BFilterFrag_ViewBinding<T extends BFilterFrag> implements Unbinder {
    protected T target;

    public BFilterFrag_ViewBinding(T target, View source) {
        this.target = target;
        // Raw ids must match R.id.magicImageView and R.id.recycler_view, and break if resources
        // are renumbered.
        target.magicImageView = Utils.findRequiredViewAsType(source, 2131296504, "field 'magicImageView'", MagicImageView.class);
        target.rvFilters = Utils.findRequiredViewAsType(source, 2131296548, "field 'rvFilters'", RecyclerView.class);
    }

    /**
     * Calling unbind a second time throws.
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
