/*
 * Lets a user write a story title and body, insert pause markers into the body, and fill the body
 * from text recognized in a photo or a picked image. Stories can be saved, listed, loaded and
 * deleted by title in a local store, and the title and text can be passed to StoryModelActivity.
 * onCreate binds the views and, if started with a "title" extra, preloads that stored story; every
 * tap then goes through onViewClicked, which either toggles panels itself or calls one of the
 * helpers. The image path runs through shared fields: openCamera or openAlbum sets Time first,
 * onActivityResult uses Time and mImgPath to locate or write the picture, and the decoded bitmap
 * goes to HIAIOCRSDK, whose text is appended to the body.
 */
package com.syvolin.story.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.bumptech.glide.Glide;
import com.example.hiaidevocrlibrary.HIAIOCRSDK;
import com.example.hiaidevocrlibrary.HwOCRBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBean;
import com.syvolin.story.Bean.SQL.HistoryStoryBeanSqlUtil;
import com.syvolin.story.R;
import com.syvolin.story.Utils.TTSUtil;
import com.syvolin.story.Utils.TimeUtils;
import com.youyi.yypermissionlibrary.core.Acp;
import com.youyi.yypermissionlibrary.core.AcpListener;
import com.youyi.yypermissionlibrary.core.AcpOptions;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MakeStoryActivity extends AppCompatActivity {


    @Bind(R.id.id_title_bar)
    TitleBarView mIdTitleBar;
    @Bind(R.id.id_title)
    EditText mIdTitle;
    @Bind(R.id.id_detail)
    EditText mIdDetail;
    @Bind(R.id.id_close)
    ImageView mIdClose;
    @Bind(R.id.id_visible)
    ImageView mIdVisible;
    @Bind(R.id.id_enter_left)
    ImageView mIdEnterLeft;
    @Bind(R.id.id_enter_up)
    ImageView mIdEnterUp;
    @Bind(R.id.id_get_focus)
    RelativeLayout mIdGetFocus;
    @Bind(R.id.id_point)
    RelativeLayout mIdPoint;
    @Bind(R.id.id_one)
    RelativeLayout mIdOne;
    @Bind(R.id.id_three)
    RelativeLayout mIdThree;
    @Bind(R.id.id_ocr)
    RelativeLayout mIdOcr;
    @Bind(R.id.id_clear)
    RelativeLayout mIdClear;
    @Bind(R.id.id_history)
    RelativeLayout mIdHistory;
    @Bind(R.id.id_save)
    RelativeLayout mIdSave;
    @Bind(R.id.id_insert)
    LinearLayout mIdInsert;
    @Bind(R.id.id_img)
    ImageView mIdImg;
    @Bind(R.id.id_gone)
    ImageView mIdGone;
    @Bind(R.id.id_showImg)
    RelativeLayout mIdShowImg;
    @Bind(R.id.id_star)
    RelativeLayout mIdStar;
    /**
     * Spoken text built only in the id_star branch and handed to the next screen.
     */
    private String StoryText;
    /**
     * Timestamp string from TimeUtils.getTimeThree; the image file is named Time + ".png" in the
     * app folder, and it is renewed on each camera or album request.
     */
    private String Time;
    /**
     * Same object as this, kept for the permission check and content resolver calls.
     */
    private Activity mActivity;
    /**
     * Absolute path of the latest image file, used by Glide and by BitmapFactory.decodeFile.
     */
    private String mImgPath;
    private String Title;
    /**
     * Most recently decoded picture, the input for text recognition.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_story);
        // Must follow setContentView, because the binder searches the inflated layout and throws
        // if a required id is missing.
        ButterKnife.bind(this);
        mActivity = this;

        Title = getIntent().getStringExtra("title");
        // An empty or absent extra leaves both fields blank for a new story.
        if (!TextUtils.isEmpty(Title)) {
            //查询数据库并直接显示
            HistoryStoryBean searchBean = HistoryStoryBeanSqlUtil.getInstance().searchOne(Title);
            mIdTitle.setText(searchBean.title);
            mIdDetail.setText(searchBean.detail);
        }

        // Start state: the image panel, insert panel and the collapse button are hidden along with
        // the up arrow, so only the expand-left button shows for the insert panel.
        mIdShowImg.setVisibility(View.GONE);
        mIdInsert.setVisibility(View.GONE);
        mIdVisible.setVisibility(View.GONE);
        mIdEnterUp.setVisibility(View.GONE);

        // Back closes the screen, the menu button shows a help dialog, and tapping the title does
        // nothing.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MakeStoryActivity.this);
                builder.setTitle("温馨提示：");
                String text = "1.编辑好标题、正文，点击开始朗读即可；\n" +
                        "\n" +
                        "2.屏幕右侧可插入停顿，可拍照识别文字；\n" +
                        "\n" +
                        "3.多音字读法：可以用其他同音字代替，或者在后面标注，如“为[=wei4]”；\n" +
                        "\n" +
                        "4.数字读法：直接将数字转换成文字；\n" +
                        "\n" ;
                builder.setMessage(text);
                builder.create().show();

            }

            @Override
            public void onTitleClick(View v) {

            }
        });

    }

    /**
     * The ids listed here match the listeners the binder attaches; each tap arrives here with the
     * clicked view.
     */
    @OnClick({R.id.id_title, R.id.id_star, R.id.id_close, R.id.id_get_focus, R.id.id_visible, R.id.id_enter_left, R.id.id_enter_up, R.id.id_point, R.id.id_one, R.id.id_three, R.id.id_ocr, R.id.id_clear, R.id.id_history, R.id.id_save, R.id.id_img, R.id.id_gone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.id_img:
                // Opens the full-size viewer only if a file for the current Time exists, so
                // nothing happens before a picture has been taken or picked.
                File file = new File(Environment.getExternalStorageDirectory() + "/故事畅听", Time + ".png");
                if (file.exists()) {
                    final String path = file.getAbsolutePath();
                    YYSDK.getInstance().showBigImg(this, mIdImg, path, true);
                }
                break;
            // id_gone and id_enter_up are a pair: one hides the image panel and shows the up
            // arrow, the other does the reverse.
            case R.id.id_gone:
                mIdShowImg.setVisibility(View.GONE);
                mIdEnterUp.setVisibility(View.VISIBLE);
                break;
            case R.id.id_star:
                //如果没有输入标题，则语音提醒
                String TTSText="";
                // With an empty title the user gets both a spoken and a toast prompt, and no
                // screen is started.
                if (mIdTitle.getText().toString().isEmpty()){
                     TTSText = "您还没输入标题哦";
                    TTSUtil.startNormal(this, TTSText);
                    Toast.makeText(this,"请输入故事标题",Toast.LENGTH_SHORT).show();
                    return;
                }
                //在标题与内容前各增加一个句号
                StoryText = "。" + mIdTitle.getText().toString() + "。" + mIdDetail.getText().toString();
                Intent intent = new Intent(this, StoryModelActivity.class);
                intent.putExtra("detail", StoryText);
                intent.putExtra("title", mIdTitle.getText().toString());
                startActivity(intent);
                break;
            case R.id.id_close:
                DelStory();
                break;
            case R.id.id_get_focus:
                // Moves the caret to the end of the body, then after 200 ms asks for the keyboard
                // so the focus change has settled first.
                mIdDetail.requestFocus();
                mIdDetail.setSelection(mIdDetail.getText().length());
                mIdDetail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mIdDetail,InputMethodManager.SHOW_FORCED);
                    }
                }, 200);
                break;
            case R.id.id_title:
                // After 1000 ms the keyboard is requested for the title, then focus moves to the
                // mIdGetFocus row and the body caret goes to its end.
                mIdTitle.requestFocus();
                mIdTitle.setSelection(mIdTitle.getText().length());
                mIdTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mIdTitle,InputMethodManager.SHOW_FORCED);
                        mIdGetFocus.requestFocus();
                        mIdDetail.setSelection(mIdDetail.getText().length());
                    }
                }, 1000);

                break;
            // id_visible and id_enter_left swap each other's visibility and hide or show the
            // insert panel accordingly.
            case R.id.id_visible:
                mIdEnterLeft.setVisibility(View.VISIBLE);
                mIdVisible.setVisibility(View.GONE);
                mIdInsert.setVisibility(View.GONE);
                break;
            case R.id.id_enter_left:
                mIdInsert.setVisibility(View.VISIBLE);
                mIdEnterLeft.setVisibility(View.GONE);
                mIdVisible.setVisibility(View.VISIBLE);
                break;
            case R.id.id_enter_up:
                mIdShowImg.setVisibility(View.VISIBLE);
                mIdEnterUp.setVisibility(View.GONE);
                break;
            case R.id.id_point:
                // The marker goes in at the selection start, so a selected range stays and the
                // marker lands before it; for body "ab" with the caret after "a", the result is
                // "a[p500]b".
                int index = mIdDetail.getSelectionStart();
                Editable editable = mIdDetail.getText();
                editable.insert(index, "[p500]");
                break;
            // Same insertion as above with a 1000 marker; id_three below uses 3000.
            case R.id.id_one:
                int index1000 = mIdDetail.getSelectionStart();
                Editable editable1000 = mIdDetail.getText();
                editable1000.insert(index1000, "[p1000]");
                break;
            case R.id.id_three:
                int index3000 = mIdDetail.getSelectionStart();
                Editable editable3000 = mIdDetail.getText();
                editable3000.insert(index3000, "[p3000]");
                break;
            case R.id.id_clear:
                // Clears only the body; the title and any stored story are untouched.
                mIdDetail.setText("");
                break;
            case R.id.id_ocr:
                // showDialog returns as soon as the chooser is shown, so the image panel becomes
                // visible before any picture is chosen.
                showDialog();
                mIdShowImg.setVisibility(View.VISIBLE);
                break;
            case R.id.id_history:
                SearchStory();
                break;
            case R.id.id_save:
                SaveStory();
                break;
            default:
                break;
        }
    }

    /**
     * Lists every stored title in a bottom menu and loads the chosen story into both fields. The
     * titles array is built in searchList order, so the selected position indexes straight back
     * into searchList. An empty store shows an error toast instead.
     */
    private void SearchStory() {

        final List<HistoryStoryBean> searchList = HistoryStoryBeanSqlUtil.getInstance().searchAll();

        List<String> titles = new ArrayList<>();

        if (searchList.size() != 0) {
            for (int i = 0; i < searchList.size(); i++) {
                titles.add(searchList.get(i).title);
            }

            String[] temp = titles.toArray(new String[]{});

            YYSDK.getInstance().showBottomListMenu(this, "故事列表", temp, new OnSelectListener() {
                @Override
                public void onSelect(int position, String tips) {
                    mIdTitle.setText(searchList.get(position).title);
                    mIdDetail.setText(searchList.get(position).detail);
                }
            });

        } else {
            YYSDK.toast(YYSDK.YToastEnum.err, "抱歉，您还没添加过任何故事哦");
        }

    }

    /**
     * Saves the current title and body. A title with no stored match is added with a null id; a
     * title already stored is added again carrying the found record's id. The two branches differ
     * only in that id and the toast shown; an empty title stops with an error toast.
     */
    private void SaveStory() {

        //检索数据库中是否已经有这个标题的故事
        String title = mIdTitle.getText().toString();
        if (mIdTitle.getText().toString().isEmpty()) {
            YYSDK.toast(YYSDK.YToastEnum.err, "请输入故事标题");
        } else {
            HistoryStoryBean searchBean = HistoryStoryBeanSqlUtil.getInstance().searchOne(title);
            if (searchBean == null) {
                HistoryStoryBean bean = new HistoryStoryBean(null, mIdTitle.getText().toString(), mIdDetail.getText().toString());
                HistoryStoryBeanSqlUtil.getInstance().add(bean);
                YYSDK.toast(YYSDK.YToastEnum.success, "故事保存成功");
            } else {
                HistoryStoryBean bean = new HistoryStoryBean(searchBean.getId(), mIdTitle.getText().toString(), mIdDetail.getText().toString());
                HistoryStoryBeanSqlUtil.getInstance().add(bean);
                YYSDK.toast(YYSDK.YToastEnum.success, "故事修改成功");
            }
        }
    }

    /**
     * Asks for confirmation before deleting the story whose title is in the title field. The title
     * and lookup are captured when the dialog opens, so edits made while it is showing do not
     * change what gets deleted. On confirm the record is deleted only if one was found, but both
     * fields are cleared either way; cancel does nothing.
     */
    private void DelStory() {

        final String TitleClose = mIdTitle.getText().toString();
        final HistoryStoryBean searchHistoryStoryBean = HistoryStoryBeanSqlUtil.getInstance().searchOne(TitleClose);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定要删除这个故事吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (searchHistoryStoryBean != null){
                    HistoryStoryBeanSqlUtil.getInstance().delByTitle(TitleClose);
                }
                mIdTitle.setText("");
                mIdDetail.setText("");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();




    }

    /**
     * Shows the chooser between camera, album and back. It cannot be cancelled by tapping outside,
     * so one of the three buttons must close it; camera and album start their flow first and then
     * dismiss.
     */
    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_ocr, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .create();
        dialog.setCancelable(false);
        View camera = view.findViewById(R.id.id_camera);
        View album = view.findViewById(R.id.id_album);
        View back = view.findViewById(R.id.id_back);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                dialog.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Requests storage and camera permissions through Acp and, once granted, starts the camera
     * writing into a file named from a fresh Time. The folder and an empty file are created first,
     * and the file's URI is passed as EXTRA_OUTPUT, so the photo lands at mImgPath and is read
     * back under request code 1008. A denial does nothing, and an exception during setup is only
     * printed, leaving the camera unstarted.
     */
    private void openCamera() {
        Time = TimeUtils.getTimeThree();
        Acp.getInstance(this).request(new AcpOptions.Builder()
                        .setPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        ).build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {
                            File dir = new File(Environment.getExternalStorageDirectory() + "/故事畅听");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            File file = new File(Environment.getExternalStorageDirectory() + "/故事畅听", Time + ".png");
                            //判断文件是否已经存在，不存在则创建
                            if (!file.exists()) {
                                File fileParent = new File(file.getParent());
                                fileParent.mkdirs();// 创建文件夹
                                file.createNewFile();// 创建文件
                            }
                            mImgPath = file.getAbsolutePath();
                            Uri imageUri = Uri.fromFile(new File(mImgPath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent, 1008);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });

    }

    /**
     * Picks an image for recognition, with the result under request code 1001. Without the storage
     * permission only the request is issued, and the picker starts on the next tap.
     */
    private void openAlbum() {
        Time = TimeUtils.getTimeThree();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return;
            }
        }
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE returns a URI that can be read through
        // openInputStream in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo leaves the image and body untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1008) {
            //以路径形式加载后进行OCR识别
            bitmap = BitmapFactory.decodeFile(mImgPath);
            Glide.with(this).load(mImgPath).into(mIdImg);

            HIAIOCRSDK.getInstance().OCRBitmap(bitmap, new HIAIOCRSDK.OnOCRResultListener() {
                @Override
                public void result(boolean success, String text, List<HwOCRBean> ResultList) {
                    // Recognized text is appended with no separator: body "Hi" plus "there"
                    // becomes "Hithere".
                    mIdDetail.setText(mIdDetail.getText().toString() + text);
                }
            });
        }

        if (requestCode == 1001) {
            Uri uri = data.getData();
            // The try-with-resources closes the input stream even when decoding or the copy fails.
            try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
                Uri imageUri = data.getData();
                File dir = new File(Environment.getExternalStorageDirectory() + "/故事畅听");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/故事畅听", Time + ".png");
                // The inner try closes the output stream before mImgPath is updated, so the path
                // only ever names a finished file.
                try (FileOutputStream outStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                }
                // mImgPath changes only after the copy is written.
                mImgPath = file.getAbsolutePath();
                imageUri = Uri.fromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                // Neither the preview nor recognition runs on an old picture.
                YYSDK.toast(YYSDK.YToastEnum.err, "图片读取失败！");
                return;
            }
            Glide.with(this).load(mImgPath).into(mIdImg);
            //以路径形式加载后进行OCR识别

            HIAIOCRSDK.getInstance().OCRBitmap(bitmap, new HIAIOCRSDK.OnOCRResultListener() {
                @Override
                public void result(boolean success, String text, List<HwOCRBean> ResultList) {
                    mIdDetail.setText(mIdDetail.getText().toString() + text);
                }
            });
        }
    }

    /**
     * One callback that receives either the recognized text or an error message.
     */
    interface ServiceListener {
        void onResult(String result);
    }

    /**
     * Runs text recognition on the file at filePath with direction detection on. On success each
     * recognized word entry is followed by a newline, so entries "A" and "B" give "A\nB\n"; on
     * failure the error's message goes to the same callback, so the listener cannot tell the two
     * apart by type.
     */
    public void recognizeGeneralBasic(Context context, String filePath, final ServiceListener listener) {
        GeneralBasicParams params = new GeneralBasicParams();
        params.setDetectDirection(true);
        params.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeGeneralBasic(params, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                for (WordSimple word : result.getWordList()) {
                    sb.append(word.getWords());
                    sb.append("\n");
                }
                listener.onResult(sb.toString());
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }

}
