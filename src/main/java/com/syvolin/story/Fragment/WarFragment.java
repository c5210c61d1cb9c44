/*
 * Shows a grid of WarBean rows from a local table, and a tap on a cell swaps the grid for that
 * row's text and picture. The text can be read aloud in timed pieces, and tapping one of its
 * characters shows and speaks that character's pinyin. The string field Back holds the title bar's
 * mode, so the back button either starts a download, leaves an open story or does nothing. When
 * the table is empty, the back button searches a remote store for the "war" file, asks for storage
 * permission, downloads the file, parses its JSON into rows, stores them and rebuilds the grid.
 */
package com.syvolin.story.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syvolin.story.Utils.ArrayGson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rnkrsoft.bopomofo4j.Bopomofo4j;
import com.syvolin.story.Bean.SQL.WarBean;
import com.syvolin.story.Bean.SQL.WarBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.HandlerUtil;
import com.syvolin.story.Utils.TTSUtil;
import com.youyi.yyosssdklibrary.SDK.YYOSSSDK;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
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

public class WarFragment extends Fragment {

    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;

    @Bind(R.id.id_gridview)
    GridView mIdGridview;

    @Bind(R.id.id_img)
    RoundedImageView mIdImg;

    @Bind(R.id.id_detail)
    TextView mIdDetail;

    @Bind(R.id.id_star)
    Button mIdStar;

    @Bind(R.id.id_show_detail)
    LinearLayout mIdShowDetail;

    /**
     * Title of the open story, set by a cell tap and spoken before the detail text in
     * onViewClicked.
     */
    private String warTitle;
    /**
     * Back-button mode read by onBackClick: "下载资源包" after an empty load, "返回" while a story is
     * open, and "空" otherwise, when a press does nothing.
     */
    private String Back = "空";
    private Context mContext;
    private Activity mActivity;
    /** Holds the queued parts of a long story, so stopping can cancel them. */
    private final Handler handler = new Handler();

    public WarFragment() {

    }

    /**
     * Sets mContext until onAttach replaces it with the host activity, which searchList casts to
     * Activity.
     */
    @SuppressLint("ValidFragment")
    public WarFragment(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root is inflated without layout parameters from a
        // container.
        View view = inflater.inflate(R.layout.fragment_war, null);
        // Fills the @Bind fields and the id_star click handler; they are null until this runs and
        // again after onDestroyView unbinds them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onMenuClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // The mode string decides the action, so one button starts a search when no data
                // is stored and closes the detail panel when a story is open.
                if (Back.equals("下载资源包")) {
                    searchList(YYOSSSDK.FileEnum.File);
                } else if (Back.equals("返回")) {
                    Back = "空";
                    mIdShowDetail.setVisibility(View.GONE);
                    mIdGridview.setVisibility(View.VISIBLE);
                    // Stops speech, HandlerUtil and the queued pieces, and resets the button text,
                    // because onViewClicked treats that text as the reading state.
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
            public void onTitleClick(View v) {

            }
        });

        // Runs on every start, and also when downImg calls onStart directly, so each time the
        // detail panel is hidden and the list is reloaded from the table.
        mIdShowDetail.setVisibility(View.GONE);

        List<WarBean> list = WarBeanSqlUtil.getInstance().searchAll();

        // An empty table switches the back button to the download icon and mode, and the grid has
        // no adapter until downImg fills it.
        if (list.size() == 0) {
            YYSDK.toast(YYSDK.YToastEnum.err, "请先下载资源包！");
            mIdTitleBar.setImgBack(R.drawable.down);
            Back = "下载资源包";
        } else {
            MyAdapter adapter = new MyAdapter(list);
            mIdGridview.setAdapter(adapter);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pieces still waiting in handlerTTS so none of them starts speech after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        TTSUtil.stop();
    }

    @OnClick(R.id.id_star)
    public void onViewClicked() {
        // "开始朗读" on the button means idle, so a match starts reading and changes the label to the
        // stop text, which the else branch later matches.
        if (mIdStar.getText().toString().equals("开始朗读")) {
            mIdStar.setText("停止朗读");
            mIdStar.setTextColor(0xFFE4303E);
            String detail = mIdDetail.getText().toString();
            // The title is spoken before the detail, and each part is led by a "。".
            String content = "。"+warTitle+"。"+detail;

            // Splits by length. A 20-character content is spoken by one startNormal call. For 5000
            // characters, 0–3995 are spoken now and 3995–5000 after 1000 ms. For 9000, the pieces
            // 0–3995, 3995–7990 and 7990–9000 start at 0, 1000 and 2000 ms.
            if (content.length() <= 3995) {
                TTSUtil.startNormal(mContext, content);
            } else if ((3990 < content.length()) & (content.length() < 7990)) {

                String content1 = content.substring(0, 3995);
                String content2 = content.substring(3995, content.length());

                TTSUtil.startNormal(mContext, content1);
                handlerTTS(content2, 1000);

            } else {

                String content1 = content.substring(0, 3995);
                String content2 = content.substring(3995, 7990);
                String content3 = content.substring(7990, content.length());

                TTSUtil.startNormal(mContext, content1);
                handlerTTS(content2, 1000);
                handlerTTS(content3, 2000);
            }
        } else {
            // This stops current speech and the pieces still queued by handlerTTS.
            handler.removeCallbacksAndMessages(null);
            TTSUtil.stop();
            mIdStar.setText("开始朗读");
            mIdStar.setTextColor(Color.WHITE);
        }
    }

    private void showImage(int position, ImageView imageView, String type) {
        // Cycles through six pictures by position: position 1 gives wggd1, 5 gives wggd5, 6 gives
        // wggd6 through remainder 0, and 7 starts again at wggd1.
        int i = position % 6;
        // Only this type loads a picture, so for any other type the ImageView keeps what it
        // already shows.
        if (type.equals("我国古代")) {
            if (i == 1) {
                Glide.with(mContext).load(R.drawable.wggd1).into(imageView);
            } else if (i == 2) {
                Glide.with(mContext).load(R.drawable.wggd2).into(imageView);
            } else if (i == 3) {
                Glide.with(mContext).load(R.drawable.wggd3).into(imageView);
            } else if (i == 4) {
                Glide.with(mContext).load(R.drawable.wggd4).into(imageView);
            } else if (i == 5) {
                Glide.with(mContext).load(R.drawable.wggd5).into(imageView);
            } else if (i == 0) {
                Glide.with(mContext).load(R.drawable.wggd6).into(imageView);
            }
        }
    }

    /**
     * Posts to the main looper, so when the delay ends the piece is spoken by startLianXu, which
     * the first piece does not use.
     */
    private void handlerTTS(final String content, int millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TTSUtil.startLianXu(mContext, content);
            }
        }, millis);
    }

    private void DetailToPinyin() {

        // Gives each character its own one-character ClickableSpan, so a tap under
        // LinkMovementMethod selects just the tapped character, and the click listener below reads
        // that selection.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mIdDetail.getText());

        for (int i = 0; i < spannableStringBuilder.length(); i++) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    // Every character gets the same colour and no underline, so the text does not
                    // look like a row of links.
                    paint.setColor(0xFF4E6EF2);
                    paint.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {

                }
            };
            spannableStringBuilder.setSpan(clickableSpan, i, i + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        mIdDetail.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        mIdDetail.setMovementMethod(LinkMovementMethod.getInstance());
        mIdDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                // A tap that selects nothing, e.g. on an empty story, shows nothing.
                if (textView.getSelectionStart() < 0) {
                    return;
                }
                // The selection is the range of the span that LinkMovementMethod selected on the
                // tap, normally one character.
                CharSequence subText = textView.getText().subSequence(textView.getSelectionStart(),
                        textView.getSelectionEnd());

                String reg = subText.toString().trim();
                // Strips punctuation and line breaks, so a tap on a mark leaves an empty string
                // and nothing is shown or spoken.
                reg = format(reg);
                if (!TextUtils.isEmpty(reg)) {
                    // The toast shows the character, a full-width colon and its pinyin, then the
                    // character is spoken slowly.
                    String pinyin = Bopomofo4j.pinyin(reg, 0, false, false, null);
                    YYSDK.toast(YYSDK.YToastEnum.success, reg+"："+pinyin);
                    TTSUtil.startSlow(mContext, reg);
                }
            }
        });

    }

    /**
     * Removes from str every character listed in the class below, which includes ASCII and
     * full-width punctuation, spaces and line breaks, and returns the rest. An input made only of
     * such characters gives "".
     */
    public static String format(String str) {
        String regEx = "[\r\n`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？|-]";
        return str.replaceAll(regEx, "");

    }

    /**
     * Builds each grid cell from one WarBean, and cells are found only by position, since getItem
     * and getItemId carry no data.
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
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call and ignores convertView, so no cell is reused.
            View view = View.inflate(mContext, R.layout.item_gridview_story, null);
            final WarBean warBean = warBeanList.get(position);
            TextView title = (TextView) view.findViewById(R.id.id_title);
            ImageView img = (ImageView) view.findViewById(R.id.id_img);
            final String Title = warBean.getTitle();
            final String Detail = warBean.getDetail();
            final String Type = warBean.getType();
            title.setText(Title);
            // The detail view later uses the same position, so a cell and its opened story show
            // the same picture.
            showImage(position, img, Type);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the story: sets the mode and title that onBackClick and onViewClicked
                    // read, and swaps the grid for the detail panel. DetailToPinyin copies
                    // whatever text mIdDetail holds, so it must run after setText.
                    Back = "返回";
                    warTitle = Title;
                    mIdTitleBar.setTitle(Title);
                    mIdTitleBar.setImgBack(R.drawable.title_back);
                    mIdGridview.setVisibility(View.GONE);
                    mIdShowDetail.setVisibility(View.VISIBLE);
                    mIdDetail.setText(Detail);
                    DetailToPinyin();
                    showImage(position, mIdImg, Type);
                }
            });
            return view;
        }
    }

    private void searchList(YYOSSSDK.FileEnum fileEnum) {
        // The result comes on a callback, which moves to the UI thread through mContext, so
        // mContext must be the host Activity by then.
        YYOSSSDK.getInstance().searchList(fileEnum, "war", new YYOSSSDK.OnOssSearchListener() {
            @Override
            public void result(final boolean isok, String msg, final List<YYOSSSDK.FileBean> list) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isok) {
                            if (list.size() == 0) {
                                YYSDK.toast(YYSDK.YToastEnum.warn, "当前没有查询到数据");
                            } else {
                                // Only the first file found is downloaded.
                                final YYOSSSDK.FileBean fileBean = list.get(0);
                                final String url = fileBean.getUrl();

                                // Storage permission is asked before each download, since downImg
                                // writes to external storage.
                                YYPerUtils.sd(new OnPerListener() {
                                    @Override
                                    public void result(boolean granted, String permission) {
                                        if (granted) {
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

    private void downImg(final String fileName, String url) {
        // Saves into the AAAA directory on external storage, which is created with its parents on
        // first use.
        final File file = new File(Environment.getExternalStorageDirectory() + "/AAAA");

        if (!file.exists()) {
            file.mkdirs();
        }
        OkHttpUtils.get().url(url)
                .build()
                .execute(new FileCallBack(file.getAbsolutePath(), fileName) {
                    @Override
                    public void inProgress(float progress, long total) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        YYSDK.toast(YYSDK.YToastEnum.err, "下载错误！");
                    }

                    @Override
                    public void onResponse(File response) {
                        String content = readFile(response.getAbsolutePath()); //传进去应该是带路径的文件名；
                        ArrayGson gson = new ArrayGson();
                        // The file holds a JSON array of WarBean; the parsed rows are added to the
                        // table, and the mode is reset so the back button does nothing.
                        List<WarBean> list = gson.fromJsonList(content, WarBean.class);
                        WarBeanSqlUtil.getInstance().addList(list);
                        Back = "空";
                        // With the view gone the stored list is shown by the next onStart.
                        if (mIdGridview == null) {
                            return;
                        }
                        // Shows the new rows at once, then onStart sets the title listener again
                        // and reloads the grid from the whole table.
                        MyAdapter adapter = new MyAdapter(list);
                        mIdGridview.setAdapter(adapter);
                        mIdTitleBar.setImgBack(R.drawable.emty);
                        onStart();
                    }
                });
    }

    /**
     * Joins the file's lines with no separator, so line breaks are lost; a missing file gives ""
     * and a read error gives null.
     */
    public static String readFile(String file) {
        StringBuilder result = new StringBuilder();
        File textFile = new File(file);
        if (textFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(textFile);
                BufferedReader br = new BufferedReader(new InputStreamReader(fis));
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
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

        return result.toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // From here on both fields point at the host activity, replacing any context passed to the
        // constructor.
        this.mActivity = activity;
        this.mContext = activity;
    }

    public Activity getMyActivity() {
        return this.mActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, which is why the download callback checks mIdGridview before it
        // touches them.
        ButterKnife.unbind(this);
    }
}
