/*
 * Shows the stories of one fixed category in a grid in random order and opens the picture-book
 * reader for a tapped one, sometimes after an ad. onStart reads the category's stories from the
 * story table each time, shuffles them and binds them through a fresh MyAdapter. onResume starts
 * background music; onPause stops it and cancels a pending delayed ad. A tap either calls
 * PlayStory at once or, by a random draw, goes through a HandlerUtil delay and an ADSDK ad first.
 */
package com.syvolin.story.StoryFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.syvolin.story.Book.DrawBookModelActivity;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.Collections;
import java.util.List;

@SuppressLint("ValidFragment")
public class DrawFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;

    public DrawFragment() {

    }

    public DrawFragment(Context context) {

        this.mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_draw, null);

        mIdGridview = (GridView) view.findViewById(R.id.id_gridview);

        return view;

    }

    /**
     * Bound in onCreateView, which runs before onStart, so onStart can set its adapter.
     */
    GridView mIdGridview;
    private ADBean adBean;

    @Override
    public void onStart() {
        super.onStart();
        //搜索当前类型有没有广告记录！
        adBean = ADBeanSqlUtil.getInstance().searchOne("绘本故事");
        //搜索出当前类型的所有故事！
        List<StoryBean> drawBookBeanList = StoryBeanSqlUtil.getInstance().searchList("绘本故事");
        //如果当前没有下载资源包！
        if (drawBookBeanList.size() == 0) {
            // Only a warning: the empty list is still shuffled and bound, leaving an empty grid.
            YYSDK.toast(YYSDK.YToastEnum.err, "请先下载资源包！");
        }
        //将当前数据打乱
        Collections.shuffle(drawBookBeanList);
        // A new adapter on each start gives a fresh shuffle and the current table contents every
        // time the fragment becomes visible.
        MyAdapter adapter = new MyAdapter(drawBookBeanList);
        mIdGridview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike ClassicalFragment, music here follows resume and pause rather than start and
        // stop.
        MediaUtils.start(mContext, R.raw.music);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending ad wait would otherwise open a story from a fragment no longer shown.
        HandlerUtil.stop();
        MediaUtils.stop();

    }

    private void ShowAD(final String title, final String imgPath) {
        //显示弹框
        YYSDK.getInstance().showSure(mContext, "会员权益",
                "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！",
                "取消", "免费畅听", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                        //广告后跳转
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean isOk) {
                                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {

                                    @Override
                                    public void result(boolean isOk) {

                                        //播放故事！
                                        PlayStory(title, imgPath);

                                        //获取当前时间！
                                        String timeThree = TimeUtils.getTimeThree();
                                        //创建广告类！
                                        ADBean adBean = new ADBean(null, "绘本故事", timeThree);
                                        //保存广告类！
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
     * The reader receives only the title and image path as extras, no other story data.
     */
    private void PlayStory(String title, String imgPath) {

        //播放故事！
        Intent intent = new Intent(mContext, DrawBookModelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("imgPath", imgPath);
        startActivity(intent);

    }

    /**
     * Holds the shuffled list by reference; getItem and getItemId return constants, so rows are
     * told apart only by position.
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
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored, so each call inflates a new row and starts a new Glide load
            // for its image.
            View view = View.inflate(mContext, R.layout.item_drawbook, null);
            //获取当前绘本故事
            final StoryBean drawBookBean = drawBookBeanList.get(position);
            //标题控件
            TextView mIdTitle = (TextView) view.findViewById(R.id.id_title);
            //图片预览控件
            ImageView mIdImg = (ImageView) view.findViewById(R.id.id_img);
            //获取标题
            final String Title = drawBookBean.getTitle();
            //获取对应的图片！
            final String ImgPath = drawBookBean.getImg();
            //设置标题
            mIdTitle.setText(Title);

            //如果图片链接存在，就设置一张预览图！
            if (!TextUtils.isEmpty(ImgPath)) {

                //使用glide加载！
                Glide.with(mContext).load(ImgPath).into(mIdImg);

            }

            //子控件点击
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // 非广点通模式时，有四分之一的概率先显示广告
                    if (ADSDK.mIsGDT){

                        //播放故事！
                        PlayStory(Title, ImgPath);

                    }else {

                        // Math.random lies in [0,1), so count is 1 to 4, each about equally
                        // likely: 0.2 gives 1.8, truncated to 1, and shows the ad; 0.6 gives 3.4,
                        // truncated to 3, and plays at once.
                        int count = (int) (Math.random() * 4 + 1);

                        if (count == 1) {

                            YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，马上回来！");

                            // After the 1000 delay passes, ADSDK shows the ad; its callback calls
                            // PlayStory whether isOk is true or false, so the story opens even
                            // when the ad does not play.
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean isOk) {

                                    //广告后跳转
                                    ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {

                                        @Override
                                        public void result(boolean isOk) {

                                            //播放故事！
                                            PlayStory(Title, ImgPath);

                                        }
                                    });


                                }
                            });


                        } else {

                            //播放故事！
                            PlayStory(Title, ImgPath);

                        }

                    }

                }
            });

            return view;
        }
    }

    /**
     * Replaces any constructor-given context with the host activity, which View.inflate, Glide,
     * ADSDK and startActivity then use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Returns null until onAttach has run.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
