/*
 * Shows one book's chapter list, then a single chapter's text, with pinyin on tap and read-aloud.
 * onCreate loads the chapters for the intent's book name into MyAdapter. Tapping a row calls
 * ShowDetail, sometimes after an ad. ShowDetail switches the screen from list mode to body mode,
 * marks every character as clickable and stores the title and text for speech. Type records the
 * current mode and decides what back does. The music and tts flags track the background track and
 * the reading. handler holds the delayed parts of a long chapter so that back, the stop tap and
 * onDestroy can cancel them. onClick needs ShowDetail to have run first, because it reads
 * DetailTTS and the read button stays hidden until then.
 */
package com.syvolin.story.Book;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class BookActivity extends AppCompatActivity implements View.OnClickListener {
    TitleBarView mIdTitleBar;
    ListView mIdListview;
    TextView mIdTitle;
    TextView mIdDetail;
    ScrollView mIdShowDetail;
    TextView mIdTts;
    private String BookName;//书名
    /**
     * True while the background track is meant to be playing; onMenuClick flips it, and ShowDetail
     * picks the menu icon from it.
     */
    private boolean music = true;
    /**
     * Set only by onClick when reading starts; cleared by the stop tap and by back from the
     * chapter text.
     */
    private boolean tts = false;
    /**
     * Holds one of two literals: "章节列表" while the list is shown, or "章节正文" after ShowDetail.
     * onBackClick compares it against the first.
     */
    private String Type = "章节列表";
    /**
     * Copies of the shown chapter's title and body, set at the end of ShowDetail; they stay null
     * until a chapter has been opened.
     */
    private String TitleTTS, DetailTTS;
    /**
     * Reloaded on each onResume for the current book name.
     */
    private ADBean adBean;//广告信息
    /** Holds the queued parts of a long chapter, so stopping can cancel them. */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        initView();


        // The same name serves as the title, as the chapter query key and as the key for the ad
        // record lookup in onResume.
        BookName = getIntent().getStringExtra("bookName");
        mIdTitleBar.setTitle(BookName);


        mIdShowDetail.setVisibility(View.GONE);
        mIdTts.setVisibility(View.GONE);
        // The menu icon is blank in list mode; ShowDetail swaps in the icon that matches the music
        // flag.
        mIdTitleBar.setImgMenu(R.drawable.emty);
        // Background music starts right away and the music flag starts true, so the first menu
        // tap pauses it.
        MediaUtils.start(this, R.raw.music);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // Back only leaves the activity from the list view. From the chapter text it
                // restores the list state that onCreate set up and ends the reading.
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
                    handler.removeCallbacksAndMessages(null);
                    TTSUtil.stop();
                    tts = false;
                    mIdTts.setText("开始朗读");
                }
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // The icon pairing matches ShowDetail: music while paused, music1 while playing.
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

        // Chapters are loaded once per onCreate. The adapter keeps this list as is, and its row
        // count follows the list's size.
        List<BookStoreBean> storyBeanList = BookStoreBeanSqlUtil.getInstance().searchBookList(BookName);
        MyAdapter myAdapter = new MyAdapter(storyBeanList);
        mIdListview.setAdapter(myAdapter);

    }

    /**
     * Reading ends with the screen, whichever way it is left. The music is left to the screen
     * below, which starts its own track when it comes back.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        TTSUtil.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from an ad screen, so it re-reads the record
        // that ShowAD writes for this book.
        adBean = ADBeanSqlUtil.getInstance().searchOne(BookName);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdListview = (ListView) findViewById(R.id.id_listview);
        mIdTitle = (TextView) findViewById(R.id.id_title);
        mIdDetail = (TextView) findViewById(R.id.id_detail);
        mIdShowDetail = (ScrollView) findViewById(R.id.id_show_detail);
        mIdTts = (TextView) findViewById(R.id.id_tts);
        // The read button is the only view routed to this onClick, so the method does not check
        // the view id.
        mIdTts.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (tts) {//正在朗读
            // Queued parts are removed before speech stops; otherwise a part still waiting in
            // handler would start reading again after the stop.
            handler.removeCallbacksAndMessages(null);
            TTSUtil.stop();
            tts = false;
            mIdTts.setText("开始朗读");
        } else {
            // Three length bands. Under 3900 characters, a single call reads title and body joined
            // by "。". From 3900 to 7989, the body is read in two halves. At 7990 or more, it is
            // read in three parts. Only the single-call band speaks the title.
            if (DetailTTS.length() < 3900) {
                TTSUtil.startNormal(this, TitleTTS + "。" + DetailTTS);
            } else if (DetailTTS.length() < 7990) {
                // The first half is read now and the second half is queued 1000 ms later.
                // Example: a 5000-character body gives 2500 + 2500.
                final String st = DetailTTS.substring(0, DetailTTS.length() / 2);
                final String end = DetailTTS.substring(DetailTTS.length() / 2, DetailTTS.length());
                // The first part uses startNormal; the later parts use startLianXu.
                TTSUtil.startNormal(this, st);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTSUtil.startLianXu(BookActivity.this, end);
                    }
                }, 1000);

            } else {//三段
                // The split points are fixed. Example: a 10000-character body gives parts 0–3995,
                // 3995–7990 and 7990–10000, so the last part has 2010 characters.
                final String st = DetailTTS.substring(0, 3995);
                final String str = DetailTTS.substring(3995, 7990);
                final String end = DetailTTS.substring(7990, DetailTTS.length());
                TTSUtil.startNormal(this, st);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTSUtil.startLianXu(BookActivity.this, str);
                    }
                }, 1000);

                // The third part is queued at 2000 ms, one second after the second part.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TTSUtil.startLianXu(BookActivity.this, end);
                    }
                }, 2000);
            }
            // The flag and label change as soon as the parts are queued. They do not wait for
            // speech to end.
            tts = true;
            mIdTts.setText("停止朗读");
        }

    }

    /**
     * Adapts the chapter list. getItem returns null and getItemId returns 0, so each row's click
     * is handled by a listener set on its own view, not through the ListView.
     */
    private class MyAdapter extends BaseAdapter {
        List<BookStoreBean> bookStoreBeanList;


        public MyAdapter(List<BookStoreBean> storyBeanList) {
            this.bookStoreBeanList = storyBeanList;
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
            // A new row is inflated on every call and convertView is ignored, so each bind builds
            // a fresh view and listener.
            View view = View.inflate(BookActivity.this, R.layout.item_booklist, null);
            final BookStoreBean bookBean = bookStoreBeanList.get(position);
            TextView mIdTitle = (TextView) view.findViewById(R.id.id_title);
            ImageView mIdImg = (ImageView) view.findViewById(R.id.id_img);

            // Title and body are captured as finals so the click listener and the ad callback can
            // open this chapter later.
            final String Title = bookBean.getTitle();
            final String Detail = bookBean.getDetail();
            mIdTitle.setText(Title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //是否展示广告
                    if (ADSDK.mIsGDT) {
                        ShowDetail(Title, Detail);
                    } else {
                        // Math.random()*4 lies in [0,4); the cast gives 0–3, and +1 gives 1–4.
                        // Only 1 leads to an ad, so about one tap in four shows one. Example: 0.1
                        // gives 1, an ad; 0.6 gives 3, no ad.
                        int type = (int) (Math.random() * 4) + 1;
                        if (type == 1) {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，马上回来！");
                            // The toast shows first, then the ad opens after 1000 ms. The chapter
                            // opens in the ad callback whatever result it reports.
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean result) {
                                    ADSDK.getInstance().showAD(BookActivity.this, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean result) {
                                            //广告完成
                                            ShowDetail(Title, Detail);
                                        }
                                    });

                                }
                            });
                        } else {
                            //不需要广告了
                            ShowDetail(Title, Detail);
                        }
                    }

                }
            });

            return view;
        }


    }


    /**
     * Shows a confirm dialog. On confirm, it waits 1 s, shows an ad, then opens the chapter and
     * stores an ADBean with this book name and the TimeUtils.getTimeThree time. Cancel does
     * nothing.
     */
    private void ShowAD(final String Title, final String Detail) {
        YYSDK.getInstance().showSure(this, "会员权益", "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！", "取消",
                "免费畅听", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean result) {
                                ADSDK.getInstance().showAD(BookActivity.this, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean result) {
                                        //广告完成
                                        ShowDetail(Title, Detail);
                                        //记录
                                        String timeThree = TimeUtils.getTimeThree();
                                        ADBean adBean = new ADBean(null, BookName, timeThree);
                                        ADBeanSqlUtil.getInstance().add(adBean);


                                    }
                                });

                            }
                        });

                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void ShowDetail(String Title, String Detail) {
        // Entering body mode here is what makes back return to the list instead of finishing.
        Type = "章节正文";
        mIdListview.setVisibility(View.GONE);
        mIdShowDetail.setVisibility(View.VISIBLE);
        mIdTts.setVisibility(View.VISIBLE);
        mIdTitleBar.setImgMenu(music ? R.drawable.music1 : R.drawable.music);
        mIdTitle.setText(Title);
        mIdDetail.setText(Detail);
        // Must come after setText at 313, because DetailToPinyin builds its spans from mIdDetail's
        // current text.
        DetailToPinyin();


        // These fields are set only now, so the read button always speaks the chapter most
        // recently opened.
        TitleTTS = Title;
        DetailTTS = Detail;
    }


    //字拼音
    private void DetailToPinyin() {
        // One ClickableSpan is placed on each character, so a 100-character body gets 100
        // one-character spans.
        SpannableStringBuilder sp = new SpannableStringBuilder(mIdDetail.getText().toString());
        for (int i = 0; i < sp.length(); i++) {
            // The span's own onClick is empty; the tapped character is looked up in the TextView
            // click listener set below.
            sp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    ds.setColor(0xff4E6EF2);
                    /**设置文本是否带下划线*/
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                }

            }, i, i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        //设置TextView可点击
        mIdDetail.setText(sp, TextView.BufferType.SPANNABLE);
        // Without this movement method, the clickable spans would not react to taps in the
        // TextView.
        mIdDetail.setMovementMethod(LinkMovementMethod.getInstance());
        //监听点击
        mIdDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // Selection start and end come from the tapped span. With no selection, e.g. on an
                // empty chapter body, nothing is shown.
                if (textView.getSelectionStart() < 0) {
                    return;
                }
                String str = textView.getText().subSequence(textView.getSelectionStart(), textView.getSelectionEnd()).toString().trim();
                // format strips punctuation and spaces, so tapping a mark such as "。" leaves an
                // empty string and no toast is shown.
                str = format(str);
                if (!TextUtils.isEmpty(str)) {
                    // The toast shows the tapped character, a full-width colon, and the
                    // Bopomofo4j.pinyin result for it.
                    String s = Bopomofo4j.pinyin(str, 0, false, false, null);
                    YYSDK.toast(YYSDK.YToastEnum.success, str + "：" + s);
                }

            }
        });
    }

    /**
     * 去除特殊字符和中英文标点
     *
     * @param str
     * @return
     */
    public static String format(String str) {
        // Removes every character listed in the bracket class, including line breaks, spaces, and
        // both ASCII and full-width punctuation. Example: "你，" becomes "你".
        return str.replaceAll("[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
    }
}
