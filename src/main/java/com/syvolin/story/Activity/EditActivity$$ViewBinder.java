/*
 * Fills the edit screen's title bar and list view fields by id in bind and sets both back to null
 * in unbind; neither view gets a listener here.
 */
package com.syvolin.story.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.story.R;

public class EditActivity$$ViewBinder<T extends EditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_listview, "field 'mIdListview'");
    target.mIdListview = finder.castView(view, R.id.id_listview, "field 'mIdListview'");
  }

  @Override
  public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdListview = null;
  }
}
