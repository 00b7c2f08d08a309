/*
 * Loads the "url" extra in a WebView with JavaScript and DOM storage on, and closes as soon as a
 * finished page's address starts with the "token" extra. If that never happens, a delayed
 * CerrarWebview closes the screen after four minutes. recargaUrl tells the timer whether the
 * callback page was reached, and onDestroy drops the pending close.
 */
package com.lansator.queopLite.activities;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansator.queopLite.R;

public class WebviewActivity extends Activity {

	private WebView webView;
	private boolean recargaUrl;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		
		recargaUrl = true;

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.clearSslPreferences();
	    String url = getIntent().getStringExtra("url");
	    
	    
	    // 1000 * 60 * 4 = 240000 ms, four minutes.
	    handler.postDelayed(new CerrarWebview(), 1000 * 60 * 4);

	    webView.setWebViewClient(new WebViewClient(){
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            super.onReceivedSslError(view, handler, error);
	        }
	        
	        @Override
	        public void onPageFinished(WebView view, String url) {
	        	String callBackUrl = getIntent().getStringExtra("token");
	        	Log.w("URL", "Pagina cargada: " + view.getUrl());
	        	
	        	// A prefix match, so the callback address matches with any query string appended.
	        	if(view.getUrl().startsWith(callBackUrl) ){
	        		recargaUrl = false;
	        		finish();
	        	}
	        	
	        }
	    });

	    webView.loadUrl(url);
	    
	}
	
	@Override
	protected void onDestroy() {
		// The four-minute close is no longer needed once the screen is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	    
	class CerrarWebview implements Runnable{

		public CerrarWebview() {
		}

		@Override
		public void run() {
			
			if(recargaUrl){
				finish();
			}
		}
		
		
	}
	
}
