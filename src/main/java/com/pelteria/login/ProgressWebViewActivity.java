/*
 * Opens a page in a WebView with a title bar and a progress bar. initQtData reads the "title" and
 * "url" extras, and doBusiness configures the WebView and loads the url. The back key steps back
 * through the page history before closing the screen.
 */
package com.pelteria.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelteria.R;
import com.pelteria.base.BaseActivity;
import com.pelteria.general.AppEvent;

/**
 * 网页页面（用户协议、会员规则等）：extras "title" 标题，"url" 地址；顶部进度条显示加载进度
 */
public class ProgressWebViewActivity extends BaseActivity {
    private ImageView back;
    private TextView title;
    private ProgressBar progressBar;
    private WebView webView;
    private String mTitle, mUrl;

    @Override
    public int initLayout() {
        return R.layout.activity_progress_webview;
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public void initQtData() {
        // Read here because this runs after setContentView and before doBusiness uses the values.
        // A missing extra gives null.
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    public void doBusiness(Context mContext) {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);
        title.setText(mTitle);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Lets pages that depend on scripts run them.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in the same view and returning true keeps every followed link
                // inside this WebView. Its history therefore grows, and the back key can step
                // through it.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: 40 shows the bar at 40 and 100 hides it. The next page's lower progress
                // shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(mUrl);
    }

    @Override
    public void widgetHandle(Message msg) {

    }

    @Override
    public boolean widgetOnKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Each back press goes one page back until the history is empty, then finishes the
            // activity.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        // Returns true for every key, so no key reaches the default handling.
        return true;
    }

    @Override
    public void _onEventMainThread(AppEvent evt) {

    }
}
