package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;

/**
 * Binds the BSubActivity toolbar. Unbind is allowed only once.
 */
public class BSubActivity_ViewBinding<T extends BSubActivity> implements Unbinder {
  protected T target;

  public BSubActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
