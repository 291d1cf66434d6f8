/*
 * Loads one page in a WebView and copies each page's title into the toolbar. The toolbar back
 * button and the system back key both go through onBackPressed, which is overridden to use the
 * WebView's history first.
 */
package cn.calnovo.fhl.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.calnovo.fhl.R;
import cn.calnovo.fhl.support.BaseActivity;

/**
 * 网页:打开"webUrl"传来的地址,标题取网页标题
 */

public class WebActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.tv_toolbar_title)
    TextView mTvTitle;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // JavaScript and DOM storage are turned on for pages that need scripts and local storage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Links open inside this screen instead of a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Runs each time a loaded page reports its title, so the toolbar follows every navigation.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTvTitle.setText(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    /**
     * Steps back through the pages opened here before leaving the screen.
     */
    @OnClick(R.id.tv_back)
    public void clickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // For example, after opening A and following a link to B, the first back returns to A and
        // the second closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
