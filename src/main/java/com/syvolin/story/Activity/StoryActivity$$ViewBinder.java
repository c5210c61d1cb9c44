/*
 * Generated ButterKnife binder for StoryActivity: bind finds the title bar and the grid view by
 * id, casts them and stores them on the target, failing if either id is missing from the layout;
 * unbind sets both fields back to null.
 */
package com.syvolin.story.Activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class StoryActivity$$ViewBinder<T extends StoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_listview, "field 'mIdListview'");
    target.mIdListview = finder.castView(view, R.id.id_listview, "field 'mIdListview'");
  }

  @Override public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdListview = null;
  }
}
