/*
 * Connects the views that BookActivity's bound fields name to those fields, and removes the
 * connection again. bind looks up each view by id, casts it to the field's type and stores it on
 * the target. It also routes clicks on the read-aloud view, with debouncing, to the target's
 * onViewClicked. unbind sets the same six fields back to null.
 */
package com.syvolin.story.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

public class BookActivity$$ViewBinder<T extends BookActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_listview, "field 'mIdListview'");
    target.mIdListview = finder.castView(view, R.id.id_listview, "field 'mIdListview'");
    view = finder.findRequiredView(source, R.id.id_title, "field 'mIdTitle'");
    target.mIdTitle = finder.castView(view, R.id.id_title, "field 'mIdTitle'");
    view = finder.findRequiredView(source, R.id.id_detail, "field 'mIdDetail'");
    target.mIdDetail = finder.castView(view, R.id.id_detail, "field 'mIdDetail'");
    view = finder.findRequiredView(source, R.id.id_show_detail, "field 'mIdShowDetail'");
    target.mIdShowDetail = finder.castView(view, R.id.id_show_detail, "field 'mIdShowDetail'");
    // The description passed here names both the field and the click method, so a missing id_tts
    // view is reported against both; findRequiredView fails rather than returning null.
    view = finder.findRequiredView(source, R.id.id_tts, "field 'mIdTts' and method 'onViewClicked'");
    target.mIdTts = finder.castView(view, R.id.id_tts, "field 'mIdTts'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays attached to the view it was set on.
    target.mIdTitleBar = null;
    target.mIdListview = null;
    target.mIdTitle = null;
    target.mIdDetail = null;
    target.mIdShowDetail = null;
    target.mIdTts = null;
  }
}
