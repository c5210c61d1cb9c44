/*
 * Connects StoryModelActivity's fields to its layout. bind finds five required views by id in
 * source and casts each one into its field. It also gives the two voice buttons a click listener
 * that forwards to target.onViewClicked. unbind clears the same five fields so the views can be
 * released while the target lives on.
 */
package com.syvolin.story.Activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syvolin.story.R;

public class StoryModelActivity$$ViewBinder<T extends StoryModelActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView fails with the quoted description when the id is absent from the
        // layout, so every one of these views must exist.
        target.mIdTitleBar = finder.castView(
                finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'")
                , R.id.id_title_bar, "field 'mIdTitleBar'");
        target.mIdImg = finder.castView(
                finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'")
                , R.id.id_img, "field 'mIdImg'");
        target.mIdText = finder.castView(
                finder.findRequiredView(source, R.id.id_text, "field 'mIdText'")
                , R.id.id_text, "field 'mIdText'");
        View view;
        // One lookup serves both the field and its click listener.
        view = finder.findRequiredView(source, R.id.id_voice_stop, "field 'mIdVoiceStop' and method 'onViewClicked'");
        target.mIdVoiceStop = finder.castView(view, R.id.id_voice_stop, "field 'mIdVoiceStop'");
        // DebouncingOnClickListener drops a click that follows the previous one too quickly, so a
        // double tap starts or stops speech only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.id_voice_star, "field 'mIdVoiceStar' and method 'onViewClicked'");
        target.mIdVoiceStar = finder.castView(view, R.id.id_voice_star, "field 'mIdVoiceStar'");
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
        // Only the fields are cleared; the listeners set in bind stay on the views.
        target.mIdTitleBar = null;
        target.mIdImg = null;
        target.mIdText = null;
        target.mIdVoiceStop = null;
        target.mIdVoiceStar = null;
    }
}
