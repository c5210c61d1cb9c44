/*
 * Shows one picture-book story at a time, with its title, picture and text, reads it aloud through
 * text-to-speech and plays background music. onCreate loads every story of the category from the
 * database and finds the opened title in that list. The index num then drives the previous, next,
 * replay and list-pick actions, each of which updates the title bar, image and speech from
 * drawBookList. Unless ADSDK.isCheck is set, previous, next and list picks first roll a
 * one-in-four chance of a delayed ad. onDestroy stops the timer, music and speech that the screen
 * starts.
 */
package com.syvolin.story.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

public class DrawBookModelActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_img)
    RoundedImageView mIdImg;
    @Bind(R.id.id_music1)
    ImageView mIdMusic1;
    @Bind(R.id.id_music2)
    ImageView mIdMusic2;
    @Bind(R.id.id_up)
    ImageView mIdUp;
    @Bind(R.id.id_paly)
    ImageView mIdPaly;
    @Bind(R.id.id_stop)
    ImageView mIdStop;
    @Bind(R.id.id_next)
    ImageView mIdNext;
    @Bind(R.id.id_list)
    ImageView mIdList;
    @Bind(R.id.id_text)
    TextView mIdText;
    //这里存数据
    private List<StoryBean> drawBookList=new ArrayList<>();
    /**
     * Title and img come from the launching intent's extras; Title is also the key used to find
     * num and the opening detail text.
     */
    private String Title;
    private String img;
    /**
     * Index into drawBookList of the story on screen. It starts at the place of the title that
     * opened the screen, and only Playup, PlayNext and PlayList change it.
     */
    private int num;
    /**
     * Text of the opened story as returned by searchOne; it is shown only until the first story
     * change replaces it.
     */
    private String Detail;

    /**
     * ButterKnife.bind must run before the first use of a bound field, since those fields are null
     * until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawbookmodel);
        ButterKnife.bind(this);
        mIdTitleBar.setTitleColor(0xff4E6EF2);

        // A missing title extra gives null here; it then equals no list entry and num keeps its
        // default of 0.
        Title=getIntent().getStringExtra("title");
        img=getIntent().getStringExtra("imgPath");

        //去查找这类的故事
        drawBookList= StoryBeanSqlUtil.getInstance().searchList("绘本故事");
        // The loop has no break, so with duplicate titles the last match wins; with no match num
        // stays 0, the first story.
        for (int i = 0; i < drawBookList.size(); i++) {
            if (drawBookList.get(i).getTitle().equals(Title)) {
                num = i;
            }
        }
        // The detail comes from a separate lookup by title, not from drawBookList.get(num).
        Detail=StoryBeanSqlUtil.getInstance().searchOne(Title).getDetail();

        mIdTitleBar.setTitle(Title);
        mIdText.setText(Detail);
        Glide.with(this).load(img).into(mIdImg);

        // The spoken text is title and detail joined by full-width full stops, so title A and
        // detail B are read as 。A。B.
        TTSUtil.startNormal(this, "。" + Title + "。" + Detail);

        // Music and speech start at once, so the resume-music button (mIdMusic1) and the replay
        // button (mIdPaly) are hidden to match that playing state.
        MediaUtils.start(this, R.raw.music);
        mIdPaly.setVisibility(View.GONE);
        mIdMusic1.setVisibility(View.GONE);
        // Back closes the screen and stops speech; the menu button only shows a hint dialog whose
        // confirm and cancel callbacks do nothing; title taps are ignored.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
                TTSUtil.stop();
            }

            @Override
            public void onMenuClick(View v) {
                YYSDK.getInstance().showSure(DrawBookModelActivity.this,
                        "温馨提示：",
                        "点击文字，可以查看拼音哦！",
                        "取消", "确定",
                        true, true, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        });

            }

            @Override
            public void onTitleClick(View v) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending ad wait would otherwise move a screen that is gone.
        HandlerUtil.stop();
        // Stops the music and speech the screen started, whichever way it closes.
        MediaUtils.stop();
        TTSUtil.stop();
    }

    /**
     * All seven tappable controls arrive here and are told apart by view id; the early returns
     * leave the method without reaching their break.
     */
    @OnClick({R.id.id_music1, R.id.id_music2, R.id.id_up, R.id.id_paly, R.id.id_stop, R.id.id_next, R.id.id_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // music1 and music2 swap visibility with each other: tapping music1 restarts the music
            // resource, and tapping music2 pauses it.
            case R.id.id_music1:
                mIdMusic1.setVisibility(View.GONE);
                mIdMusic2.setVisibility(View.VISIBLE);
                MediaUtils.start(this, R.raw.music);
                break;
            case R.id.id_music2:
                mIdMusic1.setVisibility(View.VISIBLE);
                mIdMusic2.setVisibility(View.GONE);
                MediaUtils.pause();
                break;
            // At the first story, speech tells the user and the method returns, so neither the ad
            // roll nor Playup runs with num at 0.
            case R.id.id_up:
                //先去判断
                if (num==0){
                    //说明是第一个
                    TTSUtil.startNormal(DrawBookModelActivity.this,"这已经是第一个故事了哦");
                    return;
                }
                // With ADSDK.isCheck set the ad roll is skipped and the move happens at once.
                if (ADSDK.isCheck){
                    Playup();
                }else {
                    //在这里去判断一下

                    int i = (int) (Math.random() * 4 + 1);
                    if (i == 1) {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，广告后马上回来！");
                        // One second after the toast the ad is shown, and the move happens only
                        // once the ad reports it has finished, if a tap meanwhile has not already
                        // reached the first story. The isOk and result flags of the two
                        // callbacks are ignored.
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean isOk) {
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
                break;
            // Replay re-shows and re-reads the story at num without moving it or changing the text
            // view, then swaps in the stop button.
            case R.id.id_paly:
                //点击播放之后 img和文字
                mIdPaly.setVisibility(View.GONE);
                mIdStop.setVisibility(View.VISIBLE);
                mIdTitleBar.setTitle(drawBookList.get(num).getTitle());
                Glide.with(this).load(drawBookList.get(num).getImg()).into(mIdImg);
                TTSUtil.startNormal(DrawBookModelActivity.this,
                        "。"+drawBookList.get(num).getTitle()+"。"+drawBookList.get(num).getDetail());

                break;
            // Stop ends only the speech; background music keeps playing and the play button comes
            // back.
            case R.id.id_stop:
                mIdPaly.setVisibility(View.VISIBLE);
                mIdStop.setVisibility(View.GONE);
                TTSUtil.stop();

                break;
            case R.id.id_next:
                // At the last index speech announces it and the method returns before any ad roll
                // or PlayNext call.
                if (num==drawBookList.size()-1){
                    //说明是最后一个
                    TTSUtil.startSlow(DrawBookModelActivity.this,"这已经是最后一个故事了哦");
                    return;
                }
                if (ADSDK.isCheck){
                    PlayNext();
                }else {
                    // Same one-in-four ad roll and delayed ad as for the previous-story button; the
                    // bound is checked again when the ad ends.
                    int i = (int) (Math.random() * 4 + 1);
                    if (i == 1) {
                        //拉起广告
                        YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，广告后马上回来！");
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean isOk) {
                                ADSDK.getInstance().showAD(DrawBookModelActivity.this, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean result) {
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
                break;
            case R.id.id_list:
                //点击播放列表，随便选
                List<String>ListTitle=new ArrayList<>();
                int size = drawBookList.size();
                // Titles are added in list order, so the position the menu reports is the same
                // index into drawBookList that PlayList reads.
                for (int i = 0; i < size; i++) {
                    ListTitle.add(drawBookList.get(i).getTitle());
                }
                String[]Array=ListTitle.toArray(new String[0]);
                // The menu heading is the same category string used to load the list in onCreate.
                YYSDK.getInstance().showBottomListMenu(DrawBookModelActivity.this, "绘本故事", Array, new OnSelectListener() {
                    @Override
                    public void onSelect(final int position, final String text) {
                        // A pick goes through the same ad rule as previous and next; position and
                        // text are final so the delayed callbacks can still use them.
                        if (ADSDK.isCheck){
                            PlayList(position,text);
                        }else {
                            int i = (int) (Math.random() * 4 + 1);
                            if (i == 1) {
                                //拉起广告
                                YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，广告后马上回来！");
                                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                    @Override
                                    public void result(boolean isOk) {
                                        ADSDK.getInstance().showAD(DrawBookModelActivity.this, false, new ADSDK.OnADFinishListener() {
                                            @Override
                                            public void result(boolean result) {
                                                // No bound check is made here, since the position
                                                // came from a menu built over the current list.
                                                PlayList(position,text);
                                            }
                                        });
                                    }
                                });
                            } else {
                                PlayList(position,text);
                            }
                        }
                    }
                });
                break;

        }
    }

    /**
     * Jumps straight to the story at position and makes it current, so later previous and next
     * taps step from there. The closing toast shows the zero-based position and the title, for
     * example 2:Title for the third entry.
     */
    private void PlayList(int position, String text) {
        mIdTitleBar.setTitle(drawBookList.get(position).getTitle());
        Glide.with(this).load(drawBookList.get(position).getImg()).into(mIdImg);
        TTSUtil.startNormal(DrawBookModelActivity.this,
                "。"+drawBookList.get(position).getTitle()+drawBookList.get(position).getDetail());
        num=position;
        mIdText.setText(drawBookList.get(position).getDetail());
        mIdText.setMovementMethod(new ScrollingMovementMethod());//设置可滚动

        YYSDK.toast(YYSDK.YToastEnum.normal, position+":"+text);
    }

    /**
     * Increments num before reading, so callers must first confirm num is below the last index;
     * from num 2 it shows and reads index 3 and leaves num at 3.
     */
    private void PlayNext() {
        num++;
        mIdTitleBar.setTitle(drawBookList.get(num).getTitle());
        Glide.with(this).load(drawBookList.get(num).getImg()).into(mIdImg);
        TTSUtil.startNormal(DrawBookModelActivity.this,
                "。"+drawBookList.get(num).getTitle()+"。"+drawBookList.get(num).getDetail());
        mIdText.setText(drawBookList.get(num).getDetail());
        mIdText.setMovementMethod(new ScrollingMovementMethod());//设置可滚动
    }

    /**
     * Reads index num - 1 for every view and lowers num only at the end, so callers must ensure
     * num is above 0; from num 3 it shows index 2 and leaves num at 2.
     */
    private void Playup() {
        mIdTitleBar.setTitle(drawBookList.get(num-1).getTitle());
        Glide.with(this).load(drawBookList.get(num-1).getImg()).into(mIdImg);
        mIdText.setText(drawBookList.get(num-1).getDetail());
        mIdText.setMovementMethod(new ScrollingMovementMethod());//设置可滚动
        TTSUtil.startNormal(DrawBookModelActivity.this,
                "。"+drawBookList.get(num-1).getTitle()+"。"+drawBookList.get(num-1).getDetail());
        num--;
    }
    /**
     * On Lollipop and later, content is laid out under the status bar and the bar is made
     * transparent; on KitKat the window gets the translucent-status flag instead; older versions
     * are left unchanged. The Lollipop check comes first because Lollipop devices also pass the
     * KitKat check.
     */
    public static void setStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
