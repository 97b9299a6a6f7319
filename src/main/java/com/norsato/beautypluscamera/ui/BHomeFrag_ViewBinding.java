package com.norsato.beautypluscamera.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;

/**
 * Binds BHomeFrag's parent field and routes four buttons to target.onClick; each view is kept in a
 * field so unbind() can detach its listener.
 */
public class BHomeFrag_ViewBinding<T extends BHomeFrag> implements Unbinder {
  protected T target;

  private View view2131296347;

  private View view2131296358;

  private View view2131296434;

  private View view2131296580;

  public BHomeFrag_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.action_one_photo, "method 'onClick'");
    view2131296347 = view;
    // DebouncingOnClickListener drops a second click that arrives while the previous one is still
    // being handled, so a double tap opens a feature only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_multi_choice, "method 'onClick'");
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_scrap_book, "method 'onClick'");
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_buttonID, "method 'onClick'");
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind() may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parent = null;

    view2131296347.setOnClickListener(null);
    view2131296347 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;

    // Clearing target last lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
