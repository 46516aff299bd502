/*
 * Single WebView screen with a fixed title. The page address is read once from the launching
 * intent after the layout is set.
 */
package com.mx.talnerix.lord.ui.activity.microDisplay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mx.zendefen.R;
import com.mx.talnerix.lord.ui.activity.BaseActivity;

/**
 * 显示一个微展示页面: intent extra "url" 的网页
 */
public class HtmlActivity extends BaseActivity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		initview();
	}

	public void initview() {
		TextView title = ((TextView) findViewById(R.id.title));
		title.setText(getResources().getString(R.string.wdwzs));
		webView = (WebView) findViewById(R.id.webview);
		// 页面里的脚本照常运行
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接也在这里打开
		webView.setWebViewClient(new WebViewClient());
		// getStringExtra returns null when the "url" extra is absent.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	public void back(View v) {
		finish();
	}
}
