/*
 * A WebView browser screen with an address bar and back, forward, refresh and go buttons, which
 * checks each page as it starts against a parental blacklist read from PrefStore. In onCreate the
 * blacklist is split in two: entries that look like IP addresses go into an IP list, and the rest
 * stay as host prefixes. A background task then resolves each remaining name and adds its
 * addresses to the IP list. onPageStarted compares the page's host by prefix against the name list
 * and by exact match against the IP list. On a match it stops the load and shows a toast.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torlezo.android.kuuklaparentalcontrol.util.StringManipulation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrowserActivity extends Activity implements View.OnClickListener {
	private static final String TAG = BrowserActivity.class.toString();

	private WebView web;
	private WebSettings webSettings;
	private AutoCompleteTextView urlText;
	private ProgressBar loadingProgress;
	private ImageView previousButton, refreshButton, nextButton, goButton;
	private InputMethodManager imm;
	private LinearLayout topLayout;

	private Bitmap goImage, cancelImage;

	private MyWebClient webClient = new MyWebClient();
	private MyWebChromeClient webChromeClient = new MyWebChromeClient();

	/**
	 * Set by onPageStarted on every page start and reloaded by the refresh button; it is null
	 * until the first page has started.
	 */
	private String lastUrl;

	/**
	 * After seperateIpAddressAndUrls runs, this holds only the entries that do not match the IP
	 * pattern, and they are matched as prefixes of the shortened page address.
	 */
	private List<String> webFilterUrlBlacklist;
	/**
	 * Holds literal IP entries from the blacklist plus the addresses that LoadUrlIpAddresses
	 * resolves; it is synchronized because that task appends from a worker thread while the UI
	 * thread reads.
	 */
	private List<String> webFilterIpBlacklist;

	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// This registration is cleared again to null in onDestroy.
		Kuukla.setKuuklaBrowserActivity(this);
		setContentView(R.layout.browser_layout);
		inflater = getLayoutInflater();
		web = findViewById(R.id.webView);
		urlText = findViewById(R.id.urlText);
		previousButton = findViewById(R.id.previousButton);
		nextButton = findViewById(R.id.nextButton);
		refreshButton = findViewById(R.id.refreshButton);
		goButton = findViewById(R.id.goButton);
		loadingProgress = findViewById(R.id.loadingProgress);
		topLayout = findViewById(R.id.topLayout);

		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		goButton.setOnClickListener(this);
		// Both start disabled, and onProgressChanged enables them once the WebView has history in
		// that direction.
		previousButton.setEnabled(false);
		nextButton.setEnabled(false);

		// The go button doubles as a stop button: onProgressChanged shows cancelImage while a page
		// loads and goImage when it is done.
		goImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_browser_enter_p);
		cancelImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_browser_enter_n);

		goButton.setImageBitmap(goImage);

		// permitAll lets the UI thread do network work; onPageStarted resolves host names with
		// InetAddress on that thread, which the default policy would reject with
		// NetworkOnMainThreadException.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		web.setWebViewClient(webClient);
		web.setNetworkAvailable(true);
		web.setWebChromeClient(webChromeClient);

		webSettings = web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		// setMediaPlaybackRequiresUserGesture only exists from API 17, so it is guarded by the
		// version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}

		final String mobile = "sdk Build/GRI34) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		final String osName = "Android; ";
		final String language = "tr-tr; ";

		// Sent with each request as "Android; tr-tr; sdk Build/GRI34) ... Mobile Safari/533.1
		// opera mini".
		final String userAgent = osName + language + mobile + " opera mini";
		webSettings.setUserAgentString(userAgent);

		// When filtering is off, both lists stay empty, so onPageStarted skips every check.
		if (PrefStore.isWebFilterEnabled(this)) {
			webFilterUrlBlacklist = PrefStore.getWebFilterBlacklist(this);
		} else {
			webFilterUrlBlacklist = Collections.synchronizedList(new ArrayList<String>());
		}

		webFilterIpBlacklist = Collections.synchronizedList(new ArrayList<String>());

		// This must run before the task starts, so that IP entries have already left the name list
		// and are not passed to DNS lookup.
		seperateIpAddressAndUrls();

		// Until this finishes, the IP list holds only literal entries, so a page opened early
		// passes any IP check that depends on resolved names.
		new LoadUrlIpAddresses().execute();

		urlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Go key takes the same path as tapping the go button.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					goButton.performClick();
					return true;
				} else {
					return false;
				}
			}
		});

		// An optional "link" extra opens that page at start; an empty value is ignored.
		if (getIntent().hasExtra("link")) {
			if (!TextUtils.isEmpty(getIntent().getStringExtra("link"))) {
				Log.d(TAG, "link: " + getIntent().getStringExtra("link"));
				urlText.setText(getIntent().getStringExtra("link"));
				goButton.performClick();
			}
		}

		// With no extra the bar keeps its layout visibility; a false value removes it with GONE.
		if (getIntent().hasExtra("buttonBarEnabled")) {
			if (getIntent().getBooleanExtra("buttonBarEnabled", true)) {
				topLayout.setVisibility(View.VISIBLE);
			} else {
				topLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		web.destroy();
		Kuukla.setKuuklaBrowserActivity(null);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(refreshButton)) {
			web.loadUrl(lastUrl);
		} else if (v.equals(goButton)) {
			imm.hideSoftInputFromWindow(urlText.getWindowToken(), 0);
			Log.d(TAG, "go button clicked");
			// A visible progress bar means a load is running, so this tap stops it instead of
			// starting a new one.
			if (loadingProgress.getVisibility() != View.VISIBLE) {
				Log.d(TAG, "load url");
				String url = urlText.getText().toString();
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					url = "http://" + url;
				}
				web.loadUrl(url);
			} else {
				Log.d(TAG, "stop loading");
				web.stopLoading();
			}

		} else if (v.equals(previousButton)) {
			Log.d(TAG, "previous clicked");
			web.goBack();
		} else if (v.equals(nextButton)) {
			Log.d(TAG, "next clicked");
			web.goForward();
		}
	}

	/**
	 * On each progress update this refreshes the back and forward states from the WebView history
	 * and switches the progress bar and go image; 100 means the load is done.
	 */
	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (web.canGoBack()) {
				previousButton.setEnabled(true);
			} else {
				previousButton.setEnabled(false);
			}

			if (web.canGoForward()) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}

			if (newProgress < 100) {
				loadingProgress.setVisibility(View.VISIBLE);
				goButton.setImageBitmap(cancelImage);

			} else {
				loadingProgress.setVisibility(View.GONE);
				goButton.setImageBitmap(goImage);
			}
			loadingProgress.setProgress(newProgress);
		}

	}

	public class MyWebClient extends WebViewClient {
		/**
		 * Runs the blacklist check each time a page starts, on the UI thread; a match stops the
		 * load after it has begun, and the address bar already shows the blocked URL.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			urlText.setText(url);
			lastUrl = url;

			boolean shouldBreak = false;

			// Both lists are empty when filtering is disabled or the blacklist has no entries, and
			// then nothing is checked.
			if (webFilterUrlBlacklist.size() > 0 || webFilterIpBlacklist.size() > 0) {
				String weblink = ActivityWebFiltering.shortenWebAddress(url);
				// The host as the page names it, before a subdomain is dropped below.
				String host = getOnlyIpAddress(weblink);
				Log.d(TAG, "Weblink: " + weblink);
				// A host written as an IP address is checked only against the IP list, so the name
				// and DNS checks are skipped.
				if (isWebLinkIpAddress(weblink)) {
					Log.d(TAG, "match with IP address");
					shouldBreak = webIpFilteringContains(weblink);
					if (shouldBreak) {
						stopWebLoading();
					}
				} else {
					shouldBreak = webUrlFilteringContains(weblink);
					if (shouldBreak) {
						stopWebLoading();
					} else {
						List<String> splittedList = StringManipulation.split(weblink, "\\.");
						if (splittedList.size() > 2) {
							splittedList.remove(0);
						}
						weblink = StringManipulation.combineByDelimeter(splittedList, ".");

						shouldBreak = webUrlFilteringContains(weblink);
						if (shouldBreak) {
							stopWebLoading();
						}
					}

					// When no name matched, the host as written on the page is resolved and each
					// of its addresses is checked, stopping at the first blacklisted one; this DNS
					// lookup blocks the UI thread.
					if (!shouldBreak) {
						if (webFilterIpBlacklist.size() > 0) {
							List<String> domainAllIpAddresses = getDomainAllIpAddress(host);
							shouldBreak = false;
							for (int i = 0; i < domainAllIpAddresses.size(); i++) {
								shouldBreak = webIpFilteringContains(domainAllIpAddresses.get(i));
								if (shouldBreak) {
									stopWebLoading();
									break;
								}

							}
						}
					}
				}
			}

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView and reported as handled, so each
			// navigation passes through onPageStarted and its filter.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
			if (error != null) {
				Log.d(TAG, "Received ssl error: " + error.toString());
				Toast.makeText(KuuklaApplication.getContext(), error.toString(), Toast.LENGTH_LONG).show();
			} else {
				Log.d(TAG, "Received ssl error and error is empty");
			}
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(view.getContext(), description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, final String host, final String realm) {
			Log.d(TAG, host + " " + realm);

			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

			final View dialogView = inflater.inflate(R.layout.dialog_signin, null);
			builder.setView(dialogView);
			builder.setTitle(getResources().getText(R.string.requestAuthTitle));
			builder.setMessage(host + " " + getResources().getText(R.string.requestAuthMessage));

			builder.setPositiveButton(getResources().getText(android.R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					EditText username = dialogView.findViewById(R.id.username);
					EditText password = dialogView.findViewById(R.id.password);
					handler.proceed(username.getText().toString(), password.getText().toString());
				}
			});

			builder.setNegativeButton(getResources().getText(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
				}
			});

			builder.create().show();
		}
	}

	/**
	 * Prefix match against each entry, e.g. the entry "example.com" blocks "example.com/news"; it
	 * returns false for an empty list.
	 */
	private boolean webUrlFilteringContains(String weblink) {
		boolean webLinkExists = false;
		for (int i = 0; i < webFilterUrlBlacklist.size(); i++) {
			if (weblink.startsWith(webFilterUrlBlacklist.get(i))) {
				webLinkExists = true;
				break;
			}

		}
		return webLinkExists;
	}

	private boolean webIpFilteringContains(String weblink) {
		boolean webIpExists = false;
		String address = getOnlyIpAddress(weblink);
		for (int i = 0; i < webFilterIpBlacklist.size(); i++) {
			if (address.equals(webFilterIpBlacklist.get(i))) {
				webIpExists = true;
				break;
			}
		}
		return webIpExists;

	}

	/**
	 * True when the part before the first "/" matches Android's Patterns.IP_ADDRESS.
	 */
	private boolean isWebLinkIpAddress(String weblink) {
		String onlyIpAddress = getOnlyIpAddress(weblink);

		boolean isString = Patterns.IP_ADDRESS.matcher(onlyIpAddress).matches();
		if (isString) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the text before the first "/", or the input unchanged when there is none.
	 */
	private String getOnlyIpAddress(String ipAddress) {
		if (ipAddress.contains("/")) {
			ipAddress = ipAddress.substring(0, ipAddress.indexOf("/"));
		}
		return ipAddress;
	}

	/**
	 * Blocking DNS lookup through InetAddress.getAllByName; an unknown host yields an empty list,
	 * so a failed lookup blocks nothing.
	 */
	private List<String> getDomainAllIpAddress(String domainName) {
		List<String> allIpAddresses = new ArrayList<String>();
		try {
			InetAddress[] addresses = InetAddress.getAllByName(domainName);
			if (addresses != null) {
				for (InetAddress address : addresses) {
					allIpAddresses.add(address.getHostAddress());
					Log.d(TAG, "address.getHostAddress(): " + address.getHostAddress());
				}
			}
		} catch (UnknownHostException e) {
			Log.d(TAG, "UnknownHostException: " + e);
		}
		return allIpAddresses;
	}

	private void seperateIpAddressAndUrls() {
		for (int i = 0; i < webFilterUrlBlacklist.size(); i++) {
			boolean isString = Patterns.IP_ADDRESS.matcher(webFilterUrlBlacklist.get(i)).matches();
			if (isString) {
				webFilterIpBlacklist.add(webFilterUrlBlacklist.get(i));
				webFilterUrlBlacklist.remove(i);
				i--;
			}
		}
	}

	/**
	 * Resolves every name entry off the UI thread and appends the addresses to the synchronized IP
	 * list; it returns nothing and has no UI step.
	 */
	private class LoadUrlIpAddresses extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			for (int i = 0; i < webFilterUrlBlacklist.size(); i++) {
				Log.d(TAG, "web address: " + webFilterUrlBlacklist.get(i));
				List<String> ipAddresses = getDomainAllIpAddress(webFilterUrlBlacklist.get(i));
				webFilterIpBlacklist.addAll(ipAddresses);
			}
			return null;
		}
	}

	/**
	 * Stops the current load and tells the user the address is on the blacklist.
	 */
	private void stopWebLoading() {
		web.stopLoading();
		Toast.makeText(this, getString(R.string.request_url_in_blacklist), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
