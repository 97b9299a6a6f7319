package com.norsato.beautypluscamera.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;

/**
 * Binds the BGalleryFragment grid and its empty-state text. Unbind is allowed only once.
 */
public class BGalleryFragment_ViewBinding<T extends BGalleryFragment> implements Unbinder {
  protected T target;

  public BGalleryFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.gallery_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.txtEmpty = Utils.findRequiredViewAsType(source, R.id.fragment_gallery_txt_empty, "field 'txtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtEmpty = null;
  }
}
