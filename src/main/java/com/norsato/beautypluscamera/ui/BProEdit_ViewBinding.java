/*
 * Binds five views of the pro-edit fragment's layout to its fields and clears them again on
 * unbind. The constructor stores target for unbind(), which nulls that stored reference before
 * clearing the fields, so a second unbind() throws IllegalStateException instead of clearing
 * twice.
 */
package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;
import com.norsato.magicfilter.widget.MagicImageView;

public class BProEdit_ViewBinding<T extends BProEdit> implements Unbinder {
  protected T target;

  public BProEdit_ViewBinding(T target, View source) {
    this.target = target;

    target.magicImageView = Utils.findRequiredViewAsType(source, R.id.magicImageView, "field 'magicImageView'", MagicImageView.class);
    target.textnew = Utils.findRequiredViewAsType(source, R.id.textnew, "field 'textnew'", TextView.class);
    target.liststicker = Utils.findRequiredViewAsType(source, R.id.liststicker, "field 'liststicker'", RelativeLayout.class);
    target.rvFilters = Utils.findRequiredViewAsType(source, R.id.rvFilters, "field 'rvFilters'", RecyclerView.class);
    // imgCompare is untyped, so any view class with this id is accepted without a cast.
    target.imgCompare = Utils.findRequiredView(source, R.id.imgCompare, "field 'imgCompare'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes the check above fail on any later unbind() call.
    this.target = null;

    target.magicImageView = null;
    target.textnew = null;
    target.liststicker = null;
    target.rvFilters = null;
    target.imgCompare = null;
  }
}
