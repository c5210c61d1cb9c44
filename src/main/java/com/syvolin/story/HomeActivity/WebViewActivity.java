/*
 * Shows a web page in a WebView under a title bar, with the title and address taken from the
 * "title" and "url" intent extras. JavaScript is enabled, and links followed inside the page load
 * in the same WebView. The title bar's back button closes the activity.
 */
package com.syvolin.story.HomeActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.syvolin.story.R;

public class WebViewActivity extends AppCompatActivity {

    WebView mWebView;
    private String mUrl;
    TitleBarView mIdTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();

        //取得param数据
        String title = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        //设置标题
        mIdTitleBar.setTitle(title);
        //标题栏点击事件
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMenuClick(View view) {

            }
        });
        //启用支持Javascript
        WebSettings settings = mWebView.getSettings();
        // JavaScript runs in every page loaded here, including pages reached by following links.
        settings.setJavaScriptEnabled(true);


        mWebView.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果不需要其他对点击链接事件的处理返回true，否则返回false
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // The first load starts only after the client and the JavaScript setting are in place, so
        // both apply to it and to every link followed from it.
        mWebView.loadUrl(mUrl);
    }

    private void initView() {
        mIdTitleBar = (TitleBarView) findViewById(R.id.id_title_bar);
        mWebView = (WebView) findViewById(R.id.webView);
    }
}
