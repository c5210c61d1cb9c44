// Stand-in for the youyi view SDK's title bar (not served by any registry): back, centred title, menu text and icon.
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends FrameLayout implements View.OnClickListener {
    public interface onItemClickListener {
        void onBackClick(View v);

        void onTitleClick(View v);

        void onMenuClick(View v);
    }

    private final TextView mBack, mTitle, mMenu;
    private final ImageView mImgMenu;
    private onItemClickListener mListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        int pad = dp(8);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setSingleLine(true);
        mTitle.setPadding(dp(56), 0, dp(56), 0);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mTitle.setGravity(Gravity.CENTER);
        mBack = new TextView(context);
        mBack.setText("<");
        mBack.setTextSize(22);
        mBack.setPadding(dp(16), pad, dp(16), pad);
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        mMenu = new TextView(context);
        mMenu.setPadding(pad, pad, pad, pad);
        right.addView(mMenu);
        mImgMenu = new ImageView(context);
        mImgMenu.setPadding(pad, pad, pad, pad);
        right.addView(mImgMenu, new LinearLayout.LayoutParams(dp(44), dp(44)));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mMenu.setOnClickListener(this);
        mImgMenu.setOnClickListener(this);
        // Layout attributes (res/values/attrs.xml), read by name.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name.equals("title")) {
                setTitle(attrs.getAttributeValue(i));
            } else if (name.equals("menuText")) {
                setMenu(attrs.getAttributeValue(i));
            } else if (name.equals("menuImg")) {
                setImgMenu(attrs.getAttributeResourceValue(i, 0));
            } else if (name.equals("backImg")) {
                setImgBack(attrs.getAttributeResourceValue(i, 0));
            }
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setMenu(String menu) {
        mMenu.setText(menu);
    }

    public void setImgMenu(int resId) {
        mImgMenu.setImageResource(resId);
    }

    /** Replaces the "<" with the given image. */
    public void setImgBack(int resId) {
        Drawable d = ContextCompat.getDrawable(getContext(), resId);
        d.setBounds(0, 0, dp(28), dp(28));
        mBack.setText("");
        mBack.setCompoundDrawables(d, null, null, null);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mBack) {
            mListener.onBackClick(v);
        } else if (v == mTitle) {
            mListener.onTitleClick(v);
        } else {
            mListener.onMenuClick(v);
        }
    }
}
