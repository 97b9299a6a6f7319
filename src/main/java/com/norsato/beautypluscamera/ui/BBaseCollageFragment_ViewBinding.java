/*
 * Finds the collage fragment's views in an inflated view tree and assigns them to the fragment's
 * fields, then clears them on unbind. Two of the views are optional and are set to null when
 * absent. The rest are required, and a missing one throws with the field name in the message.
 * unbind can run only once: it nulls every bound field and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norsato.beautypluscamera.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the views of BaseCollageFragment.
*/
public class BBaseCollageFragment_ViewBinding<T extends BaseCollageFragment>
        implements Unbinder {

    protected T target;

    public BBaseCollageFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Optional lookups return null when the id is not in this layout, so the fragment must
        // null-check frameLayout and progressBar before using them.
        target.frameLayout = Utils.findOptionalViewAsType(source, R.id.collageLayout, "field 'frameLayout'", FrameLayout.class);
        target.progressBar = Utils.findOptionalViewAsType(source, R.id.progressBar1, "field 'progressBar'", ProgressBar.class);

        target.rvFrames1 = Utils.findRequiredViewAsType(source, R.id.rvFramesNormal1, "field 'rvFrames1'", RecyclerView.class
        );
        target.rvFrames = Utils.findRequiredViewAsType(source, R.id.rvFramesNormal, "field 'rvFrames'", RecyclerView.class
        );
        target.rvFramesCont = Utils.findRequiredViewAsType(source, R.id.rvFramesCont, "field 'rvFramesCont'", RelativeLayout.class
        );
        target.liststicker = Utils.findRequiredViewAsType(source, R.id.liststicker, "field 'liststicker'", RelativeLayout.class
        );
        target.rvFramesCategory = Utils.findRequiredViewAsType(source, R.id.rvFramesCategory, "field 'rvFramesCategory'", RecyclerView.class
        );
        target.btnServerFrames = Utils.findRequiredViewAsType(source, R.id.btn_server_frames, "field 'btnServerFrames'", ImageView.class
        );
    }

    @Override
    public void unbind() {
        // The target is copied to a local and checked first, so the fields are cleared only while
        // a binding is still active.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.frameLayout = null;
        target.progressBar = null;
        target.rvFrames1 = null;
        target.rvFrames = null;
        target.rvFramesCont = null;
        target.liststicker = null;
        target.rvFramesCategory = null;
        target.btnServerFrames = null;

        this.target = null;
    }
}
