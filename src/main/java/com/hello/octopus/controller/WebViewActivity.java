/*
 * Loads the page given by the "url" extra into a WebView with JavaScript on. The bar takes the
 * "title" extra, or a default name when it is empty. With no url, the screen finishes at once.
 */
package com.hello.octopus.controller;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.utils.StringUtils;

/**
 * 网页：extra "url"，可选 "title"
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        showNav(true, StringUtils.isEmpty(title) ? "友娱" : title);
        String url = getIntent().getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(url);
    }
}
