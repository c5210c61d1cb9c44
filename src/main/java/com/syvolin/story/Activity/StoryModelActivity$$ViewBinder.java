package com.syvolin.story.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.story.R;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class StoryModelActivity$$ViewBinder<T extends StoryModelActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // findRequiredView throws if the layout lacks the id, and castView throws if the view is
        // not of the field's type.
        target.mIdTitleBar = (TitleBarView) finder.castView(
                (View) finder.findRequiredView(source, R.id.id_title_bar, "field 'mIdTitleBar'")
                , R.id.id_title_bar, "field 'mIdTitleBar'");
        target.mIdImg = (RoundedImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.id_img, "field 'mIdImg'")
                , R.id.id_img, "field 'mIdImg'");
        target.mIdText = (TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.id_text, "field 'mIdText'")
                , R.id.id_text, "field 'mIdText'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.id_voice_stop, "field 'mIdVoiceStop' and method 'onViewClicked'");
        target.mIdVoiceStop = (Button) finder.castView(view, R.id.id_voice_stop, "field 'mIdVoiceStop'");
        // Both buttons route to the same onViewClicked, which tells them apart by id. The
        // debouncing listener drops repeated clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onViewClicked(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.id_voice_star, "field 'mIdVoiceStar' and method 'onViewClicked'");
        target.mIdVoiceStar = (Button) finder.castView(view, R.id.id_voice_star, "field 'mIdVoiceStar'");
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
        // Clearing the fields releases the views, so they are not kept alive through the activity.
        target.mIdTitleBar = null;
        target.mIdImg = null;
        target.mIdText = null;
        target.mIdVoiceStop = null;
        target.mIdVoiceStar = null;
    }
}
