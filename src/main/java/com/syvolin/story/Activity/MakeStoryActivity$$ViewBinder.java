/*
 * Connects each view of the story-editing layout to its field on a MakeStoryActivity and sends
 * clicks on most of them to that activity's single onViewClicked handler. bind finds each view by
 * id with findRequiredView, then castView converts it to the field's type; the quoted strings name
 * the field and method for error messages. bind must run before the activity touches any of these
 * fields, and unbind sets the same fields back to null afterwards.
 */
package com.syvolin.story.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

/**
 * The type parameter lets the same binding serve MakeStoryActivity or any subclass, since it only
 * reads and writes fields declared on MakeStoryActivity.
 */
public class MakeStoryActivity$$ViewBinder<T extends MakeStoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is whatever the activity passed to ButterKnife.bind, and the finder searches its
   * view hierarchy. The single local view is reused for each id, and the listener for a view is
   * set right after that view's field is assigned. The target is final so every anonymous listener
   * below can capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The title bar gets no click listener here because the activity installs its own item
    // listener on it in onCreate.
    view = finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'");
    target.mIdTitleBar = finder.castView(view, R.id.id_title_bar, "field 'mIdTitleBar'");
    view = finder.findRequiredView(source, R.id.id_title, "field 'mIdTitle' and method 'onViewClicked'");
    target.mIdTitle = finder.castView(view, R.id.id_title, "field 'mIdTitle'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed on unchanged, and onViewClicked chooses its action from that
        // view's id.
        target.onViewClicked(p0);
      }
    });
    // The body field is bound without a listener; the activity reads and edits its text directly.
    view = finder.findRequiredView(source, R.id.id_detail, "field 'mIdDetail'");
    target.mIdDetail = finder.castView(view, R.id.id_detail, "field 'mIdDetail'");
    view = finder.findRequiredView(source, R.id.id_close, "field 'mIdClose' and method 'onViewClicked'");
    target.mIdClose = finder.castView(view, R.id.id_close, "field 'mIdClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_visible, "field 'mIdVisible' and method 'onViewClicked'");
    target.mIdVisible = finder.castView(view, R.id.id_visible, "field 'mIdVisible'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_enter_left, "field 'mIdEnterLeft' and method 'onViewClicked'");
    target.mIdEnterLeft = finder.castView(view, R.id.id_enter_left, "field 'mIdEnterLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_enter_up, "field 'mIdEnterUp' and method 'onViewClicked'");
    target.mIdEnterUp = finder.castView(view, R.id.id_enter_up, "field 'mIdEnterUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_get_focus, "field 'mIdGetFocus' and method 'onViewClicked'");
    target.mIdGetFocus = finder.castView(view, R.id.id_get_focus, "field 'mIdGetFocus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_point, "field 'mIdPoint' and method 'onViewClicked'");
    target.mIdPoint = finder.castView(view, R.id.id_point, "field 'mIdPoint'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_one, "field 'mIdOne' and method 'onViewClicked'");
    target.mIdOne = finder.castView(view, R.id.id_one, "field 'mIdOne'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_three, "field 'mIdThree' and method 'onViewClicked'");
    target.mIdThree = finder.castView(view, R.id.id_three, "field 'mIdThree'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_ocr, "field 'mIdOcr' and method 'onViewClicked'");
    target.mIdOcr = finder.castView(view, R.id.id_ocr, "field 'mIdOcr'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_clear, "field 'mIdClear' and method 'onViewClicked'");
    target.mIdClear = finder.castView(view, R.id.id_clear, "field 'mIdClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_history, "field 'mIdHistory' and method 'onViewClicked'");
    target.mIdHistory = finder.castView(view, R.id.id_history, "field 'mIdHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_save, "field 'mIdSave' and method 'onViewClicked'");
    target.mIdSave = finder.castView(view, R.id.id_save, "field 'mIdSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The insert panel has no click handler of its own; the activity only shows or hides it from
    // other buttons.
    view = finder.findRequiredView(source, R.id.id_insert, "field 'mIdInsert'");
    target.mIdInsert = finder.castView(view, R.id.id_insert, "field 'mIdInsert'");
    view = finder.findRequiredView(source, R.id.id_img, "field 'mIdImg' and method 'onViewClicked'");
    target.mIdImg = finder.castView(view, R.id.id_img, "field 'mIdImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_gone, "field 'mIdGone' and method 'onViewClicked'");
    target.mIdGone = finder.castView(view, R.id.id_gone, "field 'mIdGone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The image panel is also bound without a listener; its visibility is driven by the id_gone,
    // id_enter_up and id_ocr clicks.
    view = finder.findRequiredView(source, R.id.id_showImg, "field 'mIdShowImg'");
    target.mIdShowImg = finder.castView(view, R.id.id_showImg, "field 'mIdShowImg'");
    view = finder.findRequiredView(source, R.id.id_star, "field 'mIdStar' and method 'onViewClicked'");
    target.mIdStar = finder.castView(view, R.id.id_star, "field 'mIdStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls every field assigned in bind. The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mIdTitleBar = null;
    target.mIdTitle = null;
    target.mIdDetail = null;
    target.mIdClose = null;
    target.mIdVisible = null;
    target.mIdEnterLeft = null;
    target.mIdEnterUp = null;
    target.mIdGetFocus = null;
    target.mIdPoint = null;
    target.mIdOne = null;
    target.mIdThree = null;
    target.mIdOcr = null;
    target.mIdClear = null;
    target.mIdHistory = null;
    target.mIdSave = null;
    target.mIdInsert = null;
    target.mIdImg = null;
    target.mIdGone = null;
    target.mIdShowImg = null;
    target.mIdStar = null;
  }
}
