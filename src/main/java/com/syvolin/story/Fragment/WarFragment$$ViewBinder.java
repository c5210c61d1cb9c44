/*
 * Looks up six views of WarFragment's layout by id and stores each in the matching fragment field.
 * It then sends clicks on the id_star view through a debouncing listener to onViewClicked, and
 * unbind sets the same six fields back to null. Each lookup is required, so a layout without one
 * of these ids makes bind fail with a message that names the field.
 */
package com.syvolin.story.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

public class WarFragment$$ViewBinder<T extends com.syvolin.story.Fragment.WarFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_gridview, "field 'mIdGridview'");
    target.mIdGridview = finder.castView(view, R.id.id_gridview, "field 'mIdGridview'");
    view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
    target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
    view = finder.findRequiredView(source, R.id.id_detail, "field 'mIdDetail'");
    target.mIdDetail = finder.castView(view, R.id.id_detail, "field 'mIdDetail'");
    // The same view is stored in mIdStar and given the listener, and DebouncingOnClickListener
    // passes a click on to doClick only when it is not still handling a previous one.
    view = finder.findRequiredView(source, R.id.id_star, "field 'mIdStar' and method 'onViewClicked'");
    target.mIdStar = finder.castView(view, R.id.id_star, "field 'mIdStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.id_show_detail, "field 'mIdShowDetail'");
    target.mIdShowDetail = finder.castView(view, R.id.id_show_detail, "field 'mIdShowDetail'");
  }

  @Override
  public void unbind(T target) {
    // From here on the fragment's view fields are null, so any code that runs later must check
    // them before use.
    target.mIdTitleBar = null;
    target.mIdGridview = null;
    target.mIdImg = null;
    target.mIdDetail = null;
    target.mIdStar = null;
    target.mIdShowDetail = null;
  }
}
