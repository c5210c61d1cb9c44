/*
 * Wires MyFragment's eight bound views to its inflated layout and sends all their clicks to one
 * handler. bind finds each view by id in source through the finder, casts it to the field's type
 * and stores it in the matching field of target. It then attaches a listener that passes the
 * clicked view to target.onViewClicked, which tells the views apart by id. unbind clears the same
 * eight fields, so the two are paired: bind once for each inflated view, and unbind when that view
 * goes away.
 */
package com.syvolin.story.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

public class MyFragment$$ViewBinder<T extends MyFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is missing from source; the
        // quoted text names the field and the method in that failure message.
        view = finder.findRequiredView(source, R.id.id_my_zan, "field 'mIdMyZan' and method 'onViewClicked'");
        target.mIdMyZan = finder.castView(view, R.id.id_my_zan, "field 'mIdMyZan'");
        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // main-loop pass has finished, so rapid repeated taps reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_my_feedback, "field 'mIdMyFeedback' and method 'onViewClicked'");
        target.mIdMyFeedback = finder.castView(view, R.id.id_my_feedback, "field 'mIdMyFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_my_down, "field 'mIdMyDown' and method 'onViewClicked'");
        target.mIdMyDown = finder.castView(view, R.id.id_my_down, "field 'mIdMyDown'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // mIdVersion also gets the shared listener, but onViewClicked has no case for this id, so
        // clicks on it do nothing.
        view = finder.findRequiredView(source, R.id.id_version, "field 'mIdVersion' and method 'onViewClicked'");
        target.mIdVersion = finder.castView(view, R.id.id_version, "field 'mIdVersion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_my_edition, "field 'mIdMyEdition' and method 'onViewClicked'");
        target.mIdMyEdition = finder.castView(view, R.id.id_my_edition, "field 'mIdMyEdition'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_my_agreement, "field 'mIdMyAgreement' and method 'onViewClicked'");
        target.mIdMyAgreement = finder.castView(view, R.id.id_my_agreement, "field 'mIdMyAgreement'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_my_secret, "field 'mIdMySecret' and method 'onViewClicked'");
        target.mIdMySecret = finder.castView(view, R.id.id_my_secret, "field 'mIdMySecret'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_edit, "field 'mIdEdit' and method 'onViewClicked'");
        target.mIdEdit = finder.castView(view, R.id.id_edit, "field 'mIdEdit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind set, so the fragment holds no views from a destroyed layout;
        // they stay null until bind runs again.
        target.mIdMyZan = null;
        target.mIdMyFeedback = null;
        target.mIdMyDown = null;
        target.mIdVersion = null;
        target.mIdMyEdition = null;
        target.mIdMyAgreement = null;
        target.mIdMySecret = null;
        target.mIdEdit = null;
    }
}
