/*
 * Shows one story and reads it aloud. The text comes from intent extras, or from the stored story
 * list at the index in the "num" extra when that extra is given. onCreate starts one of three
 * background tracks at random, starts text-to-speech and makes every character of the text
 * tappable. Speech too long for one part is cut into pieces: the first is spoken at once and the
 * rest are posted on mHandler with fixed delays. The stop button and onDestroy cancel those posts
 * before stopping speech. Tapping a character toasts its pinyin and speaks it slowly.
 */
package com.syvolin.story.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TTSUtil;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

public class StoryModelActivity extends AppCompatActivity
{
    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_img)
    RoundedImageView mIdImg;
    @Bind(R.id.id_text)
    TextView mIdText;
    @Bind(R.id.id_voice_stop)
    Button mIdVoiceStop;
    @Bind(R.id.id_voice_star)
    Button mIdVoiceStar;

    /**
     * Title, Detail and ImgURL are set once in onCreate, and the start button rebuilds the spoken
     * text from Title and Detail.
     */
    private String Title;
    private String Detail;
    private String ImgURL;
    /**
     * Decimal index into the list from searchAll; null or empty means the story comes from the
     * title, detail and imgurl extras instead.
     */
    private String num;
    private List<StoryBean> searchStoryBeanList = new ArrayList<>();
    /** Holds the queued parts of a long story, so stopping can cancel them. */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_model);
        ButterKnife.bind(this);

        num = getIntent().getStringExtra("num");

        // Math.random() lies in [0, 1), so number is 1, 2 or 3, and each value picks one
        // background track.
        int number = (int) (Math.random() * 3 + 1);
        if (number == 1)
        {MediaUtils.start(this, R.raw.light);}
        else if (number == 2)
        {MediaUtils.startURL(this, "http://203.0.113.10:9000/openvideo/story1.mp3");}
        else if (number == 3)
        {MediaUtils.startURL(this, "http://203.0.113.10:9000/openvideo/story2.mp3");}
        else
        {MediaUtils.start(this, R.raw.music);}

        // isEmpty is true for null as well, so a missing "num" extra also takes this branch.
        if (TextUtils.isEmpty(num))
        {
            Title = getIntent().getStringExtra("title");
            Detail = getIntent().getStringExtra("detail");
            ImgURL = getIntent().getStringExtra("imgurl");
            // In this branch the image loads only when a URL was passed; the stored-story branch
            // always loads it.
            if (!TextUtils.isEmpty(ImgURL))
            {Glide.with(this).load(ImgURL).into(mIdImg);}
        }
        else
        {
            searchStoryBeanList = StoryBeanSqlUtil.getInstance().searchAll();
            // num must parse as an integer within the list's size, or parseInt or get throws and
            // the activity fails to start.
            Title = searchStoryBeanList.get(Integer.parseInt(num)).getTitle();
            Detail = searchStoryBeanList.get(Integer.parseInt(num)).getDetail();
            ImgURL = searchStoryBeanList.get(Integer.parseInt(num)).getImg();
            Glide.with(this).load(ImgURL).into(mIdImg);
        }
        mIdTitleBar.setTitle(Title);
        mIdText.setText(Detail);
        // Must come after setText(Detail), because it rebuilds the spans from the text view's
        // current text.
        DetailToPinyin();

        // Long texts are read in several delayed parts
        String total = "。" + Title + "。" + Detail;
        // The "。" before the title and before the detail gives the speech engine a sentence break
        // at each join. Up to 3995 characters the text is spoken in one call.
        if (total.length() <= 3995)
        {
            TTSUtil.startNormal(this, total);
            mIdVoiceStar.setVisibility(View.VISIBLE);
            mIdVoiceStop.setVisibility(View.VISIBLE);
        }
        else if (3990 < total.length() && total.length() < 7990)
        {
            // This branch covers lengths 3996 to 7989. For 5000 characters, voice1 holds the first
            // 3995 and voice2 the remaining 1005, which are posted one second later.
            String voice1 = total.substring(0, 3995);
            String voice2 = total.substring(3995, total.length());
            TTSUtil.startNormal(this, voice1);
            handlerTTS(voice2, 1000);
            // With more than one part both voice buttons are hidden, so no button can stop this
            // reading.
            mIdVoiceStar.setVisibility(View.GONE);
            mIdVoiceStop.setVisibility(View.GONE);
        }
        else
        {
            // Lengths of 7990 or more land here, and voice3 takes everything from index 7990 on
            // with no upper bound. For example, 9000 characters give parts of 3995, 3995 and 1010.
            String voice1 = total.substring(0, 3995);
            String voice2 = total.substring(3995, 7990);
            String voice3 = total.substring(7990, total.length());
            TTSUtil.startNormal(this, voice1);
            handlerTTS(voice2, 1000);
            handlerTTS(voice3, 2000);
            mIdVoiceStar.setVisibility(View.GONE);
            mIdVoiceStop.setVisibility(View.GONE);
        }

        // Back closes the activity. The menu shows a hint that tapping the text shows pinyin, and
        // both dialog buttons do nothing more.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener()
        {
            @Override
            public void onBackClick(View view)
            {
                StoryModelActivity.this.finish();
            }

            @Override
            public void onTitleClick(View view)
            {
            }

            @Override
            public void onMenuClick(View view)
            {
                YYSDK.getInstance().showSure(StoryModelActivity.this, "温馨提示：", "点击文字，可以查看拼音哦！", "取消", "确定", true, true, new OnConfirmListener()
                {
                    @Override
                    public void onConfirm()
                    {
                    }
                }, new OnCancelListener()
                {
                    @Override
                    public void onCancel()
                    {
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pending parts are removed before speech stops, so no delayed part can start speaking
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        TTSUtil.stop();
        MediaUtils.stop();
    }

    @OnClick({R.id.id_voice_stop, R.id.id_voice_star})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.id_voice_stop:
                mIdVoiceStar.setVisibility(View.VISIBLE);
                mIdVoiceStop.setVisibility(View.GONE);
                // Queued parts are cancelled first, and then the part being spoken is stopped.
                mHandler.removeCallbacksAndMessages(null);
                TTSUtil.stop();
                break;
            case R.id.id_voice_star:
                mIdVoiceStar.setVisibility(View.GONE);
                mIdVoiceStop.setVisibility(View.VISIBLE);
                // Same text as in onCreate, but here it is split into halves or thirds using
                // different thresholds.
                String total = "。" + Title + "。" + Detail;
                // Exactly 3990 characters fails both this test and the next one, so it is read in
                // three parts of 1330.
                if (total.length() < 3990)
                {
                    TTSUtil.startNormal(this, total);
                    return;
                }

                if (3990 < total.length() && total.length() < 7990)
                {
                    // For 5001 characters, 5001 / 2 = 2500, so voice1 holds 2500 characters and
                    // voice2 holds 2501.
                    String voice1 = total.substring(0, total.length() / 2);
                    String voice2 = total.substring(total.length() / 2, total.length());
                    TTSUtil.startNormal(this, voice1);
                    handlerTTS(voice2, 1000);
                    return;
                }

                // Integer division gives any remainder to the last part: 9001 characters give
                // parts 3000, 3000 and 3001 long.
                String voice1 = total.substring(0, total.length() / 3);
                String voice2 = total.substring(total.length() / 3, (total.length() / 3) * 2);
                String voice3 = total.substring((total.length() / 3) * 2, total.length());
                TTSUtil.startNormal(this, voice1);
                handlerTTS(voice2, 1000);
                handlerTTS(voice3, 2000);
                break;
            default:
                break;
        }
    }

    /**
     * Each call posts one Runnable on mHandler. time is in milliseconds from this call, not from
     * the end of the previous part, so delays of 1000 and 2000 start parts one and two seconds
     * after the first one began.
     */
    private void handlerTTS(final String voice, int time)
    {
        // The Handler is bound to the main thread's looper. The posted Runnable keeps the activity
        // referenced until it runs or is removed on stop.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                TTSUtil.startLianXu(StoryModelActivity.this, voice);
            }
        }, time);
    }

    /**
     * Wraps every character in its own ClickableSpan so that LinkMovementMethod selects the
     * touched character. The view's click listener then reads that selection to show and speak it.
     */
    private void DetailToPinyin()
    {
        SpannableStringBuilder span = new SpannableStringBuilder(mIdText.getText());
        for (int i = 0; i < span.length(); i++)
        {
            ClickableSpan clickableSpan = new ClickableSpan()
            {
                @Override
                public void updateDrawState(TextPaint ds)
                {
                    super.updateDrawState(ds);
                    // Spans are drawn in blue without an underline; their onClick is empty because
                    // the view listener below handles the tap.
                    ds.setColor(0xFF4E6EF2);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget)
                {

                }
            };
            span.setSpan(clickableSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mIdText.setText(span, TextView.BufferType.SPANNABLE);
        mIdText.setMovementMethod(LinkMovementMethod.getInstance());
        mIdText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TextView tv = (TextView) v;
                // A tap that selects nothing, e.g. on an empty story, shows nothing.
                if (tv.getSelectionStart() < 0)
                {
                    return;
                }
                CharSequence str = tv.getText().subSequence(tv.getSelectionStart(), tv.getSelectionEnd());
                // format strips punctuation, so tapping a punctuation mark leaves an empty word
                // and nothing happens.
                String word = format(str.toString().trim());
                if (!TextUtils.isEmpty(word))
                {
                    String pinyin = Bopomofo4j.pinyin(word, 0, false, false, null);
                    // The toast shows the word and its pinyin joined by a full-width colon, and
                    // then the word is spoken slowly.
                    YYSDK.toast(YYSDK.YToastEnum.success, word + "：" + pinyin);
                    TTSUtil.startSlow(StoryModelActivity.this, word);
                }
            }
        });
    }

    /**
     * Removes every character in the class: line breaks, ASCII and full-width punctuation, the
     * space, and also the letters a, m and p, which sit inside the class too. For example, "好，"
     * becomes "好".
     */
    public static String format(String str)
    {
        str = str.replaceAll("[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        return str;
    }
}
