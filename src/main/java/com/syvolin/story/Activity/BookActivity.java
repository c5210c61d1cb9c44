/*
 * Shows a book's chapters as a list and switches to a single chapter's text in the same screen,
 * with the Type field recording which mode is active. Tapping a chapter checks an ad record for
 * the book and either opens the text or offers an ad that unlocks it. ShowDetail fills the text,
 * turns every character into a tappable span that toasts its pinyin, and stores the title and text
 * that the read-aloud button hands to TTSUtil. Back music runs from onCreate and is toggled by the
 * title-bar menu icon; queued speech chunks live on one Handler so Back, stop and onDestroy can
 * cancel them together.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.BookStoreBean;
import com.syvolin.story.Bean.SQL.BookStoreBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TTSUtil;
import com.syvolin.story.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.List;

public class BookActivity extends AppCompatActivity {

    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_listview)
    ListView mIdListview;
    @Bind(R.id.id_title)
    TextView mIdTitle;
    @Bind(R.id.id_detail)
    TextView mIdDetail;
    @Bind(R.id.id_show_detail)
    ScrollView mIdShowDetail;
    @Bind(R.id.id_tts)
    TextView mIdTts;
    /**
     * Taken from the "bookName" extra; it is the title, the key for the chapter query and the key
     * for ad records.
     */
    private String BookName;
    private String TitleTTS;
    private String DetailTTS;

    /**
     * Starts true because onCreate starts the music; the menu click flips it together with
     * pause/resume.
     */
    private boolean music = true;
    /**
     * True from the moment speech is queued until the user stops it or leaves text mode; the
     * button label follows it.
     */
    private boolean tts = false;
    /**
     * Mode flag: "章节列表" while the list shows, "章节正文" once ShowDetail has run; onBackClick branches
     * on it.
     */
    private String Type = "章节列表";
    /**
     * Latest ad record for this book, reloaded in onResume; a record written after an ad is only
     * seen here after the next reload.
     */
    private ADBean adBean;
    /** Holds the queued parts of a long chapter, so stopping can cancel them. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        // Fills the @Bind fields through the generated ViewBinder, so it must precede every use of
        // those views below.
        ButterKnife.bind(this);


        BookName = getIntent().getStringExtra("bookName");
        mIdTitleBar.setTitle(BookName);

        mIdShowDetail.setVisibility(View.GONE);
        mIdTts.setVisibility(View.GONE);
        // The list mode shows no menu icon; the music icon appears only when ShowDetail switches
        // to text mode.
        mIdTitleBar.setImgMenu(R.drawable.emty);
        MediaUtils.start(this, R.raw.music);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // In list mode Back leaves the screen and stops music and speech; in text mode it
                // returns to the list and ends the reading.
                if (Type.equals("章节列表")) {
                    finish();
                    MediaUtils.stop();
                    TTSUtil.stop();
                } else {
                    Type = "章节列表";
                    mIdTitleBar.setTitle(BookName);
                    mIdListview.setVisibility(View.VISIBLE);
                    mIdShowDetail.setVisibility(View.GONE);
                    mIdTts.setVisibility(View.GONE);
                    mIdTitleBar.setImgMenu(R.drawable.emty);
                    // Pending chunk callbacks are dropped before stopping, so a queued chunk
                    // cannot restart speech afterwards.
                    handler.removeCallbacksAndMessages(null);
                    TTSUtil.stop();
                    tts = false;
                    mIdTts.setText("开始朗读");
                }

            }

            @Override
            public void onMenuClick(View v) {
                // Icon shows the action's state: music when paused, music1 when playing, matching
                // the choice in ShowDetail.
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


        List<BookStoreBean> bookStoreBeanList = BookStoreBeanSqlUtil.getInstance().searchBookList(BookName);
        MyAdapter myAdapter = new MyAdapter(bookStoreBeanList);
        mIdListview.setAdapter(myAdapter);

    }


    /**
     * Reading ends with the screen, whichever way it is left. The music is left to the screen
     * below, which starts its own track when it comes back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the queued chunks first keeps a delayed startLianXu from running after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        TTSUtil.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume so the ad check in the row click uses the newest stored record.
        adBean = ADBeanSqlUtil.getInstance().searchOne(BookName);
    }


    /**
     * getView reads rows straight from the list, so getItem and getItemId are not relied on here.
     */
    private class MyAdapter extends BaseAdapter {

        List<BookStoreBean> bookStoreBeanList;

        public MyAdapter(List<BookStoreBean> bookStoreBeanList) {
            this.bookStoreBeanList = bookStoreBeanList;
        }


        @Override
        public int getCount() {
            return bookStoreBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, and its click handler captures this position's title and
            // text as finals.
            View itemView = View.inflate(BookActivity.this, R.layout.item_booklist, null);

            final BookStoreBean bookStoreBean = bookStoreBeanList.get(position);

            TextView mIdTitle = (TextView) itemView.findViewById(R.id.id_title);
            ImageView mIdImg = (ImageView) itemView.findViewById(R.id.id_img);

            final String Title = bookStoreBean.getTitle();
            final String Detail = bookStoreBean.getDetail();


            mIdTitle.setText(Title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An ad watched today unlocks the chapters until the date changes
                    if (ADSDK.isCheck) {
                        ShowDetail(Title, Detail);
                    } else {
                        if (adBean == null) {
                            ShowAD(Title, Detail);
                        } else {
                            // Only the first 11 characters of both times are compared, so two
                            // records count as the same period when those prefixes match.
                            String time = TimeUtils.getTimeThree().substring(0, 11);
                            if (adBean.time.substring(0, 11).equals(time)) {
                                ShowDetail(Title, Detail);
                            } else {
                                ShowAD(Title, Detail);
                            }
                        }
                    }

                }
            });

            return itemView;
        }

    }

    /**
     * Asks for confirmation; on confirm it toasts, waits 1000 ms through HandlerUtil, then shows
     * the ad. Cancel leaves the list as it is.
     */
    private void ShowAD(final String title, final String detail) {
        YYSDK.getInstance().showSure(this, "会员权益",
                "1.开通会员，畅享广告免扰模式！\n" +
                        "2.观看广告，免费获取全部故事！",
                "取消", "免费畅听",
                true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");

                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean isFinish) {
                                ADSDK.getInstance().showAD(BookActivity.this, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean isFinish) {
                                        // Runs whatever isFinish is: the chapter opens and a new
                                        // record with the current time is stored for this book.
                                        ShowDetail(title, detail);

                                        String time = TimeUtils.getTimeThree();

                                        ADBean adBean = new ADBean(null, BookName, time);

                                        ADBeanSqlUtil.getInstance().add(adBean);
                                    }
                                });

                            }
                        });

                    }
                }, new OnCancelListener() {
                    // Declining does nothing, so the list stays shown and the chapter stays
                    // locked.
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Switching to text mode shows the music icon for the current music state, and TitleTTS and
     * DetailTTS are set here for the read-aloud button.
     */
    private void ShowDetail(String title, String detail) {
        Type = "章节正文";
        mIdListview.setVisibility(View.GONE);
        mIdShowDetail.setVisibility(View.VISIBLE);
        mIdTts.setVisibility(View.VISIBLE);
        mIdTitleBar.setImgMenu(music ? R.drawable.music1 : R.drawable.music);

        mIdTitle.setText(title);
        mIdDetail.setText(detail);

        // Reads the text back from mIdDetail, so it must follow the setText above.
        DetailToPinyin();

        // These two fields are what onViewClicked speaks; before the first ShowDetail they are
        // unset.
        TitleTTS = title;
        DetailTTS = detail;


    }

    private void DetailToPinyin() {
        SpannableStringBuilder style = new SpannableStringBuilder(mIdDetail.getText().toString());
        // Each character gets its own clickable span so a tap selects a single character
        for (int i = 0; i < style.length(); ) {

            // Arguments evaluate left to right, so the span covers [i, i+1) and ++i advances the
            // loop; for "你好" spans are 0–1 and 1–2.
            style.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff4E6EF2);
                    ds.setUnderlineText(false);
                }

                // Left empty; the TextView's own click listener below does the pinyin lookup from
                // the selection.
                @Override
                public void onClick(View view) {
                }
            }, i, ++i, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        mIdDetail.setText(style, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the spans get no touches and no selection, and the listener
        // below would find nothing.
        mIdDetail.setMovementMethod(LinkMovementMethod.getInstance());
        mIdDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // LinkMovementMethod selects the touched span, so the selection is the tapped
                // character. A tap that selects nothing, e.g. on an empty chapter, shows nothing.
                if (textView.getSelectionStart() < 0) {
                    return;
                }
                String charSequence = textView.getText().subSequence(
                        textView.getSelectionStart(), textView.getSelectionEnd())
                        .toString();
                // Punctuation and spaces are stripped, so tapping one yields an empty string and
                // no toast.
                charSequence = format(charSequence.trim());

                if (!TextUtils.isEmpty(charSequence)) {
                    String result = Bopomofo4j.pinyin(charSequence, 0, false, false, null);
                    YYSDK.toast(YYSDK.YToastEnum.success, charSequence + "：" + result);
                }
            }
        });

    }

    @OnClick(R.id.id_tts)
    public void onViewClicked() {
        // Stopping drops queued chunks before halting the engine, the same order as in
        // onBackClick.
        if (tts) {
            handler.removeCallbacksAndMessages(null);
            TTSUtil.stop();
            tts = false;
            mIdTts.setText("开始朗读");
        } else {
            // Long texts are handed to the TTS engine in several chunks
            if (DetailTTS.length() < 3900) {
                TTSUtil.startNormal(BookActivity.this, TitleTTS + "。" + DetailTTS);
            } else {
                if (DetailTTS.length() < 7990) {
                    // For example, a 5000-character text is spoken as two halves of 2500
                    // characters; the second is queued with startLianXu after 1000 ms.
                    final String T1 = DetailTTS.substring(0, DetailTTS.length() / 2);
                    final String T2 = DetailTTS.substring(DetailTTS.length() / 2, DetailTTS.length());
                    TTSUtil.startNormal(BookActivity.this, T1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TTSUtil.startLianXu(BookActivity.this, T2);
                        }
                    }, 1000);
                } else {
                    // For a 9000-character text: 0–3995 now, 3995–7990 after 1000 ms, 7990–9000
                    // after 2000 ms, each later part via startLianXu.
                    final String T1 = DetailTTS.substring(0, 3995);
                    final String T2 = DetailTTS.substring(3995, 7990);
                    final String T3 = DetailTTS.substring(7990, DetailTTS.length());

                    TTSUtil.startNormal(BookActivity.this, T1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TTSUtil.startLianXu(BookActivity.this, T2);
                        }
                    }, 1000);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TTSUtil.startLianXu(BookActivity.this, T3);
                        }
                    }, 2000);
                }
            }
            // Set as soon as speech is queued; it is not cleared when speech ends on its own, so
            // the next tap then takes the stop branch.
            tts = true;
            mIdTts.setText("停止朗读");

        }

    }


    /**
     * Removes every character in the class: line breaks, spaces, common ASCII punctuation and
     * full-width punctuation such as ，。？！【】. "你。" becomes "你".
     */
    public static String format(String str) {
        str = str.replaceAll("[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        return str;
    }

}
