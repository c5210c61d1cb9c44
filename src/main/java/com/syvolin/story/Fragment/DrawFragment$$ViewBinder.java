package com.syvolin.story.Fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.syvolin.story.R;

/**
 * Binds mIdGridview to R.id.id_gridview. findRequiredView fails when the layout lacks that id.
 */
public class DrawFragment$$ViewBinder<T extends DrawFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mIdGridview = (GridView)finder.castView((View)finder.findRequiredView(source, R.id.id_gridview, "field 'mIdGridview'"), R.id.id_gridview, "field \'mIdGridview\'");
    }

    @Override
    public void unbind(T target) {
        target.mIdGridview = null;
    }
}
