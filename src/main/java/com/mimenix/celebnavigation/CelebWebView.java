/*
 * Loads the celebrity's fan page URL from the stored profile into a WebView with JavaScript on,
 * after setting the shared landing title and hiding its buttons. Links open inside the view, and
 * the Back key steps back through the view's history before normal Back handling takes over. With
 * no stored profile nothing is loaded; with no connection a network alert shows instead.
 */
package com.mimenix.celebnavigation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.obvodor.celeb.R;

/**
 * Shows the celebrity's own Facebook fan page, read from the stored profile.
 */
public class CelebWebView extends Fragment {

	WebView web;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview, container, false);
		CelebNavigationLanding.navigationTitle.setText("Facebook fan Page");
		CelebNavigationLanding.hideAllButtons();

		web = (WebView) view.findViewById(R.id.webView);
		// Links load inside this view, so pages build up a history that Back walks through.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here stops the WebView from also handling
				// it itself.
				view.loadUrl(url);
				return true;
			}
		});
		web.getSettings().setJavaScriptEnabled(true);
		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP keeps one press, which delivers both down and up, from
				// going back twice. With no history, false lets the activity handle Back.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& web.canGoBack()) {
					web.goBack();
					return true;
				}
				return false;
			}
		});

		// When this is null the WebView stays blank and no alert is shown.
		SubCelebProfileDataBean celebProfileData = SharedPreferencesData.getCelebProfileData(getActivity());
		if (celebProfileData != null) {
			if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
				web.loadUrl(celebProfileData.getFacebook_fun_page());
			} else {
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
		return view;
	}
}
