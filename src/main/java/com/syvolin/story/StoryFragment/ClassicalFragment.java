/*
 * Shows five story-category tiles and, while the local story table is empty, offers to fetch a
 * story package instead of opening a category. onStart reloads every stored story into allList and
 * starts background music, which onStop stops. A tile click with an empty allList opens a confirm
 * dialog. Confirming searches remote storage under a fixed code, asks for storage permission,
 * downloads the first file found, parses its JSON into StoryBean rows, saves them and reloads
 * allList. Once rows exist, a tile starts StoryActivity with that tile's category string as the
 * "type" extra.
 */
package com.syvolin.story.StoryFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.HomeActivity.StoryActivity;
import com.syvolin.story.R;
import com.syvolin.story.Utils.ArrayGson;
import com.syvolin.story.Utils.MediaUtils;
import com.youyi.yyosssdklibrary.SDK.YYOSSSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;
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
import java.util.List;

import okhttp3.Call;

/**
 * The annotation silences Android lint's rule that fragments keep only a no-argument constructor,
 * since a Context-taking one is declared below.
 */
@SuppressLint("ValidFragment")
public class ClassicalFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    /**
     * Read only through getMyActivity; every other call in the class goes through mContext.
     */
    private Activity mActivity;

    public ClassicalFragment() {

    }

    /**
     * mContext is set here and again to the host activity in onAttach, so the no-argument
     * constructor works too; the dialogs, music, permission request and activity starts use it.
     */
    public ClassicalFragment(Context context) {

        this.mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        // The view is inflated without a parent and not attached; the fragment manager adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.fragment_classical, null);

        mIdTwo = (RoundedImageView) view.findViewById(R.id.id_two);
        mIdFour = (RoundedImageView) view.findViewById(R.id.id_four);
        mIdOne = (RoundedImageView) view.findViewById(R.id.id_one);
        mIdThree = (RoundedImageView) view.findViewById(R.id.id_three);
        mIdFive = (RoundedImageView) view.findViewById(R.id.id_five);

        // All five tiles share this fragment as their listener, and onClick tells them apart by
        // view id.
        mIdTwo.setOnClickListener(this);
        mIdFour.setOnClickListener(this);
        mIdOne.setOnClickListener(this);
        mIdThree.setOnClickListener(this);
        mIdFive.setOnClickListener(this);

        return view;

    }

    RoundedImageView mIdTwo;
    RoundedImageView mIdFour;
    RoundedImageView mIdOne;
    RoundedImageView mIdThree;
    RoundedImageView mIdFive;

    /**
     * Holds stories of every category, but only its size is read, as the switch between offering a
     * download and opening a category.
     */
    private List<StoryBean> allList = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        allList = new ArrayList<>();
        // Reloaded on every start, so stories saved while the fragment was stopped count on
        // return.
        allList = StoryBeanSqlUtil.getInstance().searchAll();

        // Music runs from onStart to onStop, while the fragment is visible.
        MediaUtils.start(mContext, R.raw.music1);
    }

    @Override
    public void onStop() {
        super.onStop();
        MediaUtils.stop();
    }

    /**
     * showDefine inflates dialog_down and passes the dialog and its view to the callback, where
     * the confirm and cancel buttons are wired to this dialog.
     */
    private void downDialog() {

        YYSDK.getInstance().showDefine(mContext, true, true,
                R.layout.dialog_down, new OnViewBack() {
                    @Override
                    public void result(final XDialog xDialog, View view) {

                        final TextView mIdCancel = (TextView) view.findViewById(R.id.id_cancel);

                        TextView mIdSure = (TextView) view.findViewById(R.id.id_sure);

                        mIdSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The dialog closes without waiting for the search, whose outcome
                                // arrives later through the searchList callback.
                                searchList(YYOSSSDK.FileEnum.File, "story_story");

                                xDialog.dismiss();
                            }
                        });

                        mIdCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Cancelling downloads nothing, so the next tile click opens this
                                // dialog again.
                                YYSDK.toast(YYSDK.YToastEnum.err, "拒绝授权，资源包下载失败！");

                                xDialog.dismiss();

                            }
                        });

                    }
                });

    }

    /**
     * Each category opens the same StoryActivity, differing only in the "type" extra.
     */
    private void storyType(String type) {

        Intent intent = new Intent(mContext, StoryActivity.class);

        intent.putExtra("type", type);

        startActivity(intent);

    }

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

    /**
     * Lists remote files of the given kind under Code and handles the answer on the UI thread by
     * casting mContext to Activity, so mContext must be an Activity by then. Only the first file
     * is used: an empty result gives a warning, a failed search an error toast, otherwise storage
     * permission is asked and, if granted, downImg fetches that file by name and URL.
     */
    private void searchList(YYOSSSDK.FileEnum fileEnum, String Code) {

        YYOSSSDK.getInstance().searchList(fileEnum, Code, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(boolean isOk, String msg, final List<YYOSSSDK.FileBean> fileBeanList) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // This isOk is the search outcome; the permission callback below declares
                        // its own isOk that shadows it.
                        if (isOk) {

                            //解析返回的数据集合！
                            if (fileBeanList.size() == 0) {

                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");

                            } else {

                                //取出数据中的第一条！
                                final YYOSSSDK.FileBean fileBean = fileBeanList.get(0);

                                //获取下载链接
                                final String fileURl = fileBean.getUrl();

                                //申请存储权限
                                YYPerUtils.sdThree(mContext,
                                        "下载资源包需要申请存储权限！",
                                        new OnPerListener() {
                                            @Override
                                            public void result(boolean isOk, String msg) {

                                                if (isOk) {

                                                    //下载资源包
                                                    downImg(fileBean.getFileName(), fileURl);

                                                } else {
                                                    YYSDK.toast(YYSDK.YToastEnum.err, "拒绝授权，资源包下载失败！");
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
     * Saves the download as fileName in folder AAAA under the external storage root; mkdirs also
     * creates missing parent folders. FileCallBack hands the saved File to onResponse, which reads
     * it, parses it as a JSON array of StoryBean and adds the list to the story table.
     */
    private void downImg(String fileName, String fileURl) {

        File file = new File(Environment.getExternalStorageDirectory() + "/AAAA");
        if (!file.exists()) {
            file.mkdirs();
        }

        OkHttpUtils.get().url(fileURl).build().execute(new FileCallBack(file.getAbsolutePath(), fileName) {
            @Override
            public void onError(Call call, Exception e) {
                // A failed download leaves the table and allList unchanged, so the tiles keep
                // offering the dialog.
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File response) {

                //读取当前文件！
                String content = readFile(response.getAbsolutePath());

                //解析数据
                ArrayList<StoryBean> list = new ArrayGson().fromJsonList(content, StoryBean.class);

                //添加到数据库！
                StoryBeanSqlUtil.getInstance().addList(list);

                YYSDK.toast(YYSDK.YToastEnum.success, "资源包已下载，一起畅听故事吧！");

                // allList is reloaded, so the next tile click opens the category instead of the
                // dialog; the music is left as it is.
                allList = StoryBeanSqlUtil.getInstance().searchAll();

            }

            // Progress is ignored; no indicator is shown during the download.
            @Override
            public void inProgress(float progress, long total) {

            }
        });

    }

    /**
     * Joins lines with no separator, since readLine drops line endings: lines "[{" and "}]" give
     * "[{}]". A missing file gives an empty string, a read error gives null.
     */
    public static String readFile(String path) {
        StringBuilder sb = new StringBuilder();
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                br.close();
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

    @Override
    public void onClick(View v) {

        // Every case applies the same test: any stored story at all, not only one of the tile's
        // own category, opens the category; an empty table opens downDialog.
        switch (v.getId()) {

            case R.id.id_one:

                if (allList.size() == 0) {

                    downDialog();

                } else {

                    storyType("经典故事");

                }

                break;

            case R.id.id_two:

                if (allList.size() == 0) {

                    downDialog();

                } else {

                    storyType("成语故事");

                }

                break;

            case R.id.id_three:

                if (allList.size() == 0) {

                    downDialog();

                } else {

                    storyType("安徒生童话");

                }

                break;

            case R.id.id_four:

                if (allList.size() == 0) {

                    downDialog();

                } else {

                    storyType("民间故事");

                }

                break;

            case R.id.id_five:

                if (allList.size() == 0) {

                    downDialog();

                } else {

                    storyType("中国神话故事");

                }

                break;


        }

    }

}
