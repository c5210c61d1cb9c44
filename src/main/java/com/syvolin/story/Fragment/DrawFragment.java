/*
 * Shows the stories stored locally under one category as a shuffled grid, and opens a tapped story
 * in DrawBookModelActivity. Playback may require watching an ad once per day. onStart loads the
 * stored ad record and the story list under the same category string, then sets a new adapter.
 * Each cell's click handler reads that ad record to choose between PlayStory and ShowAD. ShowAD
 * plays the story and saves a fresh ad record after the ad. onResume and onPause start and stop
 * the music and cancel any pending ad wait.
 */
package com.syvolin.story.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.syvolin.story.Activity.DrawBookModelActivity;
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
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.Collections;
import java.util.List;

public class DrawFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;
    private ADBean adBean;
    @Bind(R.id.id_gridview)
    GridView mIdGridview;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent. ButterKnife then fills mIdGridview, which onStart
        // needs before it can set the adapter.
        View view = inflater.inflate(R.layout.fragment_draw, null);
        ButterKnife.bind(this, view);

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // This is reloaded on every start, so a record saved after an ad is seen once the user
        // returns from the story activity. Until then adBean keeps its older value.
        adBean = ADBeanSqlUtil.getInstance().searchOne("绘本故事");
        List<StoryBean> list = StoryBeanSqlUtil.getInstance().searchList("绘本故事");
        // An empty list only shows the toast. The adapter is still set, with zero cells.
        if (list.size() == 0) {
            YYSDK.toast(YYSDK.YToastEnum.err, "请先下载资源包！");
        }
        // Because the shuffle runs on every start, the grid order changes each time the fragment
        // comes back into view.
        Collections.shuffle(list);
        MyAdapter adapter = new MyAdapter(list);
        mIdGridview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarted on every resume and stopped in onPause, so the music runs only while the
        // fragment is in front.
        MediaUtils.start(mContext, R.raw.music);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending ad wait would otherwise open a story from a fragment no longer shown.
        HandlerUtil.stop();
        MediaUtils.stop();
    }

    /**
     * The adapter holds the same list object that onStart shuffled, and getCount follows that
     * list's size.
     */
    private class MyAdapter extends BaseAdapter {
        List<StoryBean> drawBookBeanList;
        public MyAdapter(List<StoryBean> drawBookBeanList) {
            this.drawBookBeanList = drawBookBeanList;
        }

        @Override
        public int getCount() {
            return drawBookBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated for every position and the passed-in view is not reused.
            // Title, image and click handler are therefore set again on each call.
            View v = View.inflate(mContext, R.layout.item_drawbook, null);
            StoryBean bean = drawBookBeanList.get(i);
            TextView id_title = (TextView) v.findViewById(R.id.id_title);
            final ImageView id_img = (ImageView) v.findViewById(R.id.id_img);
            final String title = bean.getTitle();
            final String imgPath = bean.getImg();
            id_title.setText(title);
            // For an empty or null path no Glide load happens, and the ImageView stays as
            // inflated.
            if (!TextUtils.isEmpty(imgPath)) {
                Glide.with(mContext).load(imgPath).into(id_img);
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When ADSDK.isCheck is set, the ad check is skipped and the story plays at
                    // once.
                    if(ADSDK.isCheck){
                        PlayStory(title, imgPath);
                        return;
                    }
                    if (adBean == null) {//本地无记录，观看广告
                        ShowAD(title, imgPath);
                        return;
                    }
                    // Only the first 11 characters of each time string are compared. Both strings
                    // must be at least that long, or substring throws.
                    String currTime = TimeUtils.getTimeThree().substring(0, 11);
                    String beanTime = adBean.time.substring(0, 11);
                    if (beanTime.equals(currTime)) {//同一天，直接播放
                        PlayStory(title, imgPath);
                    } else {//不同天，观看广告
                        ShowAD(title, imgPath);
                    }
                }
            });
            return v;
        }
    }

    /**
     * Cancelling the dialog does nothing. Confirming shows a toast, waits 1000 through
     * HandlerUtil, then shows the ad. The ad callback's boolean is not checked, so the story plays
     * and a new record with the current time is saved whatever it reports. Once onStart reloads
     * adBean, later taps with the same time prefix play directly.
     */
    private void ShowAD(final String title, final String imgPath) {
        YYSDK.getInstance().showSure(mContext, "会员权益", "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！", "取消", "免费畅听", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                    @Override
                    public void result(boolean b) {
                        ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean b) {
                                PlayStory(title, imgPath);
                                String timeThree = TimeUtils.getTimeThree();
                                ADBean bean = new ADBean(null, "绘本故事", timeThree);
                                ADBeanSqlUtil.getInstance().add(bean);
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
     * The title and image path, under the keys "title" and "imgPath", are the only data given to
     * the story screen.
     */
    private void PlayStory(String title, String imgPath) {
        Intent intent = new Intent(mContext, DrawBookModelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("imgPath", imgPath);
        startActivity(intent);
    }

    @SuppressLint("ValidFragment")
    public DrawFragment() {
    }

    /**
     * mContext is set here and again to the host activity in onAttach. Every inflate, Glide load,
     * dialog and intent in this class uses it.
     */
    @SuppressLint("ValidFragment")
    public DrawFragment(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * This returns null until onAttach has run.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    /**
     * Unbinding nulls mIdGridview. onStart reads the grid only after a new onCreateView has bound
     * it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
