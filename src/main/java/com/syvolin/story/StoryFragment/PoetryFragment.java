/*
 * Shows a grid of four e-books and a poetry entry, and swaps the grid for a shuffled list of poems
 * when the poetry entry is tapped; the title bar's back button swaps them back. A book tap either
 * opens the reader or, when the local book-store table is empty, runs a chain: confirm dialog, OSS
 * file listing, storage permission, HTTP download to external storage, JSON parsing and a database
 * insert. A poem tap opens the detail screen either directly or after a rewarded ad, depending on
 * ADSDK.mIsGDT and the time of the last recorded ad view for poems. Background sound plays from
 * onResume to onPause. mContext is shared by the adapters, dialogs and callbacks, and must be an
 * Activity for the cast in searchList.
 */
package com.syvolin.story.StoryFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvolin.story.Utils.ArrayGson;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Bean.SQL.ADBean;
import com.syvolin.story.Bean.SQL.ADBeanSqlUtil;
import com.syvolin.story.Bean.SQL.BookBean;
import com.syvolin.story.Bean.SQL.BookStoreBean;
import com.syvolin.story.Bean.SQL.BookStoreBeanSqlUtil;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.Book.BookActivity;
import com.syvolin.story.Activity.PoetryActivity;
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
    private Context mContext;
    private Activity mActivity;

    TitleBarView mIdTitleBar;
    GridView mIdGridview;
    ListView mIdListview;
    /**
     * Filled by each poem tap with the stored ad record for the poetry key, or null if none
     * exists; ShowAD's callback writes a new record through a local variable and does not update
     * this field.
     */
    private ADBean adBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poetry, null);
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdGridview = view.findViewById(R.id.id_gridview);
        mIdListview = view.findViewById(R.id.id_listview);
        // The grid is the starting screen; the list only becomes visible after the poetry entry is
        // tapped.
        mIdListview.setVisibility(View.GONE);

        // These names also act as keys: BookAdapter picks covers and click behaviour by exact
        // string match, so renaming an entry here needs matching edits there.
        List<BookBean> bookBeanList = new ArrayList<>();
        bookBeanList.add(new BookBean("《西游记》"));
        bookBeanList.add(new BookBean("《三国演义》"));
        bookBeanList.add(new BookBean("《水浒传白话文版》"));
        bookBeanList.add(new BookBean("《红楼梦白话文版》"));
        bookBeanList.add(new BookBean("诗词散文"));

        BookAdapter adapter = new BookAdapter(bookBeanList);
        mIdGridview.setAdapter(adapter);

        //标题栏监听
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                // The back icon is replaced by the "emty" drawable so that it only shows while the
                // poem list is visible; BookAdapter sets title_back when it opens the list.
                mIdTitleBar.setImgBack(R.drawable.emty);
                mIdListview.setVisibility(View.GONE);
                mIdGridview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onMenuClick(View v) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sound starts on every resume and is stopped in onPause, so it only plays while the
        // fragment is in the foreground.
        MediaUtils.start(mContext, R.raw.light);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pending ad wait would otherwise open a story from a fragment no longer shown.
        HandlerUtil.stop();
        MediaUtils.stop();
    }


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
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row's
            // click listener is bound to the name at its own position.
            View view = View.inflate(mContext, R.layout.item_book, null);
            BookBean bookBean = bookBeanList.get(i);
            TextView idTitle = view.findViewById(R.id.id_title);
            ImageView idImg = view.findViewById(R.id.id_img);
            String name = bookBean.getName();
            idTitle.setText(name);
            // A name that matches none of these branches keeps whatever image the item layout sets
            // by default.
            if (name.equals("《三国演义》")) {
                idImg.setImageResource(R.drawable.sanguo);
            } else if (name.equals("《西游记》")) {
                idImg.setImageResource(R.drawable.xiyouji);
            } else if (name.equals("《水浒传白话文版》")) {
                idImg.setImageResource(R.drawable.shuihu);
            } else if (name.equals("《红楼梦白话文版》")) {
                idImg.setImageResource(R.drawable.honglou);
            } else if (name.equals("诗词散文")) {
                idImg.setImageResource(R.drawable.poetry2);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //电子书
                    if (!name.equals("诗词散文")) {
                        // The decision rests on the whole table being empty, not on this book: one
                        // download fills the table for every book, so once any row exists, every
                        // book tap opens BookActivity.
                        List<BookStoreBean> bookStoreBeanList = BookStoreBeanSqlUtil.getInstance().searchAll();
                        if (bookStoreBeanList.size() == 0) {
                            YYSDK.getInstance().showSure(mContext, "温馨提示：", "首次阅读，请先下载电子书！请注意，下载电子书需要申请存储权限！",
                                    "取消", "确定", true, true, new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            //下载资源包
                                            searchList(YYOSSSDK.FileEnum.File, name);
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            Intent intent = new Intent(mContext, BookActivity.class);
                            // The name is passed with its 《》 brackets, exactly as it appears in
                            // the grid list.
                            intent.putExtra("bookName", name);
                            startActivity(intent);
                        }
                    } else {
                        //点击诗词散文
                        List<StoryBean> poetryBeanList = StoryBeanSqlUtil.getInstance().searchList("诗歌散文");
                        if (poetryBeanList.size() == 0) {
                            YYSDK.toast(YYSDK.YToastEnum.err, "请先下载资源包！");
                        } else {
                            // The list is shuffled in place each time the entry is opened, so the
                            // numbering shown by MyAdapter follows the new order on every visit.
                            Collections.shuffle(poetryBeanList); //打乱顺序
                            MyAdapter adapter = new MyAdapter(poetryBeanList);
                            mIdListview.setAdapter(adapter);
                            // Turns the back icon on, which is what makes onBackClick reachable
                            // for returning to the grid.
                            mIdTitleBar.setImgBack(R.drawable.title_back);
                            mIdListview.setVisibility(View.VISIBLE);
                            mIdGridview.setVisibility(View.GONE);
                        }
                    }

                }
            });
            return view;
        }
    }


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
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.item_poetry, null);
            StoryBean poetryBean = poetryBeanList.get(i);
            TextView idTitle = view.findViewById(R.id.id_title);
            String Title = poetryBean.getTitle();
            // The author shown and passed to the detail screen is read from the bean's img field.
            String Author = poetryBean.getImg();
            String Detail = poetryBean.getDetail();
            // Evaluated left to right, so i + 1 is added as numbers before the string joins: for i
            // = 0, title "A" and author "B" this gives "1.A——B".
            idTitle.setText(i + 1 + "." + Title + "——" + Author);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup runs on every tap, so an ad recorded by an earlier tap is seen
                    // without rebuilding the adapter.
                    adBean = ADBeanSqlUtil.getInstance().searchOne("诗词散文");
                    // When mIsGDT is true, poems open with no ad check and no ad record is read or
                    // written.
                    if (ADSDK.mIsGDT) {
                        //显示诗词详情
                        ShowPoetry(Title, Author, Detail);
                    } else {
                        //判断今天是否已看过广告
                        if (adBean == null) {
                            ShowAD(Title, Author, Detail);
                        } else {
                            String timeThree = TimeUtils.getTimeThree();
                            // Only the first 11 characters of both times are compared; both
                            // strings must be at least 11 characters long or substring throws
                            // StringIndexOutOfBoundsException.
                            timeThree = timeThree.substring(0, 11);
                            //时间
                            String time = adBean.time;
                            time = time.substring(0, 11);
                            // Matching prefixes open the poem directly; any difference, or no
                            // stored record at all, sends the tap to ShowAD.
                            if (time.equals(timeThree)) {
                                ShowPoetry(Title, Author, Detail);
                            } else {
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
     * Confirming the dialog shows a toast, waits one second through HandlerUtil and then plays the
     * ad; cancelling does nothing, so the poem stays closed.
     */
    private void ShowAD(String Title, String Author, String Detail) {
        YYSDK.getInstance().showSure(mContext, "会员权益", "1.开通会员，畅享广告免扰模式！\n2.观看广告，免费获取全部故事！",
                "取消", "免费畅听", true, true, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        YYSDK.toast(YYSDK.YToastEnum.warn, "广告后马上回来！");
                        HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                            @Override
                            public void result(boolean isSuc) {
                                // The finish callback ignores its isSuc flag: the poem opens and a
                                // new ad time is stored whether or not the ad was reported as
                                // successful.
                                ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                    @Override
                                    public void result(boolean isSuc) {
                                        //显示诗词详情
                                        ShowPoetry(Title, Author, Detail);
                                        //记录广告观看时间
                                        String timeThree = TimeUtils.getTimeThree();
                                        // Every finished ad adds another row instead of updating
                                        // an existing one; the next tap reads whatever searchOne
                                        // returns for this key.
                                        ADBean adBean = new ADBean(null, "诗词散文", timeThree);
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
     * PoetryActivity receives the poem under the extras "title", "author" and "detail".
     */
    private void ShowPoetry(String title, String author, String detail) {
        Intent intent = new Intent(mContext, PoetryActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("author", author);
        intent.putExtra("detail", detail);
        startActivity(intent);
    }

    private void searchList(YYOSSSDK.FileEnum fileEnum, String bookBeanName) {
        // Lists the files in the OSS "bookStore" folder; the result is moved onto the UI thread
        // before any toast, dialog or permission request is made.
        YYOSSSDK.getInstance().searchList(fileEnum, "bookStore", new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(boolean isSuc, String msg, List<YYOSSSDK.FileBean> fileBeanList) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuc) {
                            if (fileBeanList.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                // Only the first listed file is downloaded; any others in the
                                // folder are ignored.
                                YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
                                //资源包url
                                String fileURl = fileBean.getUrl();
                                //申请存储权限
                                YYPerUtils.sdThree(mContext, "下载资源包需要申请存储权限！", new OnPerListener() {
                                    @Override
                                    public void result(boolean isSuc, String msg) {
                                        if (isSuc) {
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

    private void downImg(String name, String fileUrl, String bookBeanName) {
        //下载目录
        final File wldrFile = new File(Environment.getExternalStorageDirectory() + "/AAAA");
        if (!wldrFile.exists()) {
            wldrFile.mkdirs();
        }

        // FileCallBack stores the response in that folder under the OSS file name and hands the
        // saved File to onResponse.
        OkHttpUtils.get().url(fileUrl).build().execute(new FileCallBack(wldrFile.getAbsolutePath(), name) {
            @Override
            public void onError(Call call, Exception e) {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File response) {
                String path = response.getAbsolutePath();

                // The downloaded file is expected to hold a JSON array of book-store records.
                String result = readFile(path);

                List<BookStoreBean> bookStoreBeanList = new ArrayGson().fromJsonList(result, BookStoreBean.class);

                // Once these rows are stored the table is no longer empty, so the next book tap
                // goes straight to BookActivity.
                BookStoreBeanSqlUtil.getInstance().addList(bookStoreBeanList);

                YYSDK.toast(YYSDK.YToastEnum.success, "电子书下载成功！");
            }

            @Override
            public void inProgress(float progress, long total) {

            }
        });
    }

    /**
     * Joins the file's lines with no separator, so line breaks are dropped: lines "[{" and "}]"
     * give "[{}]". Returns an empty string when the file does not exist and null when opening or
     * reading fails.
     */
    public static String readFile(String filePath) {
        StringBuilder sb = new StringBuilder();
        File itemsFile = new File(filePath);
        if (itemsFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(itemsFile);
                InputStreamReader sr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(sr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                // The reader is closed only on the success path; when an exception is thrown it is
                // left open.
                br.close();

                return sb.toString();

            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
                return null;
            } catch (IOException ioe) {
                ioe.printStackTrace();
                return null;
            }
        }
        return sb.toString();
    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; in that
     * case mContext comes only from onAttach.
     */
    public PoetryFragment() {

    }

    /**
     * mContext is set here and again to the host activity in onAttach, so the no-argument
     * constructor works too; onStart, both adapters and the dialogs use it.
     */
    public PoetryFragment(Context context) {
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Replacing mContext with the host activity here is what the Activity cast in searchList
        // depends on.
        mContext = activity;
    }

    /**
     * Returns the activity recorded in onAttach, or null before the fragment has been attached.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
