/*
 * Generated ButterKnife binder for PoetryActivity: bind looks up each view by id in source, casts
 * it to the field's type and stores it on the target, and routes clicks on the read-aloud view to
 * onViewClicked; unbind sets the fields back to null.
 */
package com.syvolin.story.Activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class PoetryActivity$$ViewBinder<T extends PoetryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent from the layout, so
    // every bound id must exist.
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_author, "field 'mIdAuthor'");
    target.mIdAuthor = finder.castView(view, R.id.id_author, "field 'mIdAuthor'");
    view = finder.findRequiredView(source, R.id.id_detail, "field 'mIdDetail'");
    target.mIdDetail = finder.castView(view, R.id.id_detail, "field 'mIdDetail'");
    view = finder.findRequiredView(source, R.id.id_tts, "field 'mIdTts' and method 'onViewClicked'");
    target.mIdTts = finder.castView(view, R.id.id_tts, "field 'mIdTts'");
    // DebouncingOnClickListener drops clicks that arrive too soon after an earlier one, so a quick
    // double tap toggles speech only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdAuthor = null;
    target.mIdDetail = null;
    target.mIdTts = null;
  }
}
