/*
 * Wires BTextFrag's view fields to the views in its inflated layout and forwards clicks from six
 * views to BTextFrag.onClick. The constructor looks each view up by id in source, failing with the
 * quoted description if one is missing or of the wrong type, and keeps the click views so unbind
 * can detach their listeners. unbind clears every bound field and listener and may run once; a
 * second call throws IllegalStateException.
 */
package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

public class BTextFrag_ViewBinding<T extends BTextFrag> implements Unbinder {
  /**
   * Set to null by unbind, which makes it the marker for an already-cleared binding.
   */
  protected T target;

  /**
   * Click views are held here only for unbind; the text, colour, font and shadow triggers have no
   * field in the fragment.
   */
  private View doneView;

  private View cancelView;

  private View textClickView;

  private View colorButtonView;

  private View fontButtonView;

  private View shadowButtonView;

  public BTextFrag_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mainLayout = Utils.findRequiredView(source, R.id.mainLayout, "field 'mainLayout'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.textlayout = Utils.findRequiredView(source, R.id.textlayout, "field 'textlayout'");
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.bottomLayout = Utils.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    target.textSelected = Utils.findRequiredViewAsType(source, R.id.textSelected, "field 'textSelected'", EditText.class);
    target.bottomActionButtons = Utils.findRequiredView(source, R.id.bottomActionButtons, "field 'bottomActionButtons'");
    target.rvFonts = Utils.findRequiredViewAsType(source, R.id.rvFonts, "field 'rvFonts'", RecyclerView.class);
    target.sbShadow = Utils.findRequiredViewAsType(source, R.id.sbShadow, "field 'sbShadow'", SeekBar.class);
    // btnDone is both a field and a click source, so it is looked up once, cast for the field,
    // then given its listener.
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", ImageView.class);
    doneView = view;
    // The debouncing listener drops a click arriving before clicks are re-enabled on the main
    // thread, shared across all such listeners, so a double tap cannot run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mColorSeekBar = Utils.findRequiredViewAsType(source, R.id.colorSeekBar, "field 'mColorSeekBar'", ColorSeekBar.class);
    // These four views are bound for clicks only; BTextFrag.onClick maps their ids to showPanel.
    view = Utils.findRequiredView(source, R.id.text, "method 'onClick'");
    textClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColor, "method 'onClick'");
    colorButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFont, "method 'onClick'");
    fontButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShadow, "method 'onClick'");
    shadowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this the fragment's view fields are null and must not be used until the fragment is
    // bound again.
    target.mainLayout = null;
    target.imageView = null;
    target.textlayout = null;
    target.textView = null;
    target.bottomLayout = null;
    target.textSelected = null;
    target.bottomActionButtons = null;
    target.rvFonts = null;
    target.sbShadow = null;
    target.btnDone = null;
    target.btnCancel = null;
    target.mColorSeekBar = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    textClickView.setOnClickListener(null);
    textClickView = null;
    colorButtonView.setOnClickListener(null);
    colorButtonView = null;
    fontButtonView.setOnClickListener(null);
    fontButtonView = null;
    shadowButtonView.setOnClickListener(null);
    shadowButtonView = null;

    this.target = null;
  }
}
