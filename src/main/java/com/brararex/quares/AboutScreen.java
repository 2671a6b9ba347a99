/*
 * Vertical layout for the about screen. It inflates its layout, sets a bundled font on the back
 * button and the title, and shows a local HTML page in a transparent WebView. The page is picked
 * from the default locale's language. Links tapped inside the page open through an external
 * ACTION_VIEW intent instead of loading in place. The back button reports to an
 * OnAboutScreenListener set by the owner. Both constructors run init, which has to inflate before
 * anything looks up child views.
 */
package com.brararex.quares;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class AboutScreen extends LinearLayout implements View.OnClickListener,IScreenVisibility{
	
	///////// objetos gráficos /////////
	private Button mBtnBack;
	private TextView mTitle;
	private WebView mWebView;
	private Typeface mFont;  // fuente
	
	///////// elementos de coordinación /////////
	private OnAboutScreenListener mListener;
	
	public AboutScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AboutScreen(Context context) {
		super(context);
		init();
	}

	
	//////////////////////////////////
	//// inicialización general	  ////
	//////////////////////////////////
	
	protected void init(){
		this.setOrientation(LinearLayout.VERTICAL);
		// Inflating attaches the layout's children to this view. initButtons and initWebView find
		// their views by id only after this step.
		LayoutInflater.from(getContext()).inflate(R.layout.screen_about, this, true);
		initButtons();
		initWebView();
		mWebView.performClick();
	}

	//////////////////////////////////
	//// inicialización de botones////
	//////////////////////////////////
	
	private void initButtons() {
		mFont = Typeface.createFromAsset(getContext().getAssets(),  "orbitron-bold.ttf");
		mBtnBack = (Button)findViewById(R.id.about_btn_back);
		mBtnBack.setTypeface(mFont);
		mBtnBack.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setTypeface(mFont);
		
	}
	
	
	//////////////////////////////////
	//// inicialización de WebView////
	//////////////////////////////////
	
	public void reload(){
		// This repeats the choice made in initWebView, so calling it after construction picks up a
		// locale change. Only the exact language code "es" loads the Spanish page, and any other
		// language loads the default one.
		Locale loc= Locale.getDefault();
		if (loc.getLanguage().equals("es")) {
			mWebView.loadUrl("file:///android_asset/about_es.html");
		} else {
			mWebView.loadUrl("file:///android_asset/about.html");
		}
	}
	
	private void initWebView(){
		mWebView = (WebView)findViewById(R.id.about_webview);
		Locale loc= Locale.getDefault();
		if (loc.getLanguage().equals("es")) {
			mWebView.loadUrl("file:///android_asset/about_es.html");
		} else {
			mWebView.loadUrl("file:///android_asset/about.html");
		}
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Returning true stops the WebView from loading the link itself. Every link, including
		// ones inside the asset pages, is handed to whatever app handles ACTION_VIEW for that URI.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.getContext().startActivity(
		            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		        return true;
		    }
		});
			
	}
	
	
	
	//////////////////////////////////
	//// elementos de coordinación////
	//////////////////////////////////
	
	public static interface OnAboutScreenListener {
		public void onAboutBack();
	}
	public void setOnAboutScreenListener(OnAboutScreenListener listener) {
		mListener= listener;
	}

	@Override
	public void onClick(View v) {
		// Until setOnAboutScreenListener is called, clicks do nothing.
		if (mListener == null)
			return;
		switch ( v.getId()) {
		case R.id.about_btn_back:
			mListener.onAboutBack();
			break;
		default:
			break;
		}
	
		
	}

	/**
	 * Showing or hiding this screen needs no work, so both visibility hooks are empty.
	 */
	@Override
	public void onViewShown() {}
	@Override
	public void onViewHidden() {}
	
}
