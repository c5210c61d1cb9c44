/*
 * Lists the stories of one type in a grid and opens the chosen one for playback. onCreate reads
 * the "type" extra and keeps only the stories from StoryBeanSqlUtil whose type equals it. It
 * shuffles them and hands the list to MyAdapter, and the title bar menu shows the count. A tap on
 * a grid cell may first show an ad, then calls PlayStory, which passes the story's fields as
 * extras to StoryModelActivity. Background music starts 3000 ms after each resume and stops on
 * pause.
 */
package com.syvolin.story.HomeActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoryActivity extends AppCompatActivity {

    TitleBarView          mIdTitleBar;
    GridView              mIdListview;
    /**
     * Category name from the "type" extra. It sets the title, drives the filter and the ad lookup,
     * and is passed on to StoryModelActivity.
     */
    private String        Type;
    /**
     * Stories of the current type in shuffled order. The adapter holds this same list object, so
     * the menu count and the grid agree.
     */
    private List<StoryBean> searchList;
    private ADBean        adBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        initView();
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
                // Reports the number of filtered stories. searchList is filled later in onCreate,
                // but before any tap can reach this listener.
                YYSDK.toast(YYSDK.YToastEnum.success, "当前《" + Type + "》共有：" + searchList.size() + "个");
            }
        });
        //接收上一个页面的数据
        Type = getIntent().getStringExtra("type");
        mIdTitleBar.setTitle(Type);
        //数据库查询
        List<StoryBean> all      = StoryBeanSqlUtil.getInstance().searchAll();
        searchList = new ArrayList<>();
        for (StoryBean s : all) {
            // The match is exact and case-sensitive through String.equals, so a story whose type
            // differs only in spelling is left out.
            if (s.getType().equals(Type)) {
                searchList.add(s);
            }
        }
        mIdTitleBar.setMenu(searchList.size()+"");
        //打乱集合顺序
        Collections.shuffle(searchList);
        MyAdapter myAdapter = new MyAdapter(searchList);
        mIdListview.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //稍后在播放音乐
        HandlerUtil.start(3000, new HandlerUtil.OnTimeResult() {
            @Override
            public void result(boolean TimeIsEnd) {
                // This runs 3000 ms after each resume unless onPause cancelled it first. onPause
                // stops the music again.
                MediaUtils.start(StoryActivity.this, R.raw.music);
            }
        });

        // Loads the ADBean stored for the current type on every resume, so a record added while
        // the screen was away (see ShowAD) is picked up.
        adBean = ADBeanSqlUtil.getInstance().searchOne(Type);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground cancels the pending start and stops the music, and onResume
        // schedules it again.
        HandlerUtil.stop();
        MediaUtils.stop();
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mIdListview = (GridView) findViewById(R.id.id_listview);

    }

    private class MyAdapter extends BaseAdapter {

        List<StoryBean> storyBeanList;

        public MyAdapter(List<StoryBean> storyBeanList) {
            this.storyBeanList = storyBeanList;
        }

        @Override
        public int getCount() {
            return storyBeanList.size();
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
            // Inflates a new cell on each call and does not reuse convertView. Each cell therefore
            // gets its own title, image and click listener bound to the story at this position.
            View view = View.inflate(StoryActivity.this, R.layout.item_gridview_story, null);


            final StoryBean storyBean = storyBeanList.get(position);

            TextView  mIdTitle = (TextView) view.findViewById(R.id.id_title);
            ImageView mIdImg   = (ImageView) view.findViewById(R.id.id_img);
            final String title = storyBean.getTitle();
            String       img   = storyBean.getImg();

            mIdTitle.setText(title);
            // Glide loads the story's image into the cell asynchronously and ties the request to
            // this activity's lifecycle.
            Glide.with(StoryActivity.this).load(img).into(mIdImg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When ADSDK.mIsGDT is set, the story opens at once with no ad.
                    if (ADSDK.mIsGDT) {
                        PlayStory(storyBean);
                    } else {

                        // Math.random() is in [0,1), so i1 is 1, 2, 3 or 4, and only 1 leads to an
                        // ad: about one tap in four. For example, 0.2 gives 1.8, which casts to 1.
                        int i1 = (int) (Math.random() * 4 + 1);

                        if (i1 == 1) {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，马上回来！");
                            // Leaves the toast 1000 ms on screen before the ad. The story then
                            // opens whatever ADIsClose reports.
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean TimeIsEnd) {
                                    ADSDK.getInstance().showAD(StoryActivity.this, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean ADIsClose) {
                                            PlayStory(storyBean);
                                        }
                                    });
                                }
                            });
                        } else {
                            PlayStory(storyBean);
                        }

                    }



                }
            });


            return view;
        }
    }

    /**
     * Asks in a dialog whether to watch an ad. After confirmation it waits 1000 ms and shows the
     * ad. It then opens the story and stores a new ADBean holding the current Type and the string
     * from TimeUtils.getTimeThree(). Cancel does nothing.
     */
    private void ShowAD(final StoryBean storyBean) {
        YYSDK.getInstance().showSure(StoryActivity.this, "会员权益", "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！", "取消", "免费畅听", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                    @Override
                    public void result(boolean TimeIsEnd) {
                        ADSDK.getInstance().showAD(StoryActivity.this, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean ADIsClose) {
                                PlayStory(storyBean);
                                String timeThree = TimeUtils.getTimeThree();
                                ADBean adBean = new ADBean(null, Type, timeThree);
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

    /**
     * Starts StoryModelActivity without a "num" extra, so that screen takes the title, detail and
     * image from these extras instead of the database.
     */
    private void PlayStory(StoryBean bean) {
        Intent intent = new Intent(StoryActivity.this, StoryModelActivity.class);
        intent.putExtra("type", Type);
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("detail", bean.getDetail());
        intent.putExtra("imgurl", bean.getImg());
        startActivity(intent);
    }
}
