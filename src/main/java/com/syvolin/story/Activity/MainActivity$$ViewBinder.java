/*
 * Binds the main screen's fragment container and bottom navigation bar to the activity's fields by
 * id in bind, and clears both fields in unbind; findRequiredView fails if either id is missing
 * from the layout.
 */
package com.syvolin.story.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.syvolin.story.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_main_framelayout, "field 'mIdMainFramelayout'");
    target.mIdMainFramelayout = finder.castView(view, R.id.id_main_framelayout, "field 'mIdMainFramelayout'");
    view = finder.findRequiredView(source, R.id.navigation, "field 'mNavigation'");
    target.mNavigation = finder.castView(view, R.id.navigation, "field 'mNavigation'");
  }

  @Override
  public void unbind(T target) {
    target.mIdMainFramelayout = null;
    target.mNavigation = null;
  }
}
