/*
 * Launch screen that gates the app behind a one-time consent dialog. A boolean stored through
 * SPUtils records acceptance: when it is unset the dialog is shown, and only ticking the checkbox
 * and pressing agree stores it and continues, while later launches go straight to jumpMain.
 * jumpMain initialises the application, shows an ad and then replaces this screen with
 * MainActivity.
 */
package com.syvolin.story.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvolin.story.AD.ADSDK;
import com.syvolin.story.HomeActivity.WebViewActivity;
import com.syvolin.story.MyApp.MyApp;
import com.syvolin.story.R;
import com.syvolin.story.Utils.SPUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

public class SplashActivity extends Activity {

    private Intent mIntent;
    private static final String TAG = "SplashActivity00";

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_splash);
        if (!SPUtils.getBooleanData(this)) {
            //初始化dialog
            showDialog();
        } else {
            jumpMain();
        }
    }

    private void showDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog, null, false);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must agree or
        // quit.
        dialog.setCancelable(false);
        view.findViewById(R.id.horizontalScrollViewItemContainer);
        TextView id_server = (TextView) view.findViewById(R.id.id_server);
        TextView id_private = (TextView) view.findViewById(R.id.id_private);
        TextView id_agreement = (TextView) view.findViewById(R.id.id_agreement);
        TextView id_quit = (TextView) view.findViewById(R.id.id_quit);
        final CheckBox radioButton = (CheckBox) view.findViewById(R.id.id_radiobutton);
        id_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("title", "《服务协议》");
                // The service agreement is a page bundled in the app's assets, while the privacy
                // policy below is loaded from a remote address built from ADSDK.appFlag.
                intent.putExtra("url", "file:///android_asset/server.html");
                startActivity(intent);
            }
        });
        id_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("title", "《隐私政策》");
                intent.putExtra("url", "https://www.app-vendor.example/download/"+ ADSDK.appFlag+"/private_new.html");
                startActivity(intent);
            }
        });
        id_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked the flag stays unset and the dialog stays open, so it
                // appears again on the next launch until the user agrees.
                if (radioButton.isChecked()) {
                    SPUtils.setBooleanData(SplashActivity.this, true);
                    dialog.dismiss();
                    jumpMain();
                } else
                    YYSDK.toast(YYSDK.YToastEnum.err, "请先阅读并勾选《服务协议》和《隐私政策》");
            }
        });
        id_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process without storing the flag.
                System.exit(0);
            }
        });
        dialog.show();
    }

    private void jumpMain() {
        //初始化代码，在splash中初始化
        MyApp.getInstance().init();
        ADSDK.getInstance().showAD(this, true, new ADSDK.OnADFinishListener() {
            @Override
            public void result(boolean result) {
                // The ad's result boolean is ignored: the main screen opens either way, and finish
                // removes the splash from the back stack.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so pressing back does nothing here; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
