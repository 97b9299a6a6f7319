/*
 * Connects BDoneFragment to its inflated layout for ButterKnife. The constructor finds each
 * required view in source, stores four of them in the fragment's fields, and sends eleven
 * clickable views to the fragment's single onClick. It keeps references to those views so unbind
 * can detach their listeners and then drop the views and the target. After unbind the instance
 * cannot be used again.
 */
package com.norsato.beautypluscamera.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;

public class BDoneFragment_ViewBinding<T extends BDoneFragment> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks a binding that has already been
     * released.
     */
    protected T target;

    /**
     * The view fields exist only so unbind can remove the click listeners it set.
     */
    private View stickerView;

    private View backView;

    private View shareView;
    private View instagramView;
    private View whatsAppView;
    private View openMainView;
    private View facebookView;
    private View fireballView;
    private View messengerView;
    private View gmailView;
    private View twitterView;

    /**
     * Each findRequired call throws if its id is absent from source, with the description naming
     * the field or method, so the layout must hold every id used here.
     */
    public BDoneFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.image_done, "field 'imageView'", ImageView.class);
        target.parent = Utils.findRequiredViewAsType(source, R.id.fragment_done, "field 'parent'", RelativeLayout.class);
        // sticker and back are both a bound field and a click target, so the view is found once,
        // cast to ImageView for the field, then given the listener.
        stickerView = Utils.findRequiredView(source, R.id.done_sticker, "field 'sticker' and method 'onClick'");
        target.sticker = Utils.castView(stickerView, R.id.done_sticker, "field 'sticker'", ImageView.class);
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a quick double tap runs onClick once; every listener forwards the view so onClick can
        // switch on its id.
        stickerView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        backView = Utils.findRequiredView(source, R.id.image_back, "field 'back' and method 'onClick'");
        target.back = Utils.castView(backView, R.id.image_back, "field 'back'", ImageView.class);
        backView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The remaining nine views have no field in the fragment; only their click listener is
        // set.
        shareView = Utils.findRequiredView(source, R.id.shareImage, "method 'onClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        instagramView = Utils.findRequiredView(source, R.id.share_instagram, "method 'onClick'");
        instagramView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        whatsAppView = Utils.findRequiredView(source, R.id.share_whatsapp, "method 'onClick'");
        whatsAppView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        facebookView = Utils.findRequiredView(source, R.id.share_facbook, "method 'onClick'");
        facebookView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        openMainView = Utils.findRequiredView(source, R.id.open_bj, "method 'onClick'");
        openMainView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        fireballView = Utils.findRequiredView(source, R.id.share_fireball, "method 'onClick'");
        fireballView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        messengerView = Utils.findRequiredView(source, R.id.share_messanger, "method 'onClick'");
        messengerView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        gmailView = Utils.findRequiredView(source, R.id.share_gmail, "method 'onClick'");
        gmailView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        twitterView = Utils.findRequiredView(source, R.id.share_twitter, "method 'onClick'");
        twitterView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * A second call throws IllegalStateException because target is already null. Otherwise the
     * four fragment fields are nulled, every listener is removed and every stored view dropped,
     * and target is cleared last.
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
            stickerView.setOnClickListener(null);
            stickerView = null;
            backView.setOnClickListener(null);
            backView = null;
            shareView.setOnClickListener(null);
            shareView = null;
            instagramView.setOnClickListener(null);
            instagramView = null;
            whatsAppView.setOnClickListener(null);
            whatsAppView = null;
            facebookView.setOnClickListener(null);
            facebookView = null;
            openMainView.setOnClickListener(null);
            openMainView = null;
            fireballView.setOnClickListener(null);
            fireballView = null;
            messengerView.setOnClickListener(null);
            messengerView = null;
            gmailView.setOnClickListener(null);
            gmailView = null;
            twitterView.setOnClickListener(null);
            twitterView = null;
            this.target = null;
        }
    }

}
