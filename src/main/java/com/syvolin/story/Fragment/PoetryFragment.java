/*
 * Shows a grid of five book tiles. The poetry tile swaps the grid for a shuffled list of stored
 * poems, and the title bar's back button swaps it back. The other tiles open BookActivity, or,
 * when no books are stored yet, offer a download. The download runs searchList, then a
 * storage-permission check, then downImg, which saves a file, reads it back with readFile, parses
 * it as JSON and stores the books. A poem tap opens PoetryActivity either directly or after an ad
 * shown through ShowAD, depending on ADSDK.isCheck and on whether an ad record for the poetry key
 * was saved on the same day.
 */
package com.syvolin.story.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syvolin.story.Utils.ArrayGson;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Activity.BookActivity;
import com.syvolin.story.Activity.PoetryActivity;
import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.BookBean;
import com.syvolin.story.Bean.SQL.BookStoreBean;
import com.syvolin.story.Bean.SQL.BookStoreBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.MediaUtils;
import com.syvolin.story.Utils.TimeUtils;
import com.youyi.yyosssdklibrary.SDK.YYOSSSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class PoetryFragment extends Fragment {

    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_listview)
    ListView mIdListview;
    @Bind(R.id.id_gridview)
    GridView mIdGridview;
    /**
     * Both are set in onAttach. mContext must be an Activity, because searchList casts it to post
     * its result onto the UI thread.
     */
    private Activity mActivity;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The row and grid views below inflate with mContext, which onAttach sets to the host
        // activity.
        View view = inflater.inflate(R.layout.fragment_poetry, null);
        ButterKnife.bind(this, view);
        // Only the grid shows at start; the list is filled and shown later, when the poetry tile
        // is tapped.
        mIdListview.setVisibility(View.GONE);
        // Tile names double as keys: BookAdapter picks each cover and each click action by
        // comparing these exact strings, and the non-poetry names are passed on to BookActivity as
        // bookName.
        List<BookBean> bookBeanList = new ArrayList<>();
        bookBeanList.add(new BookBean("《西游记》"));
        bookBeanList.add(new BookBean("《三国演义》"));
        bookBeanList.add(new BookBean("《水浒传白话文版》"));
        bookBeanList.add(new BookBean("《红楼梦白话文版》"));
        bookBeanList.add(new BookBean("诗词散文"));
        BookAdapter bookAdapter = new BookAdapter(bookBeanList);
        mIdGridview.setAdapter(bookAdapter);
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                // Back clears the back icon and returns from the poem list to the book grid. The
                // list keeps its adapter, but tapping the poetry tile again replaces it with a
                // freshly shuffled one.
                mIdTitleBar.setImgBack(R.drawable.emty);
                mIdListview.setVisibility(View.GONE);
                mIdGridview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuClick(View view) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Music starts each time the fragment resumes and is stopped on pause.
        MediaUtils.start(mContext, R.raw.light);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending ad wait would otherwise open a story from a fragment no longer shown.
        HandlerUtil.stop();
        MediaUtils.stop();
    }

    @SuppressLint("ValidFragment")
    public PoetryFragment() {

    }

    @SuppressLint("ValidFragment")
    public PoetryFragment(Context context) {
        // Whatever context is passed here is replaced by the host activity once onAttach runs.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the three view fields are null, so nothing that runs later may touch
        // them.
        ButterKnife.unbind(this);
    }

    /**
     * Latest ad record for the poetry key, reloaded on every poem tap before deciding whether an
     * ad is needed.
     */
    private ADBean adBean;

    /**
     * Row adapter for the poem list: each row shows its 1-based position, the title and the text
     * from getImg, and a tap decides between opening the poem and showing an ad first.
     */
    private class MyAdapter extends BaseAdapter {
        List<StoryBean> poetryBeanList;

        public MyAdapter(List<StoryBean> poetryBeanList) {
            this.poetryBeanList = poetryBeanList;
        }

        @Override
        public int getCount() {
            return poetryBeanList.size();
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
            // A fresh row is inflated on every call and convertView is not reused. getItem and
            // getItemId return placeholders, so only getCount and getView carry real data.
            View view = View.inflate(mContext, R.layout.item_poetry, null);
            StoryBean poetryBean = poetryBeanList.get(position);
            TextView tvTitle = (TextView) view.findViewById(R.id.id_title);
            final String Title = poetryBean.getTitle(); // 标题
            final String Author = poetryBean.getImg(); // 作者
            final String Detail = poetryBean.getDetail(); // 正文
            // Numbers follow the current shuffled order, so the third row reads
            // "3.<title>——<author>".
            tvTitle.setText((position + 1) + "." + Title + "——" + Author);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adBean = ADBeanSqlUtil.getInstance().searchOne("诗词散文");
                    // While ADSDK.isCheck is true, the ad step is skipped for every poem.
                    if (ADSDK.isCheck) {
                        ShowPoetry(Title, Author, Detail);
                    } else {
                        //检测是否为空
                        if (adBean == null) {
                            // With no stored ad record for the poetry key, an ad is always offered
                            // first.
                            ShowAD(Title, Author, Detail);
                        } else {
                            //检测时间
                            String newTime = TimeUtils.getTimeThree().substring(0, 11);
                            // Only the first 11 characters of the current and stored timestamps
                            // are compared. Equal prefixes open the poem directly, and any
                            // difference offers a new ad.
                            String lastTime = adBean.time.substring(0, 11);
                            if (lastTime.equals(newTime)) {
                                //同一天内看过广告,直接显示
                                ShowPoetry(Title, Author, Detail);

                            } else {
                                //不是同一天,弹出广告
                                ShowAD(Title, Author, Detail);

                            }
                        }

                    }
                }
            });
            return view;
        }
    }

    /**
     * Grid adapter for the book tiles. Covers are chosen by name comparison, so a name not listed
     * below keeps the layout's default image.
     */
    private class BookAdapter extends BaseAdapter {
        List<BookBean> bookBeanList;

        public BookAdapter(List<BookBean> bookBeanList) {
            this.bookBeanList = bookBeanList;
        }

        @Override
        public int getCount() {
            return bookBeanList.size();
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
            View view = View.inflate(mContext, R.layout.item_book, null);
            BookBean bookBean = bookBeanList.get(position);
            TextView tvTitle = (TextView) view.findViewById(R.id.id_title);
            ImageView imageView = (ImageView) view.findViewById(R.id.id_img);
            final String bookBeanName = bookBean.getName(); // 标题
            tvTitle.setText(bookBeanName);
            if (bookBeanName.equals("《三国演义》")) {
                imageView.setImageResource(R.drawable.sanguo);
            } else if (bookBeanName.equals("《西游记》")) {
                imageView.setImageResource(R.drawable.xiyouji);

            } else if (bookBeanName.equals("《水浒传白话文版》")) {
                imageView.setImageResource(R.drawable.shuihu);

            } else if (bookBeanName.equals("《红楼梦白话文版》")) {
                imageView.setImageResource(R.drawable.honglou);

            } else if (bookBeanName.equals("诗词散文")) {
                imageView.setImageResource(R.drawable.poetry2);

            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bookBeanName.equals("诗词散文")) {
                        // Poems are fetched under a category key that differs from both the tile
                        // name and the ad key. An empty result means the resource pack is not
                        // stored yet; otherwise the list is shuffled, so each visit shows a new
                        // order.
                        List<StoryBean> poetryBeanList = StoryBeanSqlUtil.getInstance().searchList("诗歌散文");
                        if (poetryBeanList.size() == 0) {
                            YYSDK.toast(YYSDK.YToastEnum.err, "请先下载资源包！");
                        } else {
                            //打乱随机数
                            Collections.shuffle(poetryBeanList);
                            //设置适配器
                            MyAdapter myAdapter = new MyAdapter(poetryBeanList);
                            // Setting the adapter, showing the back icon and swapping visibility
                            // together switch the screen to list mode, which onBackClick undoes.
                            mIdListview.setAdapter(myAdapter);
                            mIdTitleBar.setImgBack(R.drawable.title_back);
                            mIdListview.setVisibility(View.VISIBLE);
                            mIdGridview.setVisibility(View.GONE);
                        }
                    } else {
                        // Any stored book row counts as downloaded. Only when the table is empty
                        // does the confirm dialog lead to the download through searchList.
                        List<BookStoreBean> bookStoreBeanList = BookStoreBeanSqlUtil.getInstance().searchAll();
                        if (bookStoreBeanList.size() == 0) {
                            YYSDK.getInstance().showSure(mContext, "首次阅读，请先下载电子书！", "", "取消",
                                    "确定", true, true, new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            searchList(YYOSSSDK.FileEnum.File, bookBeanName);
                                        }

                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            // The tile name tells BookActivity which book to show.
                            Intent intent = new Intent(mContext, BookActivity.class);
                            intent.putExtra("bookName", bookBeanName);
                            startActivity(intent);
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Offers membership or an ad in a dialog. On confirm, the ad runs after HandlerUtil's 1000
     * wait, which onPause can stop, and its finish opens the poem and records the current time
     * under the poetry key.
     */
    private void ShowAD(final String Title, final String Author, final String Detail) {
        YYSDK.getInstance().showSure(mContext, "会员权益",
                "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！", "取消", "免费畅听", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean isSuccess) {
                                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean hasError) {
                                        // The poem opens and the time is recorded whether or not
                                        // hasError is set, so a failed ad still counts for that
                                        // day.
                                        ShowPoetry(Title, Author, Detail);
                                        //记录广告时间
                                        String time = TimeUtils.getTimeThree();
                                        ADBean adBean = new ADBean(null, "诗词散文", time);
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
     * Opens PoetryActivity with the title, author text and body passed as extras.
     */
    private void ShowPoetry(String title, String author, String detail) {
        Intent intent = new Intent(mContext, PoetryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("author", author);
        intent.putExtra("detail", detail);
        startActivity(intent);
    }

    /**
     * Lists files under the bookStore folder and switches to the UI thread before handling the
     * result. An empty list, a failed search or a denied permission each end in a toast instead of
     * a download.
     */
    private void searchList(YYOSSSDK.FileEnum fileEnum, final String bookBeanName) {
        YYOSSSDK.getInstance().searchList(fileEnum, "bookStore", new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean isSuccess, String text, final List<YYOSSSDK.FileBean> fileBeanList) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (fileBeanList.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                //找到文件夹第一个
                                final YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
                                // Only the first listed file is used; any others in the folder are
                                // ignored.
                                final String fileURl = fileBean.getUrl();
                                YYPerUtils.sd(new OnPerListener() {
                                    @Override
                                    public void result(boolean hasPermission, String permissionString) {
                                        if (hasPermission) {
                                            downImg(fileBean.getFileName(), fileURl, bookBeanName);
                                        } else {
                                            YYSDK.toast(YYSDK.YToastEnum.err, "需要申请存储权限！");
                                        }
                                    }
                                });
                            }
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "搜索失败,请检查网络是否连接");
                        }
                    }
                });
            }
        });

    }

    /**
     * Saves url under fileName in a folder on external storage, creating the folder first if
     * needed. bookName is not used here, so after the download the tile must be tapped again to
     * open the book.
     */
    private void downImg(final String fileName, String url, final String bookName) {
        //生成文件夹
        File saveFile = new File(Environment.getExternalStorageDirectory() + "/AAAA");
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(saveFile.getAbsolutePath(), fileName) {
                    @Override
                    public void onError(Call call, Exception e) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
                    }

                    @Override
                    public void onResponse(File response) {
                        String bookString = PoetryFragment.readFile(response.getAbsolutePath());
                        // The whole file is parsed as a JSON array of BookStoreBean and added to
                        // the book table. From then on the searchAll check in BookAdapter finds
                        // rows, and taps open BookActivity directly.
                        List<BookStoreBean> bookStoreBeanList = new ArrayGson().fromJsonList(bookString, BookStoreBean.class);
                        //存储电子书
                        BookStoreBeanSqlUtil.getInstance().addList(bookStoreBeanList);
                        YYSDK.toast(YYSDK.YToastEnum.success, "电子书下载成功！");
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                    }
                });
    }

    /**
     * Joins all lines into one string with no separators, because readLine strips line breaks and
     * they are not added back. A missing file gives an empty string, while an open or read error
     * gives null.
     */
    public static String readFile(String filePath) {
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return sb.toString();
    }
}
