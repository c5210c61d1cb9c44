/*
 * Copies the title bar, list view and grid view found under a root view into the matching fields
 * of a PoetryFragment, and clears those fields again on unbind.
 */
package com.syvolin.story.Fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.story.R;

// Generated code from Butter Knife. Do not modify!
public class PoetryFragment$$ViewBinder<T extends com.syvolin.story.Fragment.PoetryFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id under source and cast to its field's type; a missing id makes
   * findRequiredView throw, naming the quoted field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_listview, "field 'mIdListview'");
    target.mIdListview = finder.castView(view, R.id.id_listview, "field 'mIdListview'");
    view = finder.findRequiredView(source, R.id.id_gridview, "field 'mIdGridview'");
    target.mIdGridview = finder.castView(view, R.id.id_gridview, "field 'mIdGridview'");
  }

  /**
   * Runs from ButterKnife.unbind in onDestroyView, leaving all three fields null.
   */
  @Override public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdListview = null;
    target.mIdGridview = null;
  }
}
