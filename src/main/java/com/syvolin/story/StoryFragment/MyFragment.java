/*
 * Builds the app's personal page: it inflates a layout, sends every row's clicks to one handler,
 * and shows the installed version name. Most rows open an activity, a dialog, a toast or a share
 * screen. The download row starts a chain: a confirm dialog, then an OSS keyword search, then a
 * storage permission request for the first hit. After that comes an OkHttp download to external
 * storage, and finally JSON parsing of the file into StoryBean rows stored through
 * StoryBeanSqlUtil. Every step uses mContext, and searchList casts it to an Activity, so onAttach
 * must have run before any click is handled.
 */
package com.syvolin.story.StoryFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
import com.syvolin.story.HomeActivity.EditActivity;
import com.syvolin.story.HomeActivity.WebViewActivity;
import com.syvolin.story.R;
import com.syvolin.story.Utils.ArrayGson;
import com.syvolin.story.Utils.HandlerUtil;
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
 * The annotation allows the one-argument constructor; mContext is set there and again to the host
 * activity in onAttach, so a fragment the system re-creates has it too.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * These views are null until onCreateView binds them, and each one gets this fragment as its
     * click listener.
     */
    LinearLayout mIdMyZan;
    LinearLayout mIdMyFeedback;
    LinearLayout mIdEdit;
    LinearLayout mIdMyDown;
    TextView mIdVersion;
    LinearLayout mIdMyEdition;
    LinearLayout mIdMyAgreement;
    LinearLayout mIdMySecret;

    private LinearLayout mBtShareList;
    private LinearLayout mBtShareSdk;

    /**
     * Used for intents, dialogs and the ad call, and cast to Activity in searchList, so it must
     * hold an Activity when a click arrives.
     */
    private Context mContext;
    private Activity mActivity;

    public MyFragment() {
    }

    public MyFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Returns the activity captured in onAttach, or null before the fragment is attached.
     */
    public Activity getMyActivity() {
        return mActivity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, null);
        mIdMyZan = (LinearLayout) view.findViewById(R.id.id_my_zan);
        mIdMyFeedback = (LinearLayout) view.findViewById(R.id.id_my_feedback);
        mIdEdit = (LinearLayout) view.findViewById(R.id.id_edit);
        mIdMyDown = (LinearLayout) view.findViewById(R.id.id_my_down);
        mIdVersion = (TextView) view.findViewById(R.id.id_version);
        mIdMyEdition = (LinearLayout) view.findViewById(R.id.id_my_edition);
        mIdMyAgreement = (LinearLayout) view.findViewById(R.id.id_my_agreement);
        mIdMySecret = (LinearLayout) view.findViewById(R.id.id_my_secret);

        mBtShareList = view.findViewById(R.id.bt_share_list);
        mBtShareSdk = view.findViewById(R.id.bt_share_sdk);

        // All rows share one listener, so onClick tells them apart by view id.
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);

        mIdMyZan.setOnClickListener(this);
        mIdMyFeedback.setOnClickListener(this);
        mIdEdit.setOnClickListener(this);
        mIdMyDown.setOnClickListener(this);
        mIdVersion.setOnClickListener(this);
        mIdMyEdition.setOnClickListener(this);
        mIdMyAgreement.setOnClickListener(this);
        mIdMySecret.setOnClickListener(this);

        // When mIsGDT is true the row is hidden, and its click branch also returns before any ad
        // is scheduled.
        if (ADSDK.mIsGDT) {
            mIdMyZan.setVisibility(View.GONE);
        }
        // getAppVersionName returns null on failure, and string concatenation then shows the text
        // "null" after the label.
        mIdVersion.setText("软件当前版本为：" + getAppVersionName(mContext));
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Ids not matched by a case fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.id_edit:
                Intent intent = new Intent();
                intent.setClass(mContext, EditActivity.class);
                startActivity(intent);
                break;
            case R.id.id_my_agreement://服务协议
                Intent intents = new Intent(mContext, WebViewActivity.class);
                intents.putExtra("title", "《服务协议》");
                intents.putExtra("url", "file:///android_asset/server.html");
                startActivity(intents);
                break;
            case R.id.id_my_secret://隐私政策
                Intent intentss = new Intent(mContext, WebViewActivity.class);
                intentss.putExtra("title", "《隐私政策》");
                // The policy page address is built from ADSDK.appFlag, so each app flag opens its
                // own page.
                intentss.putExtra("url", "https://www.vendor.example/download/" + ADSDK.appFlag + "/private_new.html");
                startActivity(intentss);
                break;
            case R.id.id_my_zan://点赞支持
                // With mIsGDT true only the thank-you toast shows. Otherwise a toast announces the
                // ad, and the ad follows after the delay below.
                if (ADSDK.mIsGDT) {
                    YYSDK.toast(YYSDK.YToastEnum.success, "感谢您的点赞支持！");
                    return;
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "感谢您的点赞支持！广告后马上回来！");
                }
                // The ad is shown after 1000 ms; both the isDestroy flag and the ad's success
                // result are ignored.
                HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                    @Override
                    public void result(boolean isDestroy) {
                        ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                            @Override
                            public void result(boolean success) {

                            }
                        });
                    }
                });

                break;
            case R.id.id_my_feedback:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("软件使用过程中，如有问题、建议、个性化定制，欢迎联系作者:\n微信：demo_wechat\nQQ：12345678");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });

                // The positive button's listener is empty, and pressing an AlertDialog button
                // dismisses the dialog by default.
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.id_my_down://下载更新
                downDialog();
                break;
            case R.id.id_my_edition://版本更新
                YYSDK.toast(YYSDK.YToastEnum.success, "您已经是最新版本了！");
                break;

            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(mContext);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(mContext);
                break;
        }
    }

    private void downDialog() {
        // The callback hands over the dialog and the inflated dialog_down view, so the buttons are
        // bound only once that view exists.
        YYSDK.getInstance().showDefine(mContext, true, true, R.layout.dialog_down, new OnViewBack() {
            @Override
            public void result(final XDialog xDialog, View view) {
                //初始化你的布局代码
                TextView mIdCancel = (TextView) view.findViewById(R.id.id_cancel);
                TextView mIdSure = (TextView) view.findViewById(R.id.id_sure);
                mIdSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //拉取OSS列表
                        searchList(YYOSSSDK.FileEnum.File, "story_story");
                        xDialog.dismiss();
                    }
                });
                mIdCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        xDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The result callback is not assumed to be on the main thread, so all toasts and the
     * permission request are posted through runOnUiThread. That cast throws if mContext is not an
     * Activity.
     */
    private void searchList(YYOSSSDK.FileEnum fileEnum, String keywords) {
        YYOSSSDK.getInstance().searchList(fileEnum, keywords, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean isSuccess, final String msg, final List<YYOSSSDK.FileBean> fileBeans) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            // An empty list only warns. Otherwise just index 0 is used, so with
                            // three matches only the first file is downloaded.
                            if (fileBeans.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {//有查询到数据
                                final YYOSSSDK.FileBean fileBean = fileBeans.get(0);
                                final String url = fileBean.getUrl();
                                // Permission is requested before downloading because downImg
                                // writes under the external storage root; a refusal shows an error
                                // and stops.
                                YYPerUtils.sdThree(mContext, "下载资源包需要申请存储权限！", new OnPerListener() {
                                    @Override
                                    public void result(boolean isOk, String msg) {
                                        if (isOk) {
                                            downImg(fileBean.getFileName(), url);
                                        } else {
                                            YYSDK.toast(YYSDK.YToastEnum.err, "需要申请存储权限！");
                                        }
                                    }
                                });
                            }
                        } else {
                            //查询失败
                            YYSDK.toast(YYSDK.YToastEnum.err, "搜索失败,请检查网络是否连接");
                        }
                    }
                });
            }
        });
    }


    private void downImg(String filename, String url) {
        // Files go into the AAAA folder at the external storage root, which is created when
        // missing; the mkdirs result is not checked.
        File mfFileDir = new File(Environment.getExternalStorageDirectory() + "/AAAA");
        if (!mfFileDir.exists()) {
            mfFileDir.mkdirs();
        }
        // FileCallBack saves the response body as filename inside that folder and passes the saved
        // File to onResponse.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(mfFileDir.getAbsolutePath(), filename) {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, final Exception e) {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File file) {
                // readFile joins lines with no separator, so a JSON file split across lines still
                // parses as one document. It returns null on a read error.
                String data = readFile(file.getAbsolutePath());
                ArrayGson arrayGson = new ArrayGson();
                // The file must hold a JSON array of StoryBean objects; the parsed list is handed
                // to the SQL helper in one addList call.
                ArrayList<StoryBean> storyBeans = arrayGson.fromJsonList(data, StoryBean.class);
                StoryBeanSqlUtil.getInstance().addList(storyBeans);

                // This success toast shows once addList returns; a parse failure surfaces through
                // onError or an exception instead.
                YYSDK.toast(YYSDK.YToastEnum.success, "资源包更新成功！");

            }
        });
    }

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public static String readFile(String filePath) {
        // A missing file yields an empty string rather than null; only an open or read error
        // returns null.
        StringBuilder sb = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                // InputStreamReader without a charset decodes with the platform default encoding.
                BufferedReader in = new BufferedReader(new InputStreamReader(fis));
                String str;
                // readLine strips line terminators, so the lines "ab" and "cd" come back as
                // "abcd".
                while ((str = in.readLine()) != null) {
                    sb.append(str);
                }
                in.close();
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

    /**
     * * 返回当前程序版本名
     */
    public static String getAppVersionName(Context context) {
        // Stays null when the lookup throws, and callers receive that null.
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // Flags 0 request only the basic package info, which is enough to read versionName.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;

        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            versionName = null;
        }
        return versionName;
    }


}
