/*
 * Binds the collage fragment's views and click handlers. The constructor looks up each required
 * view by id, casts it, assigns it to the target's field, and attaches a DebouncingOnClickListener
 * that forwards to target.onClick. unbind reverses this by nulling the fields and detaching the
 * listeners. Views that carry listeners are also kept in this object's fields so unbind can reach
 * them. The superclass binds the inherited fields, and both methods call it first.
 */
package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

/**
 * T lets the same binding serve subclasses of the fragment.
 */
public class BPhotoFreeCollageFrag_ViewBinding<T extends BPhotoFreeCollageFrag> extends BBaseCollageFragment_ViewBinding<T> {
    /**
     * References to the views given listeners here, kept only so that unbind can remove them.
     */
    private View txtStylesView;
    private View txtEffectsView;
    private View txtBackgroundView;
    private View bStickerView;
    private View bSwapView;
    private View btnBgView;
    private View btnBgColorView;
    private View btnBottomBarView;
    private View btnGalleryView;
    private View btnFilterView;
    private View btnEditView;


    public BPhotoFreeCollageFrag_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // The border seek bars get no listener here, only field assignment.
        target.sbBorderMargin = Utils.findRequiredViewAsType(source, R.id.sbBorderMargin, "field 'sbBorderMargin'", SeekBar.class);
        target.sbBorderRadius = Utils.findRequiredViewAsType(source, R.id.sbBorderRadius, "field 'sbBorderRadius'", SeekBar.class);

        // The description string appears in the exception ButterKnife throws when the id is absent
        // from the layout.
        view = Utils.findRequiredView(source, R.id.txtStyles, "field 'txtStyles' and method 'onClick'");
        target.txtStyles = Utils.castView(view, R.id.txtStyles, "field 'txtStyles'", TextView.class);
        txtStylesView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap does not, for example, open the gallery twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.txtEffects, "field 'txtEffects' and method 'onClick'");
        target.txtEffects = Utils.castView(view, R.id.txtEffects, "field 'txtEffects'", TextView.class);
        txtEffectsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.txtBackgrond, "field 'txtBackgrond' and method 'onClick'");
        target.txtBackgrond = Utils.castView(view, R.id.txtBackgrond, "field 'txtBackgrond'", TextView.class);
        txtBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.bStickers, "field 'bSticker' and method 'onClick'");
        target.bSticker = Utils.castView(view, R.id.bStickers, "field 'bSticker'", TextView.class);
        bStickerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // These views only need fields, so no listener or extra reference is kept.
        target.sbCont = Utils.findRequiredView(source, R.id.sbCont, "field 'sbCont'");
        target.contBottomBar = Utils.findRequiredView(source, R.id.contBottomBar, "field 'contBottomBar'");
        target.bottomBarEditImage = Utils.findRequiredView(source, R.id.bottomBarEditImage, "field 'bottomBarEditImage'");
        target.sbBgColor = Utils.findRequiredViewAsType(source, R.id.bgColors, "field 'sbBgColor'", ColorSeekBar.class);
        target.rvBgs = Utils.findRequiredViewAsType(source, R.id.rvBgs, "field 'rvBgs'", RecyclerView.class);
        // contBg is bound to the view with id themes.
        target.contBg = Utils.findRequiredView(source, R.id.themes, "field 'contBg'");
        target.contBgColor = Utils.findRequiredView(source, R.id.contBgColor, "field 'contBgColor'");
        target.txtSwapDialog = Utils.findRequiredViewAsType(source, R.id.txt_swap_dialog, "field 'txtSwapDialog'", TextView.class);

        view = Utils.findRequiredView(source, R.id.bSwap, "field 'bSwap' and method 'onClick'");
        target.bSwap = Utils.castView(view, R.id.bSwap, "field 'bSwap'", TextView.class);
        bSwapView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // These buttons have listeners but no target field; they are referenced only from this
        // binding.
        btnBgView = Utils.findRequiredView(source, R.id.btnBg, "method 'onClick'");
        btnBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        btnBgColorView = Utils.findRequiredView(source, R.id.btnBgColor, "method 'onClick'");
        btnBgColorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        btnBottomBarView = Utils.findRequiredView(source, R.id.btnBottomBar, "method 'onClick'");
        btnBottomBarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        btnGalleryView = Utils.findRequiredView(source, R.id.btnGallery, "method 'onClick'");
        btnGalleryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        btnFilterView = Utils.findRequiredView(source, R.id.btnFilter, "method 'onClick'");
        btnFilterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        btnEditView = Utils.findRequiredView(source, R.id.btnEdit, "method 'onClick'");
        btnEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Undoes the bindings so that neither side keeps the other alive after the view is gone.
     */
    @Override
    public void unbind() {
        // Taken into a local before super.unbind, so the clears below keep a reference whatever
        // the superclass does with its field.
        T target = this.target;

        super.unbind();

        // Nulling the fields keeps the fragment from holding the discarded view hierarchy.
        target.sbBorderMargin = null;
        target.sbBorderRadius = null;
        target.txtStyles = null;
        target.txtEffects = null;
        target.txtBackgrond = null;
        target.bSticker = null;
        target.sbCont = null;
        target.contBottomBar = null;
        target.bottomBarEditImage = null;
        target.sbBgColor = null;
        target.rvBgs = null;
        target.contBg = null;
        target.contBgColor = null;
        target.txtSwapDialog = null;
        target.bSwap = null;

        // Each listener captures target, so it is detached before the reference is dropped.
        txtStylesView.setOnClickListener(null);
        txtStylesView = null;
        txtEffectsView.setOnClickListener(null);
        txtEffectsView = null;
        txtBackgroundView.setOnClickListener(null);
        txtBackgroundView = null;
        bStickerView.setOnClickListener(null);
        bStickerView = null;
        bSwapView.setOnClickListener(null);
        bSwapView = null;
        btnBgView.setOnClickListener(null);
        btnBgView = null;
        btnBgColorView.setOnClickListener(null);
        btnBgColorView = null;
        btnBottomBarView.setOnClickListener(null);
        btnBottomBarView = null;
        btnGalleryView.setOnClickListener(null);
        btnGalleryView = null;
        btnFilterView.setOnClickListener(null);
        btnFilterView = null;
        btnEditView.setOnClickListener(null);
        btnEditView = null;


    }
}
