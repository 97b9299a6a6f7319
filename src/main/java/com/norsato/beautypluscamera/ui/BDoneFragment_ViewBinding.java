package com.norsato.beautypluscamera.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;

/**
 * Binds views and click handlers from BDoneFragment's annotations. Every id listed there must
 * exist in the layout or construction throws.
 */
public class BDoneFragment_ViewBinding<T extends BDoneFragment> implements Unbinder {
    protected T target;

    /**
     * One field per clicked view, so unbind can detach each listener.
     */
    private View view2131755266;

    private View view2131755251;

    private View view2131755255;
    private View view2131755252;
    private View view2131755253;
    private View view2131755260;
    private View view2131755254;
    private View view2131755256;
    private View view2131755259;
    private View view2131755257;
    private View view2131755258;

    /**
     * findRequiredView throws with the quoted description if an id is missing from source, naming
     * the field or method for diagnosis.
     */
    public BDoneFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_done, "field 'imageView'", ImageView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.fragment_done, "field 'parent'", RelativeLayout.class);
        // done_sticker serves both as the sticker field and an onClick source, so it is found once
        // and then cast.
        view2131755266 = Utils.findRequiredView(source, R.id.done_sticker, "field 'sticker' and method 'onClick'");
        target.sticker = Utils.castView(view2131755266, R.id.done_sticker, "field 'sticker'", ImageView.class);
        // DebouncingOnClickListener drops rapid repeat clicks so one tap does not trigger onClick
        // twice.
        view2131755266.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755251 = Utils.findRequiredView(source, R.id.image_back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(view2131755251, R.id.image_back, "field 'back'", ImageView.class);
        view2131755251.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views bound only for clicks get no target field.
        view2131755255 = Utils.findRequiredView(source, R.id.shareImage, "method 'onClick'");
        view2131755255.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755252 = Utils.findRequiredView(source, R.id.share_instagram, "method 'onClick'");
        view2131755252.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755253 = Utils.findRequiredView(source, R.id.share_whatsapp, "method 'onClick'");
        view2131755253.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755254 = Utils.findRequiredView(source, R.id.share_facbook, "method 'onClick'");
        view2131755254.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755260 = Utils.findRequiredView(source, R.id.open_bj, "method 'onClick'");
        view2131755260.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755256 = Utils.findRequiredView(source, R.id.share_fireball, "method 'onClick'");
        view2131755256.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755259 = Utils.findRequiredView(source, R.id.share_messanger, "method 'onClick'");
        view2131755259.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755257 = Utils.findRequiredView(source, R.id.share_gmail, "method 'onClick'");
        view2131755257.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view2131755258 = Utils.findRequiredView(source, R.id.share_twitter, "method 'onClick'");
        view2131755258.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Clears fields and listeners so the fragment's views can be released. A second call throws,
     * because target is nulled at the end.
     */
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.imageView = null;
            target.parent = null;
            target.sticker = null;
            target.back = null;
            // Listeners hold target. Removing them breaks that reference from views that may
            // outlive the binding.
            view2131755266.setOnClickListener(null);
            view2131755266 = null;
            view2131755251.setOnClickListener(null);
            view2131755251 = null;
            view2131755255.setOnClickListener(null);
            view2131755255 = null;
            view2131755252.setOnClickListener(null);
            view2131755252 = null;
            view2131755253.setOnClickListener(null);
            view2131755253 = null;
            view2131755254.setOnClickListener(null);
            view2131755254 = null;
            view2131755260.setOnClickListener(null);
            view2131755260 = null;
            view2131755256.setOnClickListener(null);
            view2131755256 = null;
            view2131755259.setOnClickListener(null);
            view2131755259 = null;
            view2131755257.setOnClickListener(null);
            view2131755257 = null;
            view2131755258.setOnClickListener(null);
            view2131755258 = null;
            this.target = null;
        }
    }

}
