/*
 * Loads a URL in a full-screen WebView, with the cached token and uid added as query parameters;
 * the close button only dismisses it.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.utils.RUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The user centre page, full screen, opened with the logged-in user's token and uid.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(Activity activity, String url) {
        super(activity, RUtil.style("sdk7477_normalDialog"));
        setContentView(RUtil.layout("sdk7477_center_dialog"));
        if (getWindow() != null) {
            // Makes the dialog window fill the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        WebView webView = (WebView) findViewById(RUtil.id("sdk7477_center_web"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String token = CacheHelper.getCache().getToken(activity);
        String uid = CacheHelper.getCache().getUid();
        String separator = !url.contains("?") ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
        webView.loadUrl(url + separator + "token=" + encode(token) + "&uid=" + encode(uid));
        findViewById(RUtil.id("sdk7477_center_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Null becomes an empty parameter value rather than the text "null". Other values are
     * URL-encoded as UTF-8; for example, "a b" becomes "a+b".
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
