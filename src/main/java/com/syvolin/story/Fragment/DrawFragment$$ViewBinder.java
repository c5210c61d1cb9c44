/*
 * Binds DrawFragment's grid field to the view with id id_gridview in the given source, and clears
 * that field again on unbind.
 */
package com.syvolin.story.Fragment;

import butterknife.ButterKnife;

import com.syvolin.story.R;

public class DrawFragment$$ViewBinder<T extends DrawFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mIdGridview = finder.castView(finder.findRequiredView(source, R.id.id_gridview, "field 'mIdGridview'"), R.id.id_gridview, "field 'mIdGridview'");
    }

    @Override
    public void unbind(T target) {
        target.mIdGridview = null;
    }
}
