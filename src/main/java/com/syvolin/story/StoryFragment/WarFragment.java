/*
 * Shows a grid of battle stories stored in the WarBean table and opens one into a detail page with
 * a picture, per-character pinyin lookup and text-to-speech. When the table is empty, it offers to
 * download a JSON pack and store it. onStart wires the title bar and fills the grid. A tile tap
 * calls showStory, which swaps the visible views and sets Back to "返回". The title bar's back
 * button acts on Back, which can also be "下载资源包" (arms the download dialog) or "空" (does nothing).
 * searchList casts mContext to Activity, so the fragment relies on onAttach having set it.
 */
package com.syvolin.story.StoryFragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvolin.story.Utils.ArrayGson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.Bean.SQL.WarBean;
import com.syvolin.story.Bean.SQL.WarBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.TTSUtil;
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
import java.util.List;

import okhttp3.Call;

/**
 * Also the click listener of the read button mIdStar; onClick uses the button's own label as the
 * reading state.
 */
public class WarFragment extends Fragment implements View.OnClickListener {

    TitleBarView mIdTitleBar;
    GridView mIdGridview;
    RoundedImageView mIdImg;
    TextView mIdDetail;
    Button mIdStar;
    LinearLayout mIdShowDetail;
    private Activity mActivity;
    /**
     * Back is the only record of what the title bar's back button means: "下载资源包" after an empty
     * load, "返回" while a story is open, "空" otherwise, so each branch that changes the page must
     * set it.
     */
    private String Back = "空";
    private Context mContext;
    /**
     * Title of the open story, set by showStory and spoken before its text when reading starts.
     */
    private String warTitle;
    /** Holds the queued parts of a long story, so stopping can cancel them. */
    private final Handler handler = new Handler();

    public WarFragment() {
    }

    @SuppressLint("ValidFragment")
    public WarFragment(Context context) {
        // onAttach sets mContext again to the host activity, so a fragment the system re-creates
        // through the no-arg constructor has it too; Glide, TTS, dialogs and the Activity cast use it.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_war, null);
        mIdTitleBar = view.findViewById(R.id.id_title_bar);
        mIdGridview = view.findViewById(R.id.id_gridview);
        mIdImg = view.findViewById(R.id.id_img);
        mIdDetail = view.findViewById(R.id.id_detail);
        mIdStar = view.findViewById(R.id.id_star);
        mIdShowDetail = view.findViewById(R.id.id_show_detail);

        // Only the read button is wired here; the title bar and grid are wired in onStart and
        // MyAdapter.
        mIdStar.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


        // A new listener is installed on every onStart, replacing the last one; it reads Back when
        // the button is tapped, not when it is set.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                if (Back.equals("下载资源包")) {

                    // Confirming starts the listing of pack files; cancelling leaves Back
                    // unchanged, so the dialog can be shown again.
                    YYSDK.getInstance().showSure(mContext,
                            "温馨提示：", "首次使用，需要下载《著名战役》资源包！下载资源包需要申请存储权限！",
                            "取消", "确定",
                            true,true,
                            new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    searchList(YYOSSSDK.FileEnum.File);

                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });

                } else if (Back.equals("返回")) {
                    // Leaving the story stops speech, its queued parts and any pending HandlerUtil
                    // timer, and resets the read button, so the next story starts from "开始朗读".
                    Back = "空";
                    mIdShowDetail.setVisibility(View.GONE);
                    mIdGridview.setVisibility(View.VISIBLE);
                    TTSUtil.stop();
                    mIdStar.setText("开始朗读");
                    mIdStar.setTextColor(Color.WHITE);
                    HandlerUtil.stop();
                    handler.removeCallbacksAndMessages(null);
                    mIdTitleBar.setImgBack(R.drawable.emty);
                    mIdTitleBar.setTitle("著名战役");
                }
            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }
        });



        mIdShowDetail.setVisibility(View.GONE);

        // The table is reloaded on every start. An empty result means no pack is stored, so the
        // back icon becomes a download icon and Back arms the dialog; otherwise the grid is
        // rebuilt from the rows.
        List<WarBean> warBeanList = WarBeanSqlUtil.getInstance().searchAll();

        if (warBeanList.size() == 0) {
            YYSDK.toast(YYSDK.YToastEnum.err, "请先下载资源包！");
            mIdTitleBar.setImgBack(R.drawable.down);
            Back = "下载资源包";
        } else {

            MyAdapter adapter = new MyAdapter(warBeanList);
            mIdGridview.setAdapter(adapter);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        TTSUtil.stop();
    }

    @Override
    public void onClick(View view) {
        // "开始朗读" means idle, and any other label means reading, so one tap either starts reading
        // or stops it.
        if (mIdStar.getText().toString().equals("开始朗读")) {
            mIdStar.setText("停止朗读");
            mIdStar.setTextColor(0xffe4303e);
            {
                // Long texts are read in chunks of at most 3995 characters
                String detail = mIdDetail.getText().toString();
                // The title goes first, and "。" separates it from the detail, so both are spoken
                // as one text.
                String text = "。" + warTitle + "。" + detail;
                // Up to 3995 characters is spoken in a single call; longer texts are split, and
                // the later parts are posted on handler.
                if (text.length() <= 3995) {
                    TTSUtil.startNormal(mContext, text);
                } else if ((3990 < text.length()) & (text.length() < 7990)) {
                    String part1 = text.substring(0, 3995);
                    String part2 = text.substring(3995, text.length());

                    TTSUtil.startNormal(mContext, part1);

                    handlerTTS(part2, 1000);
                } else {

                    // From 7990 characters on, the text is split three ways; 9000 characters give
                    // 3995, 3995 and 1010, with the later two posted at 1000 and 2000 ms, and
                    // exactly 7990 leaves part3 empty.
                    String part1 = text.substring(0, 3995);
                    String part2 = text.substring(3995, 7990);
                    String part3 = text.substring(7990, text.length());

                    TTSUtil.startNormal(mContext, part1);

                    handlerTTS(part2, 1000);

                    handlerTTS(part3, 2000);

                }
            }
        } else {
            // Queued parts are removed before speech is stopped, so a part still waiting cannot
            // start speaking again after the stop.
            handler.removeCallbacksAndMessages(null);
            TTSUtil.stop();
            mIdStar.setText("开始朗读");
            mIdStar.setTextColor(Color.WHITE);
        }
    }

    /**
     * Switches from the grid to the detail page of one story; passing the same position as the
     * tile makes showImage pick the same picture the tile shows.
     */
    private void showStory(String title, String detail, int position, String warType) {
        Back = "返回";

        warTitle = title;

        mIdTitleBar.setTitle(title);
        mIdTitleBar.setImgBack(R.drawable.title_back);

        mIdGridview.setVisibility(View.GONE);
        mIdShowDetail.setVisibility(View.VISIBLE);

        mIdDetail.setText(detail);
        // Must come after setText, because DetailToPinyin rebuilds the spans from the text now in
        // mIdDetail.
        DetailToPinyin();
        showImage(position, mIdImg, warType);
    }

    private void showImage(int position, ImageView imageView, String warType) {
        // Six pictures are cycled by position: 1 to 5 give wggd1 to wggd5, and 0, 6, 12 give
        // wggd6; only the "我国古代" type loads a picture, and other types leave the view as inflated.
        int number = position % 6;

        if (warType.equals("我国古代")) {
            if (number == 1) {
                Glide.with(mContext).load(R.drawable.wggd1).into(imageView);
            } else if (number == 2) {
                Glide.with(mContext).load(R.drawable.wggd2).into(imageView);
            } else if (number == 3) {
                Glide.with(mContext).load(R.drawable.wggd3).into(imageView);
            } else if (number == 4) {
                Glide.with(mContext).load(R.drawable.wggd4).into(imageView);
            } else if (number == 5) {
                Glide.with(mContext).load(R.drawable.wggd5).into(imageView);
            } else if (number == 0) {
                Glide.with(mContext).load(R.drawable.wggd6).into(imageView);
            }
        }
    }

    /**
     * Posting on the fragment's own handler lets stop, return and onDestroy cancel the part with
     * removeCallbacksAndMessages(null); the delay counts from the tap, not from the end of the
     * previous part.
     */
    private void handlerTTS(final String text, int time) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TTSUtil.startLianXu(mContext, text);
            }
        }, time);
    }

    private void DetailToPinyin() {
        // Every character gets its own ClickableSpan, so LinkMovementMethod selects only the
        // character that was tapped; for example, "赤壁" gets spans [0,1) and [1,2).
        SpannableStringBuilder builder = new SpannableStringBuilder(mIdDetail.getText());

        int start = 0;
        while (start < builder.length()) {
            // A new span object is made on each pass because setSpan with an object already in the
            // text moves that span instead of adding a second one.
            ClickableSpan myClickableSpan = new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(0xff4e6ef2);
                    ds.setUnderlineText(false);//去除下划线
                }
            };
            // ++start both moves the loop forward and makes each span exactly one character wide.
            builder.setSpan(myClickableSpan, start, ++start,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mIdDetail.setText(builder, TextView.BufferType.SPANNABLE);
        mIdDetail.setMovementMethod(LinkMovementMethod.getInstance());

        mIdDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView textView = (TextView) v;
                // The selection is the single tapped character set through its span; with no span
                // hit, e.g. on an empty story, there is none and nothing is shown.
                if (textView.getSelectionStart() < 0) {
                    return;
                }
                // The tapped character is cut from the current selection and stripped by format;
                // if it becomes empty, as a tapped punctuation mark does, no toast or speech
                // follows.
                String keyText = textView.getText().subSequence(textView.getSelectionStart(), textView.getSelectionEnd()).toString();
                keyText = format(keyText.trim());
                if (!TextUtils.isEmpty(keyText)) {
                    // Converts the character to pinyin, which is toasted as "字：pinyin" and then
                    // spoken slowly.
                    String pinyin = Bopomofo4j.pinyin(keyText, 0, false, false, null);
                    YYSDK.toast(YYSDK.YToastEnum.success, keyText + "：" + pinyin);

                    TTSUtil.startSlow(mContext, keyText);
                }

            }
        });
    }

    public static String format(String str) {
        // Deletes line breaks, spaces and the ASCII and full-width punctuation listed in the
        // class; for example, "战，" becomes "战".
        return str.replaceAll("[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
    }

    private void searchList(YYOSSSDK.FileEnum fileEnum) {
        // Lists files under "war" of the given type; the result is handled on the UI thread
        // through runOnUiThread, which needs mContext to be an Activity.
        YYOSSSDK.getInstance().searchList(fileEnum, "war", new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(boolean isSuccess, String message, List<YYOSSSDK.FileBean> fileBeanList) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            if (fileBeanList.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                // Only the first listed file is fetched, and only after the
                                // storage permission is granted; a refusal shows a toast and stops
                                // there.
                                YYOSSSDK.FileBean fileBean = fileBeanList.get(0);
                                String url = fileBean.getUrl();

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
                            YYSDK.toast(YYSDK.YToastEnum.err, "搜索失败,请检查网络是否连接");
                        }
                    }
                });
            }
        });
    }

    private void downImg(String fileName, String url) {
        // Downloads go to an "AAAA" folder at the root of external storage, created with any
        // missing parents; the saved file keeps the name from the listing.
        String downPath = Environment.getExternalStorageDirectory() + "/AAAA";
        File file = new File(downPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // FileCallBack writes the response into that folder under fileName and then hands the
        // saved File to onResponse.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getAbsolutePath(), fileName) {
            @Override
            public void inProgress(float progress, long total) {

            }

            @Override
            public void onError(Call call, Exception e) {
                YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
            }

            @Override
            public void onResponse(File file) {
                String filePath = file.getAbsolutePath();

                // The whole pack is read as one JSON string, parsed into WarBean rows, added to
                // the table, and shown in the grid at once.
                String FileData = readFile(filePath);

                List<WarBean> warBeanList = new ArrayGson().fromJsonList(FileData, WarBean.class);

                WarBeanSqlUtil.getInstance().addList(warBeanList);
                Back = "空";

                MyAdapter myAdapter = new MyAdapter(warBeanList);
                mIdGridview.setAdapter(myAdapter);
                mIdTitleBar.setImgBack(R.drawable.emty);

                // onStart is called again so the page reloads from the database and the title bar
                // listener is set up afresh. Back is "空" again, as the pack is stored.
                onStart();

            }
        });
    }

    /**
     * Joins lines with no separator, so line breaks vanish: a file with lines "[" and "]" gives
     * "[]". A missing file gives "", and a read error gives null.
     */
    public static String readFile(String filePath) {
        StringBuilder data = new StringBuilder();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = br.readLine()) != null) {
                    data.append(line);
                }
                br.close();
                return data.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return data.toString();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // mContext is replaced by the host activity here, so it is an Activity from attach onward
        // whichever constructor was used.
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Returns the activity stored by onAttach; it is null before the fragment is attached.
     */
    public Activity getMyActivity() {

        return mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one grid tile per WarBean in the list it was given; getItem and getItemId return
     * fixed placeholder values and are not used by this fragment.
     */
    private class MyAdapter extends BaseAdapter {
        List<WarBean> warBeanList;

        public MyAdapter(List<WarBean> warBeanList) {
            this.warBeanList = warBeanList;
        }

        @Override
        public int getCount() {
            return warBeanList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            //将布局文件转换成一个View控件
            View viewItem = View.inflate(mContext, R.layout.item_gridview_story, null);
            //获取布局文件中的id
            final WarBean bean = warBeanList.get(i);
            TextView mIdTitle = viewItem.findViewById(R.id.id_title);
            ImageView mIdImg = viewItem.findViewById(R.id.id_img);
            final String title = bean.getTitle();
            final String detail = bean.getDetail();
            final String warType = bean.getType();

            mIdTitle.setText(title);

            // Uses the same position-based picture as showStory, so a tile and its detail page
            // match.
            showImage(i, mIdImg, warType);

            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With ADSDK.mIsGDT set, the story opens at once. Otherwise number falls in 1
                    // to 4, so about one tap in four shows a toast, waits 1000 ms, shows an ad and
                    // then opens the story whatever isFinished reports. The other taps open the
                    // story directly.
                    if (ADSDK.mIsGDT) {
                        showStory(title, detail, i, warType);
                    } else {
                        int number = (int) (Math.random() * 4) + 1;
                        if (number == 1) {
                            YYSDK.toast(YYSDK.YToastEnum.warn, "随机广告，马上回来！");
                            HandlerUtil.start(1000, new HandlerUtil.OnTimeResult() {
                                @Override
                                public void result(boolean isTimeUp) {
                                    ADSDK.getInstance().showAD(mContext, false, new ADSDK.OnADFinishListener() {
                                        @Override
                                        public void result(boolean isFinished) {
                                            showStory(title, detail, i, warType);

                                        }
                                    });
                                }
                            });

                        } else {
                            showStory(title, detail, i, warType);
                        }
                    }
                }
            });
            return viewItem;
        }
    }
}
