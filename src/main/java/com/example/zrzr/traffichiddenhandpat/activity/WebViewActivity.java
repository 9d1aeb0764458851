/*
 * Shows an announcement as a web page from the app server, chosen by the "ids" extra. JavaScript
 * and DOM storage are on and file access is off. Every link click goes through the client below,
 * which loads http and https links in the same view.
 */
package com.example.zrzr.traffichiddenhandpat.activity;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;

import sj.mblog.L;

/**
 * 公告展示
 */
public class WebViewActivity extends BaseActivity {
    private Context mContext;
    private WebView webView;
    private TextView title;
    private RelativeLayout back;
    private String ids;


    @Override
    protected int setLayoutID() {
        return R.layout.activity_webview;
    }

    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        mContext = this;
        webView = (WebView) findViewById(R.id.wv_webview);
        setHead();
        ids = getIntent().getStringExtra("ids");
        L.e(ids);
        WebSettings mWebSettings = webView.getSettings();
        // Together with the next setting, lays the page out at its viewport width and zooms out so
        // it fits the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAllowFileAccess(false);
        webView.getSettings().setBlockNetworkImage(false);
        /*5.0以上允许加载http和https混合的页面*/
        if (Build.VERSION.SDK_INT >= 21){
            // On API 21 and later, lets https pages load http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        WebViewClient webViewClient = new WebViewClient() {
            // Returns true for every URL, so the WebView never handles a link by itself: http and
            // https links are loaded here with default caching, and links with any other scheme,
            // such as tel: or mailto:, are ignored.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有链接都在当前WebView中加载
                if (isWebUrl(url)) {
                    mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    view.loadUrl(url);
                }
                return true;
            }


        };
        webView.setWebViewClient(webViewClient);
        // The id is put into the query string as given, without encoding.
        webView.loadUrl("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/demo1.html?ids="+ids);

    }

    /**
     * Null-safe scheme test: null, a relative link or a URL with no scheme gives false; the
     * comparison ignores case, so a link starting with HTTPS also passes.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    // 设置标题头
    private void setHead() {
        // head title
        title = (TextView) findViewById(R.id.tv_head_title);
        back = (RelativeLayout) findViewById(R.id.rl_return);
        title.setText("公告");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
