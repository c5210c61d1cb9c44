/*
 * Connects ClassicalFragment's four image tiles to the inflated view. bind finds each required
 * view by id in source, stores it in its field and gives it a click listener that forwards to
 * target.onViewClicked, which tells the tiles apart by id. unbind clears the four fields.
 */
package com.syvolin.story.Fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

public class ClassicalFragment$$ViewBinder<T extends ClassicalFragment> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // The views are looked up in a different order from the field declarations, but each
        // lookup is independent, so the order does not matter.
        view = finder.findRequiredView(source, R.id.id_two, "field 'mIdTwo' and method 'onViewClicked'");
        target.mIdTwo = finder.castView(view, R.id.id_two, "field 'mIdTwo'");
        // The debouncing listener ignores a click that arrives too soon after the last one, so a
        // double tap opens only one screen or one dialog.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_four, "field 'mIdFour' and method 'onViewClicked'");
        target.mIdFour = finder.castView(view, R.id.id_four, "field 'mIdFour'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_one, "field 'mIdOne' and method 'onViewClicked'");
        target.mIdOne = finder.castView(view, R.id.id_one, "field 'mIdOne'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_three, "field 'mIdThree' and method 'onViewClicked'");
        target.mIdThree = finder.castView(view, R.id.id_three, "field 'mIdThree'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind(T target)
    {
        // Only the references are dropped; the listeners remain on the old views.
        target.mIdTwo = null;
        target.mIdFour = null;
        target.mIdOne = null;
        target.mIdThree = null;
    }
}
