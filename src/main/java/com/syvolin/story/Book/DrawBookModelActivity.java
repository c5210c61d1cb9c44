/*
 * Plays picture-book stories one at a time. onCreate loads every story in the "绘本故事" category,
 * finds the opened title's index and stores it in num, shows that story's text and image, and
 * starts reading it with background music. The up, next and list buttons move through drawBookList
 * via Playup, PlayNext and PlayList. Each of these redraws title, image and text and restarts
 * speech. When ADSDK.mIsGDT is false, each move has a one-in-four chance of an ad after a 1 s
 * wait. Play and stop form one button pair, music1 and music2 another; in each pair only one
 * button is visible, and a tap swaps them.
 */
package com.syvolin.story.Book;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TTSUtil;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.List;

public class DrawBookModelActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";
    TitleBarView mIdTitleBar;
    RoundedImageView mIdImg;
    TextView mIdText;
    private LinearLayout mVerticalScrollView;
    /**
     * Visibility pairs: music1 is visible while music is paused, music2 while it plays. Paly is
     * visible while reading is stopped, Stop while it is reading.
     */
    ImageView mIdMusic1, mIdMusic2, mIdUp, mIdPaly, mIdStop, mIdNext, mIdList;
    /**
     * Index into drawBookList. It starts at the opened story's place and is moved only by
     * PlayList, PlayNext and Playup.
     */
    private int num;
    /**
     * Title, Detail and img describe the story opened by the intent. Later moves read drawBookList
     * directly and do not update these fields.
     */
    private String Title, Detail, img;
    /**
     * Replaced in onCreate by the category query. Every move and the list menu index into it
     * through num.
     */
    private List<StoryBean> drawBookList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawbookmodel);
        initView();
        mIdTitleBar.setTitleColor(0xff4E6EF2);
        Title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("imgPath");
        drawBookList = StoryBeanSqlUtil.getInstance().searchList("绘本故事");//该分类下的所有故事
        // Keeps the last index whose title matches; if no title matches, num stays 0. Example:
        // titles [A, B, C] opened on "B" give num 1.
        for (int i = 0; i < drawBookList.size(); i++) {
            if (drawBookList.get(i).getTitle().equals(Title)) {
                num = i;
            }
        }
        // The body comes from a separate lookup by title, not from the list entry found above.
        Detail = StoryBeanSqlUtil.getInstance().searchOne(Title).getDetail();//当前故事的详情

        mIdTitleBar.setTitle(Title);
        mIdText.setText(Detail);//绘本故事正文
        Glide.with(this).load(img).into(mIdImg);
        // The spoken text is a leading "。", the title, another "。", then the body.
        TTSUtil.startNormal(this, "。" + Title + "。" + Detail);//调用tts读故事
        MediaUtils.start(this, R.raw.music);//背景音乐

        // Stop is shown instead of Play because reading has just started. music1 is hidden because
        // the track is playing and music2 can pause it.
        mIdPaly.setVisibility(View.GONE);
        mIdMusic1.setVisibility(View.GONE);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // Back only ends speech here; music and any pending ad wait are stopped in
                // onDestroy.
                finish();//结束
                TTSUtil.stop();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {
                // The menu shows a hint dialog, and both of its listeners are empty.
                YYSDK.getInstance().showSure(DrawBookModelActivity.this, "温馨提示：", "点击文字，可以查看拼音哦！", "取消",
                        "确定", true, true, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });


    }

    /**
     * Also stops music and speech when the activity is destroyed by other routes than the back
     * button, and a pending ad wait, which would otherwise move a screen that is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HandlerUtil.stop();
        MediaUtils.stop();
        TTSUtil.stop();
    }

    /**
     * which indexes drawBookList directly, because the menu titles are built in list order. Unlike
     * PlayNext and Playup, this speaks title and body with no "。" between them. The toast shows
     * index and title, e.g. "2:title".
     */
    private void PlayList(int which, String text) {
        mIdTitleBar.setTitle(drawBookList.get(which).getTitle());
        Glide.with(this).load(drawBookList.get(which).getImg()).into(mIdImg);
        TTSUtil.startNormal(this, "。" + drawBookList.get(which).getTitle() + drawBookList.get(which).getDetail());//播放
        num = which;
        mIdText.setText(drawBookList.get(num).getDetail());
        // A new ScrollingMovementMethod is set on every change so the story text scrolls inside
        // its TextView.
        mIdText.setMovementMethod(new ScrollingMovementMethod());
        YYSDK.toast(YYSDK.YToastEnum.normal, which + ":" + text);
    }

    /**
     * Increments num first, then reads the new index. Callers allow it only while num < size-1,
     * e.g. size 5 and num 3 gives 4.
     */
    private void PlayNext() {
        num = num + 1;
        mIdTitleBar.setTitle(drawBookList.get(num).getTitle());
        Glide.with(this).load(drawBookList.get(num).getImg()).into(mIdImg);
        TTSUtil.startNormal(this, "。" + drawBookList.get(num).getTitle() + "。" + drawBookList.get(num).getDetail());//播放
        mIdText.setText(drawBookList.get(num).getDetail());
        mIdText.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Reads num-1 throughout and decrements num last. Callers allow it only while num > 0.
     */
    private void Playup() {
        mIdTitleBar.setTitle(drawBookList.get(num - 1).getTitle());
        Glide.with(this).load(drawBookList.get(num - 1).getImg()).into(mIdImg);
        mIdText.setText(drawBookList.get(num - 1).getDetail());
        mIdText.setMovementMethod(new ScrollingMovementMethod());
        TTSUtil.startNormal(this, "。" + drawBookList.get(num - 1).getTitle() + "。" + drawBookList.get(num - 1).getDetail());
        num = num - 1;
    }


    /**
     * Static helper. On API 21 and up it lays content out under the status bar and makes the bar
     * transparent. On 19–20 it sets the translucent-status flag. Below 19 it does nothing.
     */
    public static void setStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdImg = (RoundedImageView) findViewById(R.id.id_img);
        mIdText = (TextView) findViewById(R.id.id_text);
        mVerticalScrollView = (LinearLayout) findViewById(R.id.verticalScrollView);
        mIdMusic1 = (ImageView) findViewById(R.id.id_music1);
        mIdMusic2 = (ImageView) findViewById(R.id.id_music2);
        mIdUp = (ImageView) findViewById(R.id.id_up);
        mIdPaly = (ImageView) findViewById(R.id.id_paly);
        mIdStop = (ImageView) findViewById(R.id.id_stop);
        mIdNext = (ImageView) findViewById(R.id.id_next);
        mIdList = (ImageView) findViewById(R.id.id_list);


        // All seven buttons route to the same onClick, which switches on the view id.
        mIdMusic1.setOnClickListener(this);
        mIdMusic2.setOnClickListener(this);
        mIdUp.setOnClickListener(this);
        mIdPaly.setOnClickListener(this);
        mIdStop.setOnClickListener(this);
        mIdNext.setOnClickListener(this);
        mIdList.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_music1:
                mIdMusic1.setVisibility(View.GONE);
                mIdMusic2.setVisibility(View.VISIBLE);
                // Resuming here calls MediaUtils.start again, while music2 uses pause.
                MediaUtils.start(this, R.raw.music);
                break;
            case R.id.id_music2:
                mIdMusic1.setVisibility(View.VISIBLE);
                mIdMusic2.setVisibility(View.GONE);
                MediaUtils.pause();
                break;
            case R.id.id_up:
                // At index 0 a spoken notice replaces the move.
                if (num == 0) {
                    TTSUtil.startNormal(this, "这已经是第一个故事了哦");
                } else {
                    if (ADSDK.mIsGDT) {
                        Playup();
                    } else {
                        // Same 1-in-4 ad chance as the other handlers. The move happens after the
                        // ad whatever its result, if a tap meanwhile has not reached the first story.
                        int type = (int) (Math.random() * 4) + 1;
                        if (type == 1) {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，广告后马上回来！");
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean result) {
                                    ADSDK.getInstance().showAD(DrawBookModelActivity.this, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean result) {
                                            if (num > 0) {
                                                Playup();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            Playup();
                        }
                    }
                }

                break;
            case R.id.id_paly:
                // Play restarts reading of the current story from its beginning. The displayed
                // text is left as it is.
                mIdPaly.setVisibility(View.GONE);
                mIdStop.setVisibility(View.VISIBLE);
                //播放
                mIdTitleBar.setTitle(drawBookList.get(num).getTitle());
                Glide.with(this).load(drawBookList.get(num).getImg()).into(mIdImg);
                TTSUtil.startNormal(this, "。" + drawBookList.get(num).getTitle() + "。" + drawBookList.get(num).getDetail());//播放
                break;
            case R.id.id_stop:
                mIdPaly.setVisibility(View.VISIBLE);
                mIdStop.setVisibility(View.GONE);
                // Only speech stops; the background music keeps playing.
                TTSUtil.stop();
                break;
            case R.id.id_next:
                // With a one-story list, num 0 is both first and last, so neither up nor next
                // moves.
                if (num == drawBookList.size() - 1) {
                    // The end notice uses startSlow; the first-story notice at 571 uses
                    // startNormal.
                    TTSUtil.startSlow(this, "这已经是最后一个故事了哦");
                } else {
                    if (ADSDK.mIsGDT) {
                        PlayNext();
                    } else {
                        int type = (int) (Math.random() * 4) + 1;
                        if (type == 1) {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，广告后马上回来！");
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean result) {
                                    ADSDK.getInstance().showAD(DrawBookModelActivity.this, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean result) {
                                            // Checked again inside the callback because num can
                                            // change during the 1 s wait and the ad.
                                            if (num < drawBookList.size() - 1) {
                                                PlayNext();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            PlayNext();
                        }
                    }
                }

                break;
            case R.id.id_list:
                // Titles are collected in list order so the menu's which matches a drawBookList
                // index.
                List<String> titles = new ArrayList<>();
                int size = drawBookList.size();
                for (int i = 0; i < size; i++) {
                    titles.add(drawBookList.get(i).getTitle());
                }
                String[] arr = titles.toArray(new String[0]);
                YYSDK.getInstance().showBottomListMenu(this, "绘本故事", arr, new OnSelectListener() {
                    @Override
                    public void onSelect(final int which, final String text) {
                        if (ADSDK.mIsGDT) {
                            PlayList( which,  text);
                        } else {
                            int type = (int) (Math.random() * 4) + 1;
                            if (type == 1) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，广告后马上回来！");
                                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                    @Override
                                    public void result(boolean result) {
                                        ADSDK.getInstance().showAD(DrawBookModelActivity.this, false, new ADSDK.OnADFinishListener() {
                                            @Override
                                            public void result(boolean result) {
                                                // No range check is needed here; which comes from a
                                                // menu built from the whole list.
                                                PlayList( which,  text);
                                            }
                                        });
                                    }
                                });
                            } else {
                                PlayList( which,  text);
                            }
                        }
                    }
                });
                break;
        }
    }
}
