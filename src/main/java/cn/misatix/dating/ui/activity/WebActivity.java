package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.misatix.dating.R;

/**
 * Shows a web page (terms, privacy policy, code of behaviour) given by the extra "URL".
 */
public class WebActivity extends BaseActivity {

    @Override
    protected int contentView() {
        return R.layout.activity_web;
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        findViewById(R.id.mBackIv).setOnClickListener(v -> finish());
        WebView mWebView = findViewById(R.id.mWebView);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
