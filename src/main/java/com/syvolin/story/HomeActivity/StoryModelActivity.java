/*
 * Shows one story's image and text, reads it aloud with TTSUtil over background music, and can
 * turn the text into tap-to-hear pinyin. onCreate takes the story from intent extras, or, when a
 * "num" extra is given, from the database list at that index. It then starts a random music track
 * and the speech. Long text is cut into up to three pieces: the first is spoken at once, and the
 * rest are posted to handler at 1000 and 2000 ms, which the stop button and onDestroy clear.
 * Pinyin mode wraps each character in a clickable span and reads the tapped one from the
 * TextView's selection.
 */
package com.syvolin.story.HomeActivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.syvolin.story.AD.ADSDK;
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

public class StoryModelActivity extends AppCompatActivity implements View.OnClickListener{

    TitleBarView             mIdTitleBar;
    RoundedImageView         mIdImg;
    TextView                 mIdText;
    private LinearLayout     mVerticalScrollView;
    Button                   mIdVoiceStar;
    Button                   mIdVoiceStop;

    /**
     * Story fields shared by onCreate, the start button and the pinyin view. The start button
     * rebuilds the spoken text from Title and Detail.
     */
    private String                  Title, Detail, ImgURL;
    /**
     * Index from the "num" extra, kept as a string. When it is empty or absent, the story comes
     * from the other extras.
     */
    private String                  num;
    private List<StoryBean>         searchStoryBeanList =new ArrayList<>();
    /** Holds the queued parts of a long story, so stopping can cancel them. */
    private final Handler           handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_model);
        initView();
        //获取故事序号
        num = getIntent().getStringExtra("num");

        //开始播放轻音乐
        int track = (int) (Math.random() * 3 + 1);
        if (track == 1) {
            MediaUtils.start(StoryModelActivity.this, R.raw.light);
        }else if (track==2){
            MediaUtils.startURL(StoryModelActivity.this,"http://203.0.113.1:9000/openvideo/story1.mp3");
        }else if (track==3){
            MediaUtils.startURL(StoryModelActivity.this,"http://203.0.113.1:9000/openvideo/story2.mp3");
        }else {
            MediaUtils.start(StoryModelActivity.this, R.raw.music);
        }


        // TextUtils.isEmpty treats null as empty, so a missing "num" extra takes this branch,
        // which is the case for StoryActivity.PlayStory.
        if (TextUtils.isEmpty(num)) {
            //获取上个页面的数据
            Title = getIntent().getStringExtra("title");
            Detail = getIntent().getStringExtra("detail");
            ImgURL = getIntent().getStringExtra("imgurl");
            // Skips Glide when no image address was passed.
            if (!TextUtils.isEmpty(ImgURL)) {
                Glide.with(this).load(ImgURL).into(mIdImg);
            }
        } else {
            searchStoryBeanList = StoryBeanSqlUtil.getInstance().searchAll();
            // num is parsed as a zero-based index into the full list from searchAll, which is not
            // filtered by type. For example, "0" gives the first stored story.
            int index = Integer.parseInt(num);
            Title = searchStoryBeanList.get(index).getTitle();
            Detail = searchStoryBeanList.get(index).getDetail();
            ImgURL = searchStoryBeanList.get(index).getImg();

            Glide.with(this).load(ImgURL).into(mIdImg);

        }

        mIdTitleBar.setTitle(Title);
        mIdText.setText(Detail);

        //播放语音
        String s = "。" + Title + "。" + Detail;

        // Text up to 3995 characters is spoken in one call, and the voice buttons are shown.
        // Longer text is split and the pieces are queued. For example, 5000 characters give 0–3995
        // now and the remaining 1005 after 1000 ms.
        if (s.length() <= 3995) {
            TTSUtil.startNormal(StoryModelActivity.this, s);
            mIdVoiceStar.setVisibility(View.VISIBLE);
            mIdVoiceStop.setVisibility(View.VISIBLE);
        } else {
            if (s.length() < 7990) {
                String s1 = s.substring(0, 3995);
                String s2 = s.substring(3995, s.length());
                TTSUtil.startNormal(StoryModelActivity.this, s1);
                handlerTTS(s2, 1000);
                // While the text is split, the start and stop buttons stay hidden, so the queued
                // pieces are cleared only by onDestroy.
                mIdVoiceStar.setVisibility(View.GONE);
                mIdVoiceStop.setVisibility(View.GONE);
            } else {
                // At 7990 characters or more, the third piece takes everything from index 7990 on
                // and is queued at 2000 ms. For example, 9000 characters give pieces of 3995, 3995
                // and 1010.
                String s1 = s.substring(0, 3995);
                String s2 = s.substring(3995, 7990);
                String s3 = s.substring(7990, s.length());
                TTSUtil.startNormal(StoryModelActivity.this, s1);
                handlerTTS(s2, 1000);
                handlerTTS(s3, 2000);
                mIdVoiceStar.setVisibility(View.GONE);
                mIdVoiceStop.setVisibility(View.GONE);
            }
        }

        //广告逻辑
        if (ADSDK.mIsGDT) {
            DetailToPinyin();
            mIdTitleBar.setImgMenu(R.drawable.emty);
        } else {
            mIdTitleBar.setImgMenu(R.drawable.pinyin);
        }

        //顶部标题栏设置
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {

            }
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                // The dialog appears on each menu tap. Confirming shows an ad only when a network
                // is available, and pinyin mode is switched on in the ad callback whatever
                // ADIsClose reports.
                YYSDK.getInstance().showSure(StoryModelActivity.this, "拼音查询", "点击文字，即可查看拼音！您不是会员，广告后即可解锁此功能，是否继续？", "取消", "确定", true, true, new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (isNetworkConnected(StoryModelActivity.this)) {
                                ADSDK.getInstance().showAD(StoryModelActivity.this, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean ADIsClose) {
                                        YYSDK.toast(YYSDK.YToastEnum.success, "拼音查询功能已解锁！");
                                        DetailToPinyin();
                                        mIdTitleBar.setImgMenu(R.drawable.emty);
                                    }
                                });
                            }else {
                                YYSDK.toast(YYSDK.YToastEnum.err, "请检查网络是否连接！");
                            }

                        }
                    },
                    new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    });
            }
        });
    }

    /** Android检查网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise the
        // active network's isAvailable decides.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the queued parts and stops speech and music, so nothing keeps playing after the
        // screen closes.
        handler.removeCallbacksAndMessages(null);
        TTSUtil.stop();
        MediaUtils.stop();
    }

    /**
     * Speaks text after time milliseconds on the current thread's looper. startLianXu is used for
     * the later pieces of split text.
     */
    private void handlerTTS(final String text, int time) {
        // Posts to the handler field, so removeCallbacksAndMessages(null) in the stop button and
        // in onDestroy drops any piece that has not yet run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TTSUtil.startLianXu(StoryModelActivity.this, text);
            }
        }, time);
    }

    /**
     * Rebuilds the current text of mIdText with one ClickableSpan per character. Under
     * LinkMovementMethod, a tap on a span sets the selection to that span's range, which the click
     * listener below then reads.
     */
    private void DetailToPinyin() {
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(mIdText.getText());

        for (int i = 0; i < spanableInfo.length(); i++) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff4E6EF2);//设字体颜色
                    ds.setUnderlineText(false);//设不显示下划线
                }

                @Override
                public void onClick(View v) {

                }
            };
            // Each span covers exactly [i, i+1), so after a tap the selection holds the single
            // character at position i.
            spanableInfo.setSpan(clickableSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        mIdText.setText(spanableInfo, TextView.BufferType.SPANNABLE);
        mIdText.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        mIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView text = (TextView) view;
                // A tap that selects nothing, e.g. on an empty story, shows nothing.
                if (text.getSelectionStart() < 0) {
                    return;
                }
                //str表示当前点击的文本
                CharSequence str = text.getText().subSequence(text.getSelectionStart(), text.getSelectionEnd());
                // Trimming and format strip whitespace and punctuation. A tap on a comma or full
                // stop therefore leaves an empty string, and nothing is shown or spoken.
                String s1 = str.toString().trim();
                String s = format(s1);
                if (!TextUtils.isEmpty(s)) {
                    // The toast shows the character followed by its pinyin, and startSlow speaks
                    // the same character.
                    String pinyin = Bopomofo4j.pinyin(s, 0, false, false, null);
                    YYSDK.toast(YYSDK.YToastEnum.success, s + "：" + pinyin);
                    TTSUtil.startSlow(StoryModelActivity.this, s);
                }
            }
        });
    }

    /**
     * Removes from str every character inside the bracket class, which includes ASCII and
     * full-width punctuation, line breaks and the other listed characters. For example, 你好！
     * becomes 你好.
     */
    public static String format(String str) {
        String regEx = "[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        return str.replaceAll(regEx, "");
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdImg = (RoundedImageView) findViewById(R.id.id_img);
        mIdText = (TextView) findViewById(R.id.id_text);
        mVerticalScrollView= (LinearLayout) findViewById(R.id.verticalScrollView);

        mIdVoiceStar = (Button) findViewById(R.id.id_voice_star);
        mIdVoiceStop = (Button) findViewById(R.id.id_voice_stop);

        mIdVoiceStar.setOnClickListener(this);
        mIdVoiceStop.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_voice_star:
                mIdVoiceStar.setVisibility(View.GONE);
                mIdVoiceStop.setVisibility(View.VISIBLE);
                //播放语音
                String s = "。" + Title + "。" + Detail;
                // The start button splits by its own rule. Text under 3990 characters is spoken
                // whole; from 3991 to 7989 it is cut in half at length/2; otherwise it is cut into
                // thirds. For example, 6001 characters give 3000 and 3001, and 9000 give three
                // pieces of 3000.
                if (s.length() < 3990) {
                    TTSUtil.startNormal(StoryModelActivity.this, s);
                } else {
                    if (s.length() > 3990 && s.length() < 7990) {
                        String s1 = s.substring(0, s.length() / 2);
                        String s2 = s.substring(s.length() / 2, s.length());
                        TTSUtil.startNormal(StoryModelActivity.this, s1);
                        handlerTTS(s2, 1000);
                    } else {
                        String s1 = s.substring(0, s.length() / 3);
                        String s2 = s.substring(s.length() / 3, (s.length() / 3) * 2);
                        String s3 = s.substring((s.length() / 3) * 2, s.length());
                        TTSUtil.startNormal(StoryModelActivity.this, s1);
                        handlerTTS(s2, 1000);
                        handlerTTS(s3, 2000);
                    }
                }
                break;
            case R.id.id_voice_stop:
                // Stopping clears the queued pieces and the current speech but leaves the
                // background music playing; onDestroy stops that.
                mIdVoiceStar.setVisibility(View.VISIBLE);
                mIdVoiceStop.setVisibility(View.GONE);
                handler.removeCallbacksAndMessages(null);
                TTSUtil.stop();
                break;
        }
    }
}
