/*
 * Provides a screen for writing a story's title and body, storing it in a local history table
 * through HistoryStoryBeanSqlUtil, and handing both to StoryModelActivity to be read aloud.
 * onCreate inflates the layout, and initView binds every view and routes each tap into one onClick
 * switch, which calls the save, search, delete and picture helpers. To recognize text in a
 * picture, showDialog leads to openCamera or openAlbum, which pick a file name and start another
 * activity; onActivityResult then decodes that picture, shows it with Glide and appends the text
 * from HIAIOCRSDK to the body. The fields Time, mImgPath and bitmap carry state between these
 * calls, so Time must be set before the matching result arrives.
 */
package com.syvolin.story.HomeActivity;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

/**
 * Implementing View.OnClickListener lets one onClick serve all views registered in initView; every
 * view field below stays null until onCreate has called initView.
 */
public class MakeStoryActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate; openAlbum uses it for the permission check and request, and the
     * album branch of onActivityResult uses it for the content resolver.
     */
    private Activity mActivity;

    TitleBarView mIdTitleBar;
    EditText mIdTitle, mIdDetail;
    ImageView mIdClose, mIdVisible, mIdEnterLeft, mIdEnterUp;
    RelativeLayout mIdGetFocus, mIdPoint, mIdOne, mIdThree, mIdOcr, mIdClear, mIdHistory, mIdSave;
    LinearLayout mIdInsert;
    ImageView mIdImg;
    ImageView mIdGone;
    RelativeLayout mIdShowImg;
    RelativeLayout mIdStar;

    /**
     * Holds the "title" extra from the launching Intent; when it is non-empty, onCreate loads the
     * stored story with that title into the editors.
     */
    private String Title;
    /**
     * Written only in the id_star branch, as the title and body joined with "。" separators, and
     * passed on as the "detail" extra.
     */
    private String StoryText;

    /**
     * Must run after setContentView, because each findViewById here looks in the inflated
     * activity_make_story layout.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdTitle = findViewById(R.id.id_title);
        mIdDetail = findViewById(R.id.id_detail);
        mIdClose = findViewById(R.id.id_close);
        mIdVisible = findViewById(R.id.id_visible);
        mIdEnterLeft = findViewById(R.id.id_enter_left);
        mIdEnterUp = findViewById(R.id.id_enter_up);
        mIdGetFocus = findViewById(R.id.id_get_focus);
        mIdPoint = findViewById(R.id.id_point);
        mIdOne = findViewById(R.id.id_one);
        mIdThree = findViewById(R.id.id_three);
        mIdOcr = findViewById(R.id.id_ocr);
        mIdClear = findViewById(R.id.id_clear);
        mIdHistory = findViewById(R.id.id_history);
        mIdSave = findViewById(R.id.id_save);
        mIdInsert = findViewById(R.id.id_insert);
        mIdImg = findViewById(R.id.id_img);
        mIdGone = findViewById(R.id.id_gone);
        mIdShowImg = findViewById(R.id.id_showImg);
        mIdStar = findViewById(R.id.id_star);
        //设置监听
        mIdTitle.setOnClickListener(this);
        mIdClose.setOnClickListener(this);
        mIdVisible.setOnClickListener(this);
        mIdEnterLeft.setOnClickListener(this);
        mIdEnterUp.setOnClickListener(this);
        mIdGetFocus.setOnClickListener(this);
        mIdPoint.setOnClickListener(this);
        mIdOne.setOnClickListener(this);
        mIdThree.setOnClickListener(this);
        mIdOcr.setOnClickListener(this);
        mIdClear.setOnClickListener(this);
        mIdHistory.setOnClickListener(this);
        mIdSave.setOnClickListener(this);
        mIdImg.setOnClickListener(this);
        mIdGone.setOnClickListener(this);
        mIdStar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the 16 views registered in initView has a matching case here.
        switch (v.getId()) {
            case R.id.id_title:
                mIdTitle.requestFocus();//获取焦点
                mIdTitle.setSelection(mIdTitle.getText().length());//获取焦点光标移动到最后
                // After one second the keyboard is forced open for the title, then focus is
                // requested on the mIdGetFocus container and the body's cursor is moved to its
                // end.
                mIdTitle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mIdTitle, InputMethodManager.SHOW_FORCED);
                        //键盘弹起后获取焦点，光标移动到Detail最后
                        mIdGetFocus.requestFocus();
                        mIdDetail.setSelection(mIdDetail.getText().length());//获取焦点光标移动到最后
                    }
                }, 1000);
                break;
            // id_visible and id_enter_left form a pair: each hides itself and shows the other, the
            // first closing and the second opening the mIdInsert panel. onCreate starts with
            // mIdVisible and mIdInsert hidden.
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
            // Opens the image preview panel and hides its own button; id_gone reverses both steps.
            case R.id.id_enter_up:
                mIdShowImg.setVisibility(View.VISIBLE);
                mIdEnterUp.setVisibility(View.GONE);
                break;
            case R.id.id_get_focus:
                mIdDetail.requestFocus();
                mIdDetail.setSelection(mIdDetail.getText().length());
                // Focus stays on the body here, and the keyboard is forced open after a shorter
                // delay of 200 ms.
                mIdDetail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mIdDetail, InputMethodManager.SHOW_FORCED);  //这里给它设置了弹出的时间
                    }
                }, 200);
                break;
            case R.id.id_point:
                // The tag goes in at the cursor: with body "abc" and the cursor after "a", the
                // result is "a[p500]bc". The three tag cases differ only in the text they insert.
                int pointStart = mIdDetail.getSelectionStart();
                mIdDetail.getText().insert(pointStart, "[p500]");
                break;
            case R.id.id_one:
                int oneStart = mIdDetail.getSelectionStart();
                mIdDetail.getText().insert(oneStart, "[p1000]");
                break;
            case R.id.id_three:
                int threeStart = mIdDetail.getSelectionStart();
                mIdDetail.getText().insert(threeStart, "[p3000]");
                break;
            // Only the body is emptied; the title and any stored record are left unchanged.
            case R.id.id_clear:
                mIdDetail.setText("");
                break;
            case R.id.id_history:
                SearchStory();
                break;
            case R.id.id_close:
                DelStory();
                break;
            case R.id.id_save:
                SaveStory();
                break;
            // The preview panel is made visible as soon as the choice dialog opens, before any
            // picture exists; the picture arrives later in onActivityResult.
            case R.id.id_ocr:
                showDialog();
                mIdShowImg.setVisibility(View.VISIBLE);
                break;
            case R.id.id_img:
                // The path is rebuilt from Time, which only openCamera and openAlbum set, so it
                // names the picture from the latest capture or pick; if that file does not exist,
                // the tap does nothing.
                File file = new File(Environment.getExternalStorageDirectory() + "/故事畅听", Time + ".png");
                if (file.exists()) {
                    String absolutePath = file.getAbsolutePath();
                    YYSDK.getInstance().showBigImg(MakeStoryActivity.this, mIdImg, absolutePath, true);
                }
                break;
            case R.id.id_gone:
                mIdShowImg.setVisibility(View.GONE);
                mIdEnterUp.setVisibility(View.VISIBLE);
                break;
            case R.id.id_star:
                // An empty title is refused with both speech and a toast. Otherwise the text
                // starts with "。", then the title, another "。", then the body: title "Cat" and
                // body "Hi" give "。Cat。Hi". The plain title goes separately as "title".
                if (mIdTitle.getText().toString().isEmpty()) {
                    TTSUtil.startNormal(this, "您还没输入标题哦");
                    Toast.makeText(this, "请输入故事标题", Toast.LENGTH_SHORT).show();
                } else {
                    StoryText = "。" + mIdTitle.getText().toString() + "。" + mIdDetail.getText().toString();
                    Intent intent = new Intent(MakeStoryActivity.this, StoryModelActivity.class);
                    intent.putExtra("detail", StoryText);
                    intent.putExtra("title", mIdTitle.getText().toString());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Absolute path of the picture under the app folder. openCamera sets it before the capture and
     * the album branch sets it after saving; onActivityResult reads it for decoding and for Glide.
     */
    private String mImgPath;
    /**
     * Timestamp from TimeUtils.getTimeThree, used as the picture's file name; it is set at the
     * start of each camera or album flow, and the result step writes to that name.
     */
    private String Time;
    /**
     * The last decoded picture, which is handed to HIAIOCRSDK for recognition.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before initView; otherwise every lookup there would find no
        // views.
        setContentView(R.layout.activity_make_story);
        mActivity = this;
        initView();
        Title = getIntent().getStringExtra("title");
        // searchOne runs only when a non-empty title came in, and its title and detail replace the
        // editors' contents.
        if (!TextUtils.isEmpty(Title)) {
            HistoryStoryBeanSqlUtil sql = HistoryStoryBeanSqlUtil.getInstance();
            HistoryStoryBean historyStoryBean = sql.searchOne(Title);
            mIdTitle.setText(historyStoryBean.title);
            mIdDetail.setText(historyStoryBean.detail);
        }
        // The preview panel stays closed until id_ocr opens it, since its reopen button mIdEnterUp
        // also starts hidden.
        mIdShowImg.setVisibility(View.GONE);
        mIdInsert.setVisibility(View.GONE);
        mIdVisible.setVisibility(View.GONE);
        mIdEnterUp.setVisibility(View.GONE);

        // Back finishes the activity without saving, title taps are ignored, and the menu button
        // shows a fixed help dialog.
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onMenuClick(View view) {
                AlertDialog.Builder bul = new AlertDialog.Builder(MakeStoryActivity.this);
                bul.setTitle("温馨提示：");
                bul.setMessage("1.编辑好标题、正文，点击开始朗读即可；\n\n" +
                        "2.屏幕右侧可插入停顿，可拍照识别文字；\n\n" +
                        "3.多音字读法：可以用其他同音字代替，或者在后面标注，如“为[=wei4]”；\n\n" +
                        "4.数字读法：直接将数字转换成文字；\n\n");
                bul.create().show();
            }
        });
    }

    /**
     * Every stored story is loaded once, and the menu labels are built from the titles in the same
     * order, so the reported position indexes straight back into searchAll: tapping the third
     * label loads searchAll.get(2). Choosing one overwrites both editors without saving. An empty
     * table shows an error toast instead of a menu.
     */
    private void SearchStory() {
        HistoryStoryBeanSqlUtil sql = HistoryStoryBeanSqlUtil.getInstance();
        List<HistoryStoryBean> searchAll = sql.searchAll();
        List<String> list = new ArrayList<>();
        if (searchAll.size() != 0) {
            for (int i = 0; i < searchAll.size(); i++) {
                list.add(searchAll.get(i).title);
            }
            String[] str = list.toArray(new String[0]);
            YYSDK.getInstance().showBottomListMenu(MakeStoryActivity.this, "故事列表", str, new OnSelectListener() {
                @Override
                public void onSelect(int position, String text) {
                    mIdTitle.setText(searchAll.get(position).title);
                    mIdDetail.setText(searchAll.get(position).detail);
                }
            });
        } else {
            YYSDK.toast(YYSDK.YToastEnum.err, "抱歉，您还没添加过任何故事哦");
        }
    }

    /**
     * Saving is keyed by title, and an empty title is refused before any lookup. If searchOne
     * finds no record, a new bean with a null id is added; if it finds one, the new bean carries
     * that record's id. Both branches go through sql.add and differ only in the id and the success
     * message.
     */
    private void SaveStory() {
        HistoryStoryBeanSqlUtil sql = HistoryStoryBeanSqlUtil.getInstance();
        String s = mIdTitle.getText().toString();
        if (mIdTitle.getText().toString().isEmpty()) {
            YYSDK.toast(YYSDK.YToastEnum.err, "请输入故事标题");
        } else {
            HistoryStoryBean historyStoryBean = sql.searchOne(s);
            if (historyStoryBean == null) {
                HistoryStoryBean historyStoryBean1 = new HistoryStoryBean(null,
                        mIdTitle.getText().toString(), mIdDetail.getText().toString()
                );
                sql.add(historyStoryBean1);
                YYSDK.toast(YYSDK.YToastEnum.success, "故事保存成功");
            } else {
                HistoryStoryBean historyStoryBean1 = new HistoryStoryBean(historyStoryBean.getId(),
                        mIdTitle.getText().toString(), mIdDetail.getText().toString()
                );
                sql.add(historyStoryBean1);
                YYSDK.toast(YYSDK.YToastEnum.success, "故事修改成功");
            }
        }
    }

    /**
     * The record is looked up by the title at the moment the dialog opens, and delByTitle is given
     * that title string. On confirm both fields are cleared, even when nothing was stored under
     * that title.
     */
    private void DelStory() {
        HistoryStoryBeanSqlUtil sql = HistoryStoryBeanSqlUtil.getInstance();
        String TitleClose = mIdTitle.getText().toString();
        HistoryStoryBean searchHistoryStoryBean = sql.searchOne(TitleClose);
        AlertDialog.Builder bul = new AlertDialog.Builder(this);
        bul.setTitle("确定要删除这个故事吗？");
        bul.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (searchHistoryStoryBean != null) {
                    sql.delByTitle(TitleClose);
                }
                mIdTitle.setText("");
                mIdDetail.setText("");
            }
        });
        // Cancel leaves both the store and the editors unchanged.
        bul.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        bul.create().show();
    }

    /**
     * The dialog from dialog_ocr cannot be cancelled, so it closes only through one of its three
     * buttons. Camera and album each start their flow before dismissing it, and back only
     * dismisses it.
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
                //拍照
                openCamera();
                dialog.dismiss();
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从相册选择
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
     * The file name is chosen first; then Acp asks for storage and camera permissions. Only once
     * they are granted does the code create the app folder and an empty target file and launch the
     * camera with EXTRA_OUTPUT pointing there, so the full picture is written to mImgPath. A
     * denial does nothing.
     */
    private void openCamera() {
        Time = TimeUtils.getTimeThree();
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .build();

        Acp.getInstance(this).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                //通过相机获取照片
                try {
                    File ff = new File(Environment.getExternalStorageDirectory() + "/故事畅听");
                    if (!ff.exists()) {
                        ff.mkdirs();
                    }
                    File imageFile = new File(Environment.getExternalStorageDirectory() + "/故事畅听", Time + ".png");
                    if (!imageFile.exists()) {//文件不存在时先创建
                        File fileParent = new File(imageFile.getParent());
                        fileParent.mkdirs();
                        imageFile.createNewFile();
                        mImgPath = imageFile.getAbsolutePath();
                    } else {
                        mImgPath = imageFile.getAbsolutePath();
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(mImgPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Request code 1008 is what onActivityResult checks to take the camera branch.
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

    private void openAlbum() {
        // Time is set before the permission check, so a later pick uses a fresh name even after an
        // earlier return for permissions.
        Time = TimeUtils.getTimeThree();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // requestPermissions returns at once, so the picker waits for the next tap.
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is processed; request codes other than 1008 and
        // 1001 are ignored.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1008) {
                // The camera wrote its picture to mImgPath, so it is decoded from there. The
                // recognized message is added to the end of the current body whatever the success
                // flag is: body "Hi" plus message "Cat" gives "HiCat".
                bitmap = BitmapFactory.decodeFile(mImgPath);
                Glide.with(this).load(mImgPath).into(mIdImg);
                HIAIOCRSDK.getInstance().OCRBitmap(bitmap, new HIAIOCRSDK.OnOCRResultListener() {
                    @Override
                    public void result(boolean success, String message, List<HwOCRBean> list) {
                        mIdDetail.setText(mIdDetail.getText().toString() + message);
                    }
                });
            } else if (requestCode == 1001) {
                // The picked content is read through the content resolver, decoded, and re-encoded
                // at quality 100 into the app folder under Time + ".png", so mImgPath points at a
                // local file just as in the camera branch. Any failure while reading, decoding or
                // writing shows an error toast and returns before the display and recognition
                // steps.
                Uri uri = data.getData();
                try (InputStream in = mActivity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    Uri data1 = data.getData();
                    File ff = new File(Environment.getExternalStorageDirectory() + "/故事畅听");
                    if (!ff.exists()) {
                        ff.mkdir();
                    }
                    File imageFile = new File(Environment.getExternalStorageDirectory() + "/故事畅听", Time + ".png");
                    // try-with-resources closes the output stream even if compress throws; the
                    // outer block closes the input stream the same way.
                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }
                    mImgPath = imageFile.getAbsolutePath();
                    Uri imgUri = Uri.fromFile(imageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    YYSDK.toast(YYSDK.YToastEnum.err, "图片读取失败！");
                    return;
                }
                // These run after the try block, on the picture just decoded and saved.
                Glide.with(this).load(mImgPath).into(mIdImg);
                HIAIOCRSDK.getInstance().OCRBitmap(bitmap, new HIAIOCRSDK.OnOCRResultListener() {
                    @Override
                    public void result(boolean success, String message, List<HwOCRBean> list) {
                        mIdDetail.setText(mIdDetail.getText().toString() + message);
                    }
                });
            }
        }
    }

    //接口回调
    interface ServiceListener {
        /**
         * A single-method callback through which recognizeGeneralBasic returns either the
         * recognized text or an error message.
         */
        public void onResult(String result);
    }

    /**
     * Sends the image file at path to the OCR SDK's general basic recognition with direction
     * detection turned on. On success, each word entry's text is followed by a newline, so entries
     * "Once" and "upon" give "Once\nupon\n". On error, the error message is passed through the
     * same onResult, so the listener gets a string in both cases.
     */
    public void recognizeGeneralBasic(Context context, String path, final ServiceListener listener) {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(path));
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
                for (WordSimple word : result.getWordList()) {
                    sb.append(word.getWords());
                    sb.append("\n");
                }
                String stringResult = sb.toString();
                //接口回调
                listener.onResult(stringResult);
            }

            @Override
            public void onError(OCRError error) {
                listener.onResult(error.getMessage());
            }
        });
    }
}
