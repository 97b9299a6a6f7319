/*
 * Wires the photo-grid fragment's layout views into its fields and sends taps on each clickable
 * view to the fragment's shared onClick, after the parent collage binding has bound its own views.
 * The constructor looks up each required view in source and casts it when the field has a specific
 * widget type. It also keeps a private reference to every view that received a listener. unbind()
 * calls the parent first, then nulls the fragment's fields and detaches and drops each stored
 * click view, so it belongs after the constructor, once the fragment's views are going away.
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

public class BPhotoGridFrag_ViewBinding<T extends BPhotoGridFrag> extends BBaseCollageFragment_ViewBinding<T> {
  /**
   * Each ...ClickView field holds the exact view that got a listener, so unbind() can detach that
   * listener later.
   */
  private View txtStylesClickView;
  private View txtEffectsClickView;
  private View txtBackgrondClickView;
  private View bStickerClickView;
  private View bSwapClickView;
  private View bBg0ClickView;
  private View bBg1ClickView;
  private View bBg2ClickView;
  private View bBg5ClickView;
  private View bBg4ClickView;
  private View bBg3ClickView;
  private View bgColorbuttonClickView;

  public BPhotoGridFrag_ViewBinding(final T target, View source) {
    // The parent binding runs first, so its views are already bound before this class binds the
    // grid-specific ones.
    super(target, source);

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not a SeekBar;
    // the quoted text names the field in that error message.
    target.sbBorderMargin = Utils.findRequiredViewAsType(source, R.id.seekBarBorderMargin, "field 'sbBorderMargin'", SeekBar.class);
    target.sbBorderRadius = Utils.findRequiredViewAsType(source, R.id.seekBarRadius, "field 'sbBorderRadius'", SeekBar.class);
    // A view that is both a field and a click target is found once as a plain View and then cast,
    // so the field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.txtStyles, "field 'txtStyles' and method 'onClick'");
    target.txtStyles = Utils.castView(view, R.id.txtStyles, "field 'txtStyles'", TextView.class);
    txtStylesClickView = view;
    // DebouncingOnClickListener filters rapid repeat taps; doClick passes the tapped view on, so
    // the one onClick shared by all these controls receives the actual control.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtEffects, "field 'txtEffects' and method 'onClick'");
    target.txtEffects = Utils.castView(view, R.id.txtEffects, "field 'txtEffects'", TextView.class);
    txtEffectsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtBackgrond, "field 'txtBackgrond' and method 'onClick'");
    target.txtBackgrond = Utils.castView(view, R.id.txtBackgrond, "field 'txtBackgrond'", TextView.class);
    txtBackgrondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bSticker, "field 'bSticker' and method 'onClick'");
    target.bSticker = Utils.castView(view, R.id.bSticker, "field 'bSticker'", TextView.class);
    bStickerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These containers are typed as plain View, so no cast happens and any view class with the id
    // is accepted.
    target.sbCont = Utils.findRequiredView(source, R.id.sbCont, "field 'sbCont'");
    target.contBottomBar = Utils.findRequiredView(source, R.id.contBottomBar, "field 'contBottomBar'");
    target.bottomBarEditImage = Utils.findRequiredView(source, R.id.bottomBarEditImage, "field 'bottomBarEditImage'");
    target.sbBgColor = Utils.findRequiredViewAsType(source, R.id.seekBarBgColor, "field 'sbBgColor'", ColorSeekBar.class);
    target.rvBgs = Utils.findRequiredViewAsType(source, R.id.rvBgs, "field 'rvBgs'", RecyclerView.class);
    target.contBg = Utils.findRequiredView(source, R.id.contBg, "field 'contBg'");
    target.contBgColor = Utils.findRequiredView(source, R.id.contBgColor, "field 'contBgColor'");
    view = Utils.findRequiredView(source, R.id.bSwap, "field 'bSwap' and method 'onClick'");
    target.bSwap = Utils.castView(view, R.id.bSwap, "field 'bSwap'", TextView.class);
    bSwapClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.txtSwapDialog = Utils.findRequiredViewAsType(source, R.id.txtSwapDialog, "field 'txtSwapDialog'", TextView.class);
    // The background buttons and bgColorbutton get a listener but no field on the fragment; their
    // lookups still throw if the id is absent.
    view = Utils.findRequiredView(source, R.id.bBg0, "method 'onClick'");
    bBg0ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bBg1, "method 'onClick'");
    bBg1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bBg2, "method 'onClick'");
    bBg2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bBg5, "method 'onClick'");
    bBg5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bBg4, "method 'onClick'");
    bBg4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bBg3, "method 'onClick'");
    bBg3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bgColorbutton, "method 'onClick'");
    bgColorbuttonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes a local copy of target before super.unbind(), so the field clears below do not depend
    // on what the parent leaves in this.target.
    T target = this.target;

    super.unbind();

    // Clearing the fields leaves the fragment holding no views after its layout is gone.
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
    target.bSwap = null;
    target.txtSwapDialog = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // anonymous listeners that capture target.
    txtStylesClickView.setOnClickListener(null);
    txtStylesClickView = null;
    txtEffectsClickView.setOnClickListener(null);
    txtEffectsClickView = null;
    txtBackgrondClickView.setOnClickListener(null);
    txtBackgrondClickView = null;
    bStickerClickView.setOnClickListener(null);
    bStickerClickView = null;
    bSwapClickView.setOnClickListener(null);
    bSwapClickView = null;
    bBg0ClickView.setOnClickListener(null);
    bBg0ClickView = null;
    bBg1ClickView.setOnClickListener(null);
    bBg1ClickView = null;
    bBg2ClickView.setOnClickListener(null);
    bBg2ClickView = null;
    bBg5ClickView.setOnClickListener(null);
    bBg5ClickView = null;
    bBg4ClickView.setOnClickListener(null);
    bBg4ClickView = null;
    bBg3ClickView.setOnClickListener(null);
    bBg3ClickView = null;
    bgColorbuttonClickView.setOnClickListener(null);
    bgColorbuttonClickView = null;
  }
}
