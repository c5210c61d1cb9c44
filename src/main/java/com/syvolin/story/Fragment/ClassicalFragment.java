/*
 * Shows four story-category tiles. Each tap checks allList, which is loaded from the local story
 * database in onStart. If stories are present, the tap opens StoryActivity for that category; if
 * there are none, it offers to download the story package. Accepting searches the remote
 * "story_story" folder and downloads the first file there once storage access is granted. That
 * JSON is then parsed into StoryBean records, stored, and allList is reloaded. A background track
 * plays from onStart to onStop.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syvolin.story.Activity.StoryActivity;
import com.syvolin.story.Bean.SQL.StoryBean;
import com.syvolin.story.Bean.SQL.StoryBeanSqlUtil;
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

public class ClassicalFragment extends Fragment
{
    @Bind(R.id.id_one)
    RoundedImageView mIdOne;
    @Bind(R.id.id_two)
    RoundedImageView mIdTwo;
    @Bind(R.id.id_three)
    RoundedImageView mIdThree;
    @Bind(R.id.id_four)
    RoundedImageView mIdFour;
    /**
     * mContext is set by the one-argument constructor and again to the host activity in onAttach.
     * Everything below uses it, and searchList also requires it to be an Activity.
     */
    private Context mContext;
    /**
     * Set in onAttach and returned by getMyActivity; it is null before the fragment is attached.
     */
    private Activity mActivity;
    /**
     * Only its size is read here, to choose between opening a category and offering the download.
     */
    private List<StoryBean> allList = new ArrayList<>();

    /**
     * Leaves mContext null until onAttach runs.
     */
    @SuppressLint("ValidFragment")
    public ClassicalFragment()
    {
    }

    @SuppressLint("ValidFragment")
    public ClassicalFragment(Context context)
    {
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // With a null parent, the layout root gets no layout params from a container.
        View view = inflater.inflate(R.layout.fragment_classical, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        allList = new ArrayList<>();
        // Reloaded on every start, so stories added while the fragment was stopped are seen.
        allList = StoryBeanSqlUtil.getInstance().searchAll();
        // Music starts here and stops in onStop, so it plays only while the fragment is started.
        MediaUtils.start(mContext, R.raw.music1);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        MediaUtils.stop();
    }

    @OnClick({R.id.id_one, R.id.id_two, R.id.id_three, R.id.id_four})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            // All four tiles follow one rule: an empty database opens the download dialog, and
            // otherwise the tile's Chinese category name goes to StoryActivity.
            case R.id.id_one:
                if (allList.size() == 0)
                {downDialog();}
                else
                {storyType("经典故事");}
                break;
            case R.id.id_two:
                if (allList.size() == 0)
                {downDialog();}
                else
                {storyType("成语故事");}
                break;
            case R.id.id_three:
                if (allList.size() == 0)
                {downDialog();}
                else
                {storyType("安徒生童话");}
                break;
            case R.id.id_four:
                if (allList.size() == 0)
                {downDialog();}
                else
                {storyType("民间故事");}
                break;
        }
    }

    private void downDialog()
    {
        // result receives the dialog and its view built from dialog_down, and wires up the two
        // text buttons.
        YYSDK.getInstance().showDefine(mContext, true, true, R.layout.dialog_down, new OnViewBack()
        {
            @Override
            public void result(final XDialog xDialog, View view)
            {
                TextView id_cancel = (TextView) view.findViewById(R.id.id_cancel);
                TextView id_sure = (TextView) view.findViewById(R.id.id_sure);
                id_sure.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The dialog closes right away, and the search result arrives later
                        // through its listener.
                        searchList(YYOSSSDK.FileEnum.File, "story_story");
                        xDialog.dismiss();
                    }
                });
                id_cancel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancel only shows the same refusal toast used when storage access is
                        // denied.
                        YYSDK.toast(YYSDK.YToastEnum.err, "拒绝授权，资源包下载失败！");
                        xDialog.dismiss();
                    }
                });
            }
        });
    }

    private void storyType(String type)
    {
        Intent intent = new Intent(mContext, StoryActivity.class);
        // The "type" extra carries the category name, for example "经典故事".
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.mActivity = activity;
        this.mContext = activity;
    }

    public Activity getMyActivity()
    {return mActivity;}

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound tile fields, which must not be used after this point.
        ButterKnife.unbind(this);
    }

    private void searchList(YYOSSSDK.FileEnum type, String folder)
    {
        YYOSSSDK.getInstance().searchList(type, folder, new YYOSSSDK.OnOssSearchListener()
        {
            // The result is handled on the UI thread through runOnUiThread, whatever thread calls
            // the listener, before any toast or permission request.
            @Override
            public void result(final boolean isSuccess, final String msg, final List<YYOSSSDK.FileBean> fileBeanList)
            {
                ((Activity) mContext).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {//根据结果回调
                        if (isSuccess)
                        {
                            // A successful search with no files only shows a warning, and nothing
                            // is downloaded.
                            if (fileBeanList.size() == 0)
                            {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            }
                            else
                            {
                                // Only the first file found is downloaded, and its name becomes
                                // the saved file's name.
                                final YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
                                final String fileUrl = fileBean.getUrl();
                                YYPerUtils.sd(new OnPerListener()
                                {
                                    @Override
                                    public void result(boolean granted, String msg)
                                    {
                                        // The download starts only when the permission listener
                                        // reports granted.
                                        if (granted)
                                        {downImg(fileBean.getFileName(), fileUrl);}
                                        else
                                        {YYSDK.toast(YYSDK.YToastEnum.err, "拒绝授权，资源包下载失败！");}
                                    }
                                });
                            }
                        }
                        else
                        { YYSDK.toast(YYSDK.YToastEnum.err, "搜索失败,请检查网络是否连接");}
                    }
                });
            }
        });
    }

    private void downImg(String fileName, String urlCode)
    {
        // Files go to an "AAAA" folder at the external storage root, and mkdirs creates it along
        // with any missing parents.
        File file = new File(Environment.getExternalStorageDirectory() + "/AAAA");
        if (!file.exists())
        {file.mkdirs();}
        // FileCallBack saves the response into that folder under fileName and passes the saved
        // File to onResponse.
        OkHttpUtils.get().url(urlCode).build().execute(new FileCallBack(file.getAbsolutePath(), fileName)
        {
            @Override
            public void inProgress(float progress, long total)
            {
            }

            @Override
            public void onError(Call call, Exception e)
            {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            // readFile joins lines without separators, which valid JSON tolerates because line
            // breaks can only appear between tokens.
            @Override
            public void onResponse(File response)
            {
                //下载完的call
                String newsjson = readFile(response.getAbsolutePath());
                // This local list shadows the field; the field is reloaded below.
                List<StoryBean> allList = new ArrayGson().fromJsonList(newsjson, StoryBean.class);
                // The parsed records go to StoryBeanSqlUtil before allList is reloaded from it.
                StoryBeanSqlUtil.getInstance().addList(allList);
                YYSDK.toast(YYSDK.YToastEnum.success, "资源包已下载，一起畅听故事吧！");
                // allList is reloaded so the next tap opens the category instead of the dialog; the
                // music is left as it is.
                ClassicalFragment.this.allList = StoryBeanSqlUtil.getInstance().searchAll();
            }
        });
    }

    /**
     * Returns the file's lines joined without line breaks. It returns an empty string when the
     * file does not exist, and null when opening or reading fails. The reader uses the platform
     * default charset.
     */
    public static String readFile(String path)
    {
        StringBuilder builder = new StringBuilder();
        File file = new File(path);
        if (file.exists())
        {
            try
            {
                FileInputStream fis = new FileInputStream(file);// 打开文件流
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));// 构建BufferedReader
                // 从文件中按行读取数据
                String line = null;
                while ((line = br.readLine()) != null)
                {builder.append(line);}
                br.close();// 关闭文件流
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return null;
            } catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        return builder.toString();
    }
}
