/*
 * Connects the picture-book story screen to its layout. bind looks up each of ten views by id and
 * stores it in the matching activity field. For the seven tappable controls it also installs a
 * click listener that forwards to the activity's single onViewClicked handler, which tells them
 * apart by view id. unbind sets the same ten fields back to null. bind must run before the
 * activity touches any of these fields.
 */
package com.syvolin.story.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

/**
 * The type parameter lets one binder fill the activity or any subclass of it.
 */
public class DrawBookModelActivity$$ViewBinder<T extends DrawBookModelActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final so the anonymous click listeners below can capture it; the single local view
   * variable is reused for every lookup.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and the quoted text names the
    // field in that error, so a removed or renamed view stops binding here instead of surfacing
    // later as a null field.
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'");
    target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
    view = finder.findRequiredView(source, R.id.id_music1, "field 'mIdMusic1' and method 'onViewClicked'");
    target.mIdMusic1 = finder.castView(view, R.id.id_music1, "field 'mIdMusic1'");
    // DebouncingOnClickListener filters rapid repeat taps before calling doClick, so a quick
    // double tap on a control reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_music2, "field 'mIdMusic2' and method 'onViewClicked'");
    target.mIdMusic2 = finder.castView(view, R.id.id_music2, "field 'mIdMusic2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_up, "field 'mIdUp' and method 'onViewClicked'");
    target.mIdUp = finder.castView(view, R.id.id_up, "field 'mIdUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_paly, "field 'mIdPaly' and method 'onViewClicked'");
    target.mIdPaly = finder.castView(view, R.id.id_paly, "field 'mIdPaly'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_stop, "field 'mIdStop' and method 'onViewClicked'");
    target.mIdStop = finder.castView(view, R.id.id_stop, "field 'mIdStop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_next, "field 'mIdNext' and method 'onViewClicked'");
    target.mIdNext = finder.castView(view, R.id.id_next, "field 'mIdNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_list, "field 'mIdList' and method 'onViewClicked'");
    target.mIdList = finder.castView(view, R.id.id_list, "field 'mIdList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text view gets no listener; the activity only fills it with story text.
    view = finder.findRequiredView(source, R.id.id_text, "field 'mIdText'");
    target.mIdText = finder.castView(view, R.id.id_text, "field 'mIdText'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views; the listeners already set
    // on the views are not removed here.
    target.mIdTitleBar = null;
    target.mIdImg = null;
    target.mIdMusic1 = null;
    target.mIdMusic2 = null;
    target.mIdUp = null;
    target.mIdPaly = null;
    target.mIdStop = null;
    target.mIdNext = null;
    target.mIdList = null;
    target.mIdText = null;
  }
}
