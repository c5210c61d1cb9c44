/*
 * Shows one poem taken from the launching Intent, plays background music and, 2000 ms later, reads
 * the title, author and text aloud. The title bar menu toggles the music and the read-aloud view
 * toggles speech, each tracked by a boolean that chooses between stopping and restarting. Every
 * character of the poem becomes its own tappable span, and a tap shows that character's pinyin in
 * a toast.
 */
package com.syvolin.story.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TTSUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

public class PoetryActivity extends AppCompatActivity {

    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_author)
    TextView mIdAuthor;
    @Bind(R.id.id_detail)
    TextView mIdDetail;
    @Bind(R.id.id_tts)
    TextView mIdTts;


    /**
     * True while the music is meant to be playing; onMenuClick flips it and swaps the menu icon to
     * match.
     */
    private boolean music = true;
    private String Title;
    private String Detail;
    private String Author;
    /**
     * Starts true while speech is only scheduled, so the first tap on the read-aloud view stops it
     * and shows the start label.
     */
    private boolean tts = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry);
        ButterKnife.bind(this);

        Title = getIntent().getStringExtra("title");
        Author = getIntent().getStringExtra("author");
        Detail = getIntent().getStringExtra("detail");

        mIdTitleBar.setTitle(Title);
        mIdAuthor.setText(Author);
        mIdDetail.setText(Detail);
        // Must run after the poem text is set, because it rebuilds the spans from the TextView's
        // current text.
        DetailToPinyin();
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {
                if (music) {
                    MediaUtils.pause();
                    music = false;
                    mIdTitleBar.setImgMenu(R.drawable.music);
                } else {
                    MediaUtils.resume();
                    music = true;
                    mIdTitleBar.setImgMenu(R.drawable.music1);
                }
            }
        });

        MediaUtils.start(this, R.raw.music);
        HandlerUtil.start(2000, new HandlerUtil.OnTimeResult() {
            @Override
            public void result(boolean result) {
                // Title, author and poem are joined with a full-width full stop into one
                // utterance; onViewClicked builds the same string when speech is restarted.
                TTSUtil.startNormal(PoetryActivity.this, Title + "。" + Author + "。" + Detail);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Music, speech and a reading not yet started are all stopped here, or they keep playing
        // after the screen closes.
        HandlerUtil.stop();
        MediaUtils.stop();
        TTSUtil.stop();
    }

    @OnClick(R.id.id_tts)
    public void onViewClicked() {
        if (tts){
            // Also cancels the reading that onCreate schedules, if it has not started yet.
            HandlerUtil.stop();
            TTSUtil.stop();
            tts = false;
            mIdTts.setText("开始朗读");
        }else {
            TTSUtil.startNormal(this,Title + "。" + Author + "。" + Detail);
            tts = true;
            mIdTts.setText("停止朗读");
        }
    }


    /*
    * 为每个字设置点击，点击时提示所选文字的拼音
    *
    * */
    private void DetailToPinyin() {

        SpannableStringBuilder ssb = new SpannableStringBuilder(mIdDetail.getText().toString());
        // The loop has no update clause: the setSpan call below advances i.
        for (int i = 0; i < ssb.length(); ) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff4e6ef2);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {

                }
            };
            // Java evaluates arguments left to right, so start is i and end is i+1 after the
            // increment; for a two-character text the spans cover [0,1) and [1,2), one per
            // character.
            ssb.setSpan(clickableSpan, i, ++i, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mIdDetail.setText(ssb, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod delivers taps to the ClickableSpans and, on touch down, selects the
        // touched span's range, which is how the click listener below finds the single tapped
        // character.
        mIdDetail.setMovementMethod(LinkMovementMethod.getInstance());
        mIdDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView txt = (TextView) v;
                int start = txt.getSelectionStart();
                int end = txt.getSelectionEnd();
                // A tap that selects nothing, e.g. on an empty poem, shows nothing.
                if (start < 0) return;
                // With one-character spans this is the tapped character; format then strips
                // punctuation and line breaks, so tapping a comma leaves an empty string and
                // returns early.
                String text = txt.getText().subSequence(start, end).toString();
                if (text != null) text = format(text.trim());
                if (TextUtils.isEmpty(text)) return;
                String str = Bopomofo4j.pinyin(text, 0, false, false, null);
                YYSDK.toast(YYSDK.YToastEnum.success, text + "：" + str);
            }
        });
    }

    /**
     * 去除换行、特殊字符及中英文标点
     */
    public static String format(String str) {
        // Deletes every character listed in the bracket class wherever it occurs, e.g. "春，"
        // becomes "春"; characters outside the class, such as Chinese ideographs, pass through.
        return str.replaceAll("[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
    }

}
