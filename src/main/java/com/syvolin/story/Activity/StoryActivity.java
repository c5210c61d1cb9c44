/*
 * Lists the stories of one category, named by the Intent's "type" extra, in a shuffled grid and
 * opens StoryModelActivity for a tapped story. Whether a tap opens the story directly depends on
 * ADSDK.isCheck and on the category's ad record in the database: with no record, or one whose time
 * prefix differs from now, the user is first asked to watch an ad, after which the story plays and
 * a new record is saved. Background music starts on a 3000 ms delay in onResume and stops in
 * onPause.
 */
package com.syvolin.story.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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

    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_listview)
    GridView mIdListview;


    private String Type;
    /**
     * Ad record for this category, reloaded on every resume so that a record saved after watching
     * an ad is seen when the user comes back from the story.
     */
    private ADBean adBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);
        ButterKnife.bind(this);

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

            }
        });

        Type = getIntent().getStringExtra("type");
        mIdTitleBar.setTitle(Type);

        // Every story is loaded and filtered in memory; only exact matches of the type string are
        // kept, and a null Type matches none.
        List<StoryBean> storyBeans = StoryBeanSqlUtil.getInstance().searchAll();
        //获取需要的分类
        List<StoryBean> mList = new ArrayList<>();
        for (StoryBean storyBean:storyBeans){
            if (storyBean.getType().equals(Type)){
                mList.add(storyBean);
            }
        }
        //进行洗牌
        Collections.shuffle(mList);

        // The adapter keeps this list as is; an empty category yields an empty grid.
        MyAdapter myAdapter = new MyAdapter(mList);
        mIdListview.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Music starts 3000 ms after each resume; onPause cancels the wait and stops it again.
        HandlerUtil.start(3000, new HandlerUtil.OnTimeResult() {
            @Override
            public void result(boolean result) {
                MediaUtils.start(StoryActivity.this, R.raw.music);
            }
        });
        adBean = ADBeanSqlUtil.getInstance().searchOne(Type);

    }

    @Override
    protected void onPause() {
        super.onPause();
        HandlerUtil.stop();
        MediaUtils.stop();
    }

    /*
    *
    * 广告逻辑
    * 展示广告后马上返回
    *
    * */

    private void ShowAD(final StoryBean storyBean){
        // Only onConfirm does anything; cancelling closes the dialog and leaves the story
        // unopened.
        YYSDK.getInstance().showSure(this, "会员权益",
                "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！", "取消", "免费畅听", true, true,
                new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean result) {
                                ADSDK.getInstance().showAD(StoryActivity.this, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean result) {
                                        //播放故事
                                        PlayStory(storyBean);
                                        //保存记录
                                        String timeThree = TimeUtils.getTimeThree();
                                        // The record holds the category and the current time
                                        // string; the click handler later compares its first 11
                                        // characters with the current time to decide whether to
                                        // skip the ad.
                                        ADBean adBean = new ADBean(null,Type,timeThree);
                                        ADBeanSqlUtil.getInstance().add(adBean);
                                    }
                                });
                            }
                        });
                    }
                },
                new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /*
    *
    * 播放故事
    *
    * */

    private void PlayStory(StoryBean storyBean){
        // Passes the category and the story's title, text and image URL to the player screen as
        // string extras.
        Intent intent = new Intent(this,StoryModelActivity.class);
        intent.putExtra("type",Type);
        intent.putExtra("title",storyBean.getTitle());
        intent.putExtra("detail",storyBean.getDetail());
        intent.putExtra("imgurl",storyBean.getImg());
        startActivity(intent);
    }
    //adapter
    private class MyAdapter extends BaseAdapter{
        List<StoryBean> storyBeanList;
        public MyAdapter(List<StoryBean> storyBeanList){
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
            // A new item view is inflated on every call, and its click listener captures this
            // position's story.
            View view = View.inflate(StoryActivity.this,R.layout.item_gridview_story,null);
            final StoryBean storyBean = storyBeanList.get(position);
            TextView mTitle = (TextView) view.findViewById(R.id.id_title);
            ImageView mImg = (ImageView) view.findViewById(R.id.id_img);
            String title = storyBean.getTitle();
            String imgurl = storyBean.getImg();
            mTitle.setText(title);
            // Glide loads the image from the story's URL asynchronously into the item's ImageView.
            Glide.with(StoryActivity.this).load(imgurl).into(mImg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With ADSDK.isCheck set, stories open without any ad.
                    if (ADSDK.isCheck){
                        PlayStory(storyBean);
                    }else {
                        if (adBean == null){//该分类没有看广告的记录
                            ShowAD(storyBean);
                        }else {
                            // Only the first 11 characters of both time strings are compared: if
                            // the current TimeUtils.getTimeThree() value and the saved time share
                            // them, the story opens; otherwise the ad prompt is shown again.
                            String time1 = TimeUtils.getTimeThree().substring(0,11);
                            String time2 = adBean.time.substring(0, 11);
                            if (time2.equals(time1)){
                                PlayStory(storyBean);
                            }else {
                                ShowAD(storyBean);
                            }
                        }
                    }
                }
            });
            return view;
        }
    }
}
