/*
 * Shows one web page full screen. onCreate loads the address from the launching intent into a
 * WebView with JavaScript turned on. It hands this activity to a TexasWebClient, whose page events
 * can reach showProgress and hideProgress.
 */
package com.valvinor.texas.component.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valvinor.texas.R;

/**
 * Full-screen page opened by AppActivityHandler.open_web_page, with the page's address in the
 * "URL" extra. The progress bar shows while a page loads.
 */
public class WebViewActivity extends Activity {
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // The bar must be found before loadUrl, because the page's client can call showProgress or
        // hideProgress as soon as loading starts.
        progressBar = (ProgressBar) findViewById(R.id.show_request_progress_bar);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        TexasWebClient webClient = new TexasWebClient();
        // Set before setWebViewClient and loadUrl, so the client has the activity from the first
        // page event on.
        webClient.context = this;
        webView.setWebViewClient(webClient);
        // The address comes only from the "URL" extra. A missing extra gives null here.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }
}
