/*
 * Holds the view bindings for BHomeFrag. The constructor looks up the parent layout and four
 * clickable views in the inflated layout, and gives each clickable view a debouncing listener that
 * forwards to BHomeFrag.onClick. unbind undoes all of this. The constructor runs from
 * ButterKnife.bind inside onCreateView, so the fragment's fields are set before its views are
 * used.
 */
package com.norsato.beautypluscamera.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsato.beautypluscamera.R;

public class BHomeFrag_ViewBinding<T extends BHomeFrag> implements Unbinder {
  protected T target;

  private View viewActionOnePhoto;

  private View viewActionMultiChoice;

  private View viewActionScrapBook;

  private View viewSettingButton;

  public BHomeFrag_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw IllegalStateException, naming the field or
    // method, when an id is missing from the layout. A layout that lacks any of these ids
    // therefore fails at bind time rather than on the first click.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.action_one_photo, "method 'onClick'");
    viewActionOnePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_multi_choice, "method 'onClick'");
    viewActionMultiChoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_scrap_book, "method 'onClick'");
    viewActionScrapBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Setting_buttonID, "method 'onClick'");
    viewSettingButton = view;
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
    // A second call throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parent = null;

    viewActionOnePhoto.setOnClickListener(null);
    viewActionOnePhoto = null;
    viewActionMultiChoice.setOnClickListener(null);
    viewActionMultiChoice = null;
    viewActionScrapBook.setOnClickListener(null);
    viewActionScrapBook = null;
    viewSettingButton.setOnClickListener(null);
    viewSettingButton = null;

    this.target = null;
  }
}
