// Stand-in for the youyi view SDK's toast/dialog/share entry point (not served by any registry).
package com.youyi.yyviewsdklibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.youyi.yyviewsdklibrary.Dialog.core.XDialog;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnSelectListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnViewBack;

public class YYSDK {
    public enum YToastEnum {err, warn, success, normal}

    private static final YYSDK INSTANCE = new YYSDK();
    private static Context appContext;

    public static YYSDK getInstance() {
        return INSTANCE;
    }

    /** Hands over the application context that toasts use. */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void toast(YToastEnum type, String msg) {
        Toast.makeText(appContext, msg, type == YToastEnum.err ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Two-button dialog; the booleans are cancelable and cancel-on-touch-outside. */
    public void showSure(Context context, String title, String msg, String cancelText, String sureText,
                         boolean cancelable, boolean outside, final OnConfirmListener onConfirm, final OnCancelListener onCancel) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onCancel.onCancel();
                    }
                })
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onConfirm.onConfirm();
                    }
                }).setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(outside);
        dialog.show();
    }

    public void showBottomListMenu(Context context, String title, final String[] items, final OnSelectListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                listener.onSelect(which, items[which]);
            }
        }).show();
    }

    /** Dialog holding the inflated layout, handed to the caller to wire up. */
    public void showDefine(Context context, boolean cancelable, boolean outside, int layoutId, OnViewBack onViewBack) {
        XDialog dialog = new XDialog(context);
        View view = View.inflate(context, layoutId, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outside);
        onViewBack.result(dialog, view);
        dialog.show();
    }

    /** Shows the image file full width; falls back to the thumbnail's drawable. */
    public void showBigImg(Context context, ImageView imageView, String path, boolean cancelable) {
        final XDialog dialog = new XDialog(context);
        ImageView big = new ImageView(context);
        big.setAdjustViewBounds(true);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            big.setImageBitmap(bitmap);
        } else {
            big.setImageDrawable(imageView.getDrawable());
        }
        big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(big);
        dialog.setCancelable(cancelable);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void jumpShareList(Context context) {
        share(context);
    }

    public void jumpShareSDK(Context context) {
        share(context);
    }

    private void share(Context context) {
        String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, name + "：一起来听故事吧！");
        Intent chooser = Intent.createChooser(send, name);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
