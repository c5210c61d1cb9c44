/*
 * Binds EditFragment's title bar and list fields to their views by id; findRequiredView fails if
 * either view is missing. Unbind nulls both fields so the fragment no longer holds those views.
 */
package com.syvolin.story.Fragment;

import butterknife.ButterKnife;

import com.syvolin.story.R;

public class EditFragment$$ViewBinder<T extends EditFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mIdTitleBar = finder.castView(finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'"), R.id.id_title_bar, "field 'mIdTitleBar'");
        target.mIdListview = finder.castView(finder.findRequiredView(source, R.id.id_listview, "field 'mIdListview'"), R.id.id_listview, "field 'mIdListview'");
    }

    @Override
    public void unbind(T target) {
        target.mIdTitleBar = null;
        target.mIdListview = null;
    }
}
