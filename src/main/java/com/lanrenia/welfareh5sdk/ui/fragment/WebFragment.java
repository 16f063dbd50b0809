/*
 * Hosts a WebView with JavaScript and DOM storage turned on, and loads the URL from the fragment's
 * "webview_url" argument. A close button finishes the hosting activity.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the argument "webview_url"; links open inside the WebView.
 */
public class WebFragment extends BaseFragment {

    @Override
    protected String getLayoutId() {
        return "sdk7477_web_frag";
    }

    @Override
    protected void initView() {
        findViewByIdStr("sdk7477_web_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
    }

    @Override
    protected void initData() {
        WebView webView = (WebView) findViewByIdStr("sdk7477_web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // With no arguments, or an empty URL, nothing is loaded and the page stays blank.
        String url = getArguments() == null ? null : getArguments().getString("webview_url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
