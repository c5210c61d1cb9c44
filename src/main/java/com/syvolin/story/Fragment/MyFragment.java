/*
 * Shows a profile-style page whose rows open screens, show toasts or dialogs, play an ad or fetch
 * a story package. onCreateView inflates the layout, binds the rows through ButterKnife and fills
 * in the app's version name; onViewClicked then dispatches each tap by view id. The download path
 * runs downDialog, then searchList (an OSS query on a background callback, handed back to the UI
 * thread), then a storage permission request, then downImg. downImg saves the first match under
 * external storage, joins its lines with readFile, parses them into StoryBean records and adds
 * them to the database. Every step that shows UI uses the shared mContext.
 */
package com.syvolin.story.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Activity.EditActivity;
import com.syvolin.story.HomeActivity.WebViewActivity;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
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
 * The lint check is suppressed because of the extra constructor that takes a Context; when the
 * system recreates the fragment it uses the no-argument constructor instead.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment {
    /**
     * Set by the Context constructor and overwritten in onAttach with the host activity. Used for
     * intents, dialogs and the version lookup, and cast to Activity in searchList.
     */
    private Context mContext;
    private Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mContext = activity;
    }

    /**
     * Returns null until onAttach has run.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    /**
     * Leaves mContext to onAttach, which sets it to the host activity before onCreateView reads
     * the version name.
     */
    public MyFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; they are null from here until the next onCreateView binds
        // them again.
        ButterKnife.unbind(this);
    }

    /**
     * onAttach replaces the context stored here with the host activity once the fragment is
     * attached.
     */
    public MyFragment(Context context) {
        mContext = context;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params on the root of fragment_my are not applied against
        // container.
        View view = inflater.inflate(R.layout.fragment_my, null);
        // Must run before the next line, which reads mIdVersion.
        ButterKnife.bind(this, view);
        // If getAppVersionName returns null, string concatenation shows the text "null" after the
        // prefix.
        mIdVersion.setText("软件当前版本为：" + getAppVersionName(mContext));
        return view;
    }

    /**
     * Fields are package-private so the binder in the same package can assign them and null them
     * out.
     */
    @Bind(R.id.id_my_zan)
    LinearLayout mIdMyZan;
    @Bind(R.id.id_my_feedback)
    LinearLayout mIdMyFeedback;
    @Bind(R.id.id_my_down)
    LinearLayout mIdMyDown;
    @Bind(R.id.id_version)
    TextView mIdVersion;
    @Bind(R.id.id_my_edition)
    LinearLayout mIdMyEdition;
    @Bind(R.id.id_my_agreement)
    LinearLayout mIdMyAgreement;
    @Bind(R.id.id_my_secret)
    LinearLayout mIdMySecret;
    @Bind(R.id.id_edit)
    LinearLayout mIdEdit;

    /**
     * id_version is listed here but has no case in the switch, so taps on it fall through with no
     * effect.
     */
    @OnClick({R.id.id_edit, R.id.id_my_agreement, R.id.id_my_down, R.id.id_my_edition, R.id.id_my_feedback, R.id.id_my_zan, R.id.id_version, R.id.id_my_secret})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_edit:
                Intent it = new Intent();
                it.setClass(mContext, EditActivity.class);
                startActivity(it);
                break;
            case R.id.id_my_agreement:
                // WebViewActivity receives a title and a url extra; this url points to a page
                // bundled in the app's assets.
                Intent i = new Intent(mContext, WebViewActivity.class);
                i.putExtra("title", "《服务协议》");
                i.putExtra("url", "file:///android_asset/server.html");
                startActivity(i);
                break;
            case R.id.id_my_down:
                downDialog();
                break;
            case R.id.id_my_edition:
                // Shows a fixed success toast; no version lookup happens here.
                YYSDK.toast(YYSDK.YToastEnum.success, "您已经是最新版本了！");
                break;
            case R.id.id_my_feedback:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("软件使用过程中，如有问题、建议、个性化定制，欢迎联系作者:\n微信：demo_user\nQQ：123456789");
                // The listener is empty, so the button only closes the dialog, which AlertDialog
                // does on any button press.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
            case R.id.id_my_zan:
                // When ADSDK.isCheck is true, only a toast is shown. Otherwise a toast is shown,
                // then the ad plays after a 1000 ms delay through HandlerUtil, and the ad's result
                // is ignored.
                if (ADSDK.isCheck) {
                    YYSDK.toast(YYSDK.YToastEnum.success, "感谢您的点赞支持！");
                } else {
                    YYSDK.toast(YYSDK.YToastEnum.success, "感谢您的点赞支持！广告后马上回来！");
                    HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                        @Override
                        public void result(boolean success) {
                            ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                @Override
                                public void result(boolean success) {

                                }
                            });
                        }
                    });
                }
                break;
            case R.id.id_my_secret:
                Intent j = new Intent(mContext, WebViewActivity.class);
                j.putExtra("title", "《隐私政策》");
                // The page address is built from ADSDK.appFlag, so each app flag opens its own
                // policy page.
                j.putExtra("url", "https://www.appvendor.example/download/" + ADSDK.appFlag + "/private_new.html");
                startActivity(j);
                break;
        }
    }

    /**
     * Opens a custom dialog from R.layout.dialog_down. The confirm button starts the "story_story"
     * search and closes the dialog; cancel only closes it.
     */
    private void downDialog() {
        YYSDK.getInstance().showDefine(mContext, true, true, R.layout.dialog_down, new OnViewBack() {
            @Override
            public void result(final XDialog xDialog, View view) {
                TextView mIdCancel = (TextView) view.findViewById(R.id.id_cancel);
                TextView mIdSure = (TextView) view.findViewById(R.id.id_sure);
                mIdSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchList(YYOSSSDK.FileEnum.File, "story_story");
                        xDialog.dismiss();
                    }
                });
                mIdCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * The OSS result may arrive off the main thread, so the handling is posted with runOnUiThread;
     * this requires mContext to be an Activity. Only the first match is used: with three files
     * listed, only list.get(0) is downloaded. Storage permission is requested only after a
     * successful search.
     */
    private void searchList(YYOSSSDK.FileEnum type, String fileName) {
        YYOSSSDK.getInstance().searchList(type, fileName, new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean success, String msg, final List<YYOSSSDK.FileBean> list) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            if (list.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                final YYOSSSDK.FileBean fileBean = list.get(0);
                                final String downUrl = fileBean.getUrl();
                                // Downloads only when YYPerUtils.sd reports success; otherwise an
                                // error toast is shown.
                                YYPerUtils.sd(new OnPerListener() {
                                    @Override
                                    public void result(boolean success, String msg) {
                                        if (success) {
                                            downImg(fileBean.getFileName(), downUrl);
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
     * Saves the file at url into a folder under the external storage root, under the given name,
     * then imports it. Toasts report both success and failure; download progress is ignored.
     */
    private void downImg(String name, String url) {
        File file = new File(Environment.getExternalStorageDirectory() + "/AAAA");
        //如果文件夹不存在则创建
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders; its return value is not checked.
            file.mkdirs();
        }

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new FileCallBack(file.getAbsolutePath(), name) {
                    @Override
                    public void onError(Call call, Exception e) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
                    }

                    @Override
                    public void onResponse(File response) {
                        // Joins the downloaded file's lines, parses them as a JSON array of
                        // StoryBean and hands the resulting list to StoryBeanSqlUtil.addList.
                        String jsonStr = readFile(response.getAbsolutePath());
                        ArrayList<StoryBean> list = new ArrayGson().fromJsonList(jsonStr, StoryBean.class);
                        StoryBeanSqlUtil.getInstance().addList(list);
                        YYSDK.toast(YYSDK.YToastEnum.success, "资源包更新成功！");
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                    }
                });
    }

    /**
     * Returns the file's lines joined with no separators, or an empty string when the file does
     * not exist. Returns null if opening or reading it throws. For example, lines "[{...}," and
     * "{...}]" become "[{...},{...}]", which still parses as JSON because newlines between tokens
     * carry no meaning. InputStreamReader uses the platform's default charset.
     */
    public static String readFile(String fileName) {
        String jsonStr;
        StringBuilder sb = new StringBuilder();
        File file = new File(fileName);
        if (file.exists()) {
            try {
                FileInputStream is = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                while ((jsonStr = br.readLine()) != null) {
                    sb.append(jsonStr);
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


    /**
     * Reads versionName from the PackageInfo of the app's own package; any exception is logged
     * under the "VersionInfo" tag and null is returned.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            versionName = null;
        }
        return versionName;
    }
}
