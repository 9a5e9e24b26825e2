/*
 * Gathers the app's own details and settings fetched from a remote server into one string-keyed
 * map, `params`, and uses them to decide on banners, upgrades and policy prompts. The constructor
 * fills in the signing certificate, the debug flag, the saved first-time flag and the version.
 * `init` then works on a background thread: it posts to each server URL in turn, parses the JSON
 * reply into `PubliTransport` and merges its `key=value` lines into `params`. It then saves the
 * first-time flag, picks the banner network and signals the activity with `INIT_PUBLICITAT`, after
 * which `setSurface` and `initPublicitat` can start a `MyBanner`. A separate `extra` map holds
 * typed values for callers. The activity passed in is cast to both `Context` and `Activity`, so it
 * must be both.
 */
package com.jalvotra.mypubli.jdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.utils.NumberToString;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppParams {

	/**
	 * Policy-display modes; `getShowPolicies` can replace the current mode with the server's
	 * `showPolicies` variable.
	 */
	public static final int	SHOW_POLICIES_NONE = 0;
	public static final int	SHOW_POLICIES_FIRST_TIME = 1;
			
	/**
	 * Banner network codes, chosen in `init` from the `banner` variable or from
	 * `defaultBannerNetwork`.
	 */
	public static final int NO_BANNER = 0;
	public static final int BANNER_MYPUBLI_NETWORK = 1;
	public static final int BANNER_ADMOB_NETWORK = 2;
	
	/**
	 * Base address read from the `mypubli.server` system property, with a fallback; every URL
	 * below is built from it.
	 */
	private static final String PUBLI_APPS_WEB_SERVER = System.getProperty("mypubli.server", "https://apps-server.example");
	
	/**
	 * Servers that `init` tries in order, each with `apis` appended; with one entry, `init` makes
	 * exactly one attempt.
	 */
	static final String[] URLS = new String[] {	
		PUBLI_APPS_WEB_SERVER + "/publicitat2"
		};
	
	/**
	 * Opened in the browser by `showSybenexApps`.
	 */
	static final String SYBENEX_URL = PUBLI_APPS_WEB_SERVER + "/apps/appsList.xml";
	/**
	 * Opened in the browser by `showAppPolicies`.
	 */
	static final String POLICIES_URL = PUBLI_APPS_WEB_SERVER + "/apps/privatePolicy.xml";
	
	/**
	 * Appended to the app's version name in `initVersion`.
	 */
	private String MY_PUBLI_VERSION = "v2.7";
	
/**
 * Joined to the package name to form the preference key, e.g. package `com.x` gives key
 * `com.x.firstTime`.
 */
private final String CONFIG_FIRST_TIME = ".firstTime";
		
/**
 * Holds `this` so the anonymous `Runnable` in `init` can pass this object to `onHandle`.
 */
private AppParams owner = null;
private SharedPreferences settings = null;
private Gson json = null;
/**
 * Values are mostly Strings, but `init` also stores Integer and Boolean values, which is why
 * readers convert with `toString`.
 */
private Map params = null;
/**
 * Typed values; a getter returns a stored value only when its boxed type matches the getter
 * exactly.
 */
private Map extra = null;

private ViewGroup bannerSurface = null;
private MyBanner myBanner = null;
private String packageName;
/**
 * Sent with every request and replaced only when a response carries a non-empty session id.
 */
private String sessionId = null;
private PubliInterface activity;
/**
 * Loaded from preferences, so it stays true until a server reply has been parsed successfully.
 */
private boolean firstTime = true;
/**
 * URL of the server that answered; null while connecting or after every attempt failed.
 */
private String serverUrl = null;
/**
 * Stays -1 if the package info cannot be read.
 */
private int appVersionCode = -1;
private String appVersionName = null;
private int showPolicies = SHOW_POLICIES_NONE;
private int defaultBannerNetwork = NO_BANNER;
private int bannerNetwork = NO_BANNER;
/**
 * Makes `initPublicitat` run its body once per instance.
 */
private boolean initialitzed;


public AppParams(PubliInterface activity, String packageName) {
	this.packageName = packageName;
	this.activity = activity;
	this.owner = this;
	this.initialitzed = false;
	json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	params = new HashMap();
	extra = new HashMap();
	
	// Must run before `initVersion`, which reads `isDebug()` from `params` to decide whether to
	// add the " (Debug)" suffix.
	String signature = getSignature((Context) activity);
	boolean isDebug = detectIsDebug(signature);
	params.put("signature", signature);
	params.put("isDebug", NumberToString.toStringTrueFalse(isDebug));

	loadConfig();
	initVersion();
}

/**
 * Reads the installed version; a missing package leaves the code at -1 and the name null. Example:
 * versionName `1.3` in a debug build gives `1.3 v2.7 (Debug)`.
 */
private void initVersion() {
	
	try {
		if (activity != null) {
			String packageName = ((Activity) activity).getPackageName();
			PackageInfo pInfo = ((Activity) activity).getPackageManager().getPackageInfo(packageName, 0);
			if (pInfo != null) {
				appVersionCode = pInfo.versionCode;
				appVersionName = pInfo.versionName + " " + MY_PUBLI_VERSION;
				if (isDebug()) {
					appVersionName += " (Debug)";
				}
			}
		}
	} catch (PackageManager.NameNotFoundException e) {
	}
}

/**
 * Releases the banner only if `initPublicitat` created one.
 */
public void destroy() {
	if (myBanner != null) {
		myBanner.destroy();
	}
}

/**
 * Defaults to true when the key is absent, so a fresh install reports first time.
 */
private void loadConfig() {
	SharedPreferences settings = ((Context) activity).getSharedPreferences(packageName,Context.MODE_PRIVATE);
	firstTime = settings.getBoolean(packageName + CONFIG_FIRST_TIME, true);
}

/**
 * `commit` writes synchronously; this is called from the background thread in `init`.
 */
private void saveConfig() {
	SharedPreferences settings = ((Context) activity).getSharedPreferences(packageName,Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putBoolean(packageName + CONFIG_FIRST_TIME, firstTime);
	editor.commit();
}

/**
 * POSTs the params and returns the body as UTF-8 text, or null when the connection or the stream
 * reports an error through `error`. `disconnect` is called whether or not the read succeeded.
 */
private String getHttpService(String urlString, Map params, ErrorEx error) {
	
	String res = null;
	HttpURLConnection httpConnection = null;
	String encodedParams = null;
	InputStream inputStream = null;
	
	
	encodedParams = HttpUtils.encodeParams(params);
	// Posts the encoded params with the current session id and HttpUtils' default timeout.
	httpConnection = HttpUtils.requestUrlConnection(
			urlString, 
			HttpUtils.METHOD_POST, 
			encodedParams, 
			null, 
			sessionId, 
			HttpUtils.DEFAULT_TIME_OUT, 
			error);
	
	// Keeps the previous session id when the response carries none.
	String newSessionId = HttpUtils.getSessionId(httpConnection);
	if (!StringUtils.isEmpty(newSessionId)) {
		sessionId = newSessionId;
	}
	
	inputStream = HttpUtils.getInputStream(
			httpConnection, 
			urlString,
			error);
	
	if (inputStream != null && error.getError() == null) {		
		res = StreamUtils.inputStreamToString(inputStream, "utf-8", error);
	}
	HttpUtils.disconnect(httpConnection, error);
	
	return res;
}

/**
 * Merges server variables into `params`, one `key=value` per row, taking the first and second
 * `=`-separated fields, trimmed. Example: the row `banner = mypubli` stores `banner` → `mypubli`.
 * Rows with an empty key are skipped. A later duplicate overwrites an earlier one, and any server
 * key, including `isDebug` or `signature`, replaces the locally set value.
 */
private void addVariables(String transportVariables) {
	
	String key = null;
	String value = null;
	
	String lineSeparator = System.getProperty("line.separator");
	String[] rows = null;

	if (StringUtils.isNotEmpty(transportVariables)) {

		// Rows are split on the system line separator, so text using another separator stays as a
		// single row.
		rows = transportVariables.split(lineSeparator);
		if (rows != null && rows.length > 0 ) {
			
			for (int i = 0; i < rows.length; i++) {
				
				key = StringUtils.getParam(rows[i], '=', 0).trim();
				value = StringUtils.getParam(rows[i], '=', 1).trim();
				if (StringUtils.isNotEmpty(key)) {
					params.put(key, value);
				}
			}
		}
	}
}

/**
 * Returns "" for a missing key and converts non-String values with `toString`, e.g. a Boolean
 * `true` becomes `"true"`.
 */
public String getParam(String key) {

	String res = "";
	Object o = null;
	
	if (params != null) {
		o = params.get(key);
	}
	
	if (o == null) {
		res = "";
	} else if (o instanceof java.lang.String) {
		res = (String)o;
	} else {
		res = o.toString();
	}
	
	return res;
}

/**
 * A server value of `none` or `firstTime` (any case) is written into the field, so it persists;
 * any other value keeps the current mode.
 */
public boolean getShowPolicies() {
	
	String value = (String) params.get("showPolicies");
	if (value != null) {
		if (value.equalsIgnoreCase("none")) {
			showPolicies = SHOW_POLICIES_NONE;
		} else if (value.equalsIgnoreCase("firstTime")) {
			showPolicies = SHOW_POLICIES_FIRST_TIME;
		}
	}
	
	return (showPolicies == SHOW_POLICIES_FIRST_TIME);
}

/**
 * True when the server's `minVersion` is above the installed version code, e.g. `minVersion` "5"
 * with version code 4.
 */
public boolean getNeedUpgrade() {
	
	boolean res = false;
	
	if (params != null) {
		if (StringToNumber.intValue((String)params.get("minVersion")) > getAppVersion()) {
			res = true;
		}
	}
	return res;
}

public boolean getNeedNewPackage() {
	return StringUtils.isNotEmpty(getNewPackage());
}

/**
 * Null when there are no params or the server sent no `newPackage`.
 */
public String getNewPackage() {
	return (params == null ? null : (String)params.get("newPackage"));
}

public int getMinVersion() {
	return (params == null ? 0 : StringToNumber.intValue((String)params.get("minVersion")));
}

/**
 * Reads the flag stored in the constructor (or a server override) and falls back to false.
 */
public boolean isDebug() {
	return (params == null ? false : StringToNumber.booleanValue((String)params.get("isDebug"), false));
}

public void setDeveloper(String name) {
	params.put("developer", name);
}

/**
 * Writes into `params`, so the entry shows up in `getParamsAsString` and `getParamsAsHtml`.
 */
public void setLogMessage(String key, String value) {
	params.put(key, value);
}

public void setParam(String key, String value) {
	params.put(key, value);
}

/**
 * Clears and hides the surface; only `initPublicitat` makes it visible again, so this must be
 * called first.
 */
public void setSurface(ViewGroup bannerSurface) {

	this.bannerSurface = bannerSurface;
	if (bannerSurface != null) {
		bannerSurface.removeAllViews();
		bannerSurface.setVisibility(View.GONE);
	}
}

/**
 * True when the text `debug` is found anywhere in the certificate summary built by `getSignature`.
 */
private boolean detectIsDebug(String signature) {
	int pos = StringUtils.stringPos(signature, "debug", 0, false);
	return (pos != -1);
}

/**
 * Builds one `[subject, SN=serial]` entry per signing certificate and concatenates them; returns
 * "" when the package or certificate cannot be read.
 */
private String getSignature(Context context) {

	String signature = "";
	
	try {
	    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
	        context.getPackageName(), PackageManager.GET_SIGNATURES);
	    for (Signature signatureData : packageInfo.signatures) {
	        byte[] signatureBytes = signatureData.toByteArray();
	        ByteArrayInputStream input = new ByteArrayInputStream(signatureBytes);
	        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(input);
	        signature = signature + "[" + certificate.getSubjectDN() + ", SN=" + certificate.getSerialNumber() + "]";
	    }
	} catch (CertificateException e) {
	} catch (PackageManager.NameNotFoundException e) {
	}
	
	return signature;
}

/**
 * Returns the default unless the stored object is exactly a Boolean. The other typed getters apply
 * the same rule, so `putExtra(k, 5)` followed by `getLongExtra(k, 0)` gives 0, because an Integer
 * is stored.
 */
public boolean getBooleanExtra(String key, boolean defaultValue) {
	
	boolean res = defaultValue;
	Object entry = null;
	
	if (extra != null) {
		entry = extra.get(key);
		if (entry != null && entry instanceof Boolean) {
			res = (Boolean)entry;
		}
		
	}
	return res;
}

public boolean getBooleanExtra(String key) {
	return getBooleanExtra(key, false);
}

public String getStringExtra(String key, String defaultValue) {
	
	String res = defaultValue;
	Object entry = null;
	
	if (extra != null) {
		entry = extra.get(key);
		if (entry != null && entry instanceof String) {
			res = (String)entry;
		}
		
	}
	return res;
}

public String getStringExtra(String key) {
	return getStringExtra(key, null);
}

public int getIntExtra(String key, int defaultValue) {
	
	int res = defaultValue;
	Object entry = null;
	
	if (extra != null) {
		entry = extra.get(key);
		if (entry != null && entry instanceof Integer) {
			res = (Integer)entry;
		}
		
	}
	return res;
}

public int getIntExtra(String key) {
	return getIntExtra(key, 0);
}

public float getFloatExtra(String key, float defaultValue) {
	
	float res = defaultValue;
	Object entry = null;
	
	if (extra != null) {
		entry = extra.get(key);
		if (entry != null && entry instanceof Float) {
			res = (Float)entry;
		}
		
	}
	return res;
}

public float getFloatExtra(String key) {
	return getFloatExtra(key, 0);
}

public long getLongExtra(String key, long defaultValue) {
	
	long res = defaultValue;
	Object entry = null;
	
	if (extra != null) {
		entry = extra.get(key);
		if (entry != null && entry instanceof Long) {
			res = (Long)entry;
		}
		
	}
	return res;
}

public long getLongExtra(String key) {
	return getLongExtra(key, 0);
}

public double getDoubleExtra(String key, double defaultValue) {
	
	double res = defaultValue;
	Object entry = null;
	
	if (extra != null) {
		entry = extra.get(key);
		if (entry != null && entry instanceof Double) {
			res = (Double)entry;
		}
		
	}
	return res;
}

public double getDoubleExtra(String key) {
	return getDoubleExtra(key, 0);
}

/**
 * Each overload boxes its value, and that boxed type decides which getter can read it back.
 */
public void putExtra(String key, String value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void putExtra(String key, boolean value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void putExtra(String key, short value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void putExtra(String key, int value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void putExtra(String key, long value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void putExtra(String key, float value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void putExtra(String key, double value) {
	if (extra != null) {
		extra.put(key, value);
	}
}

public void openUrl(String url) {
	
	String uri = null;
	Intent browserIntent = null;
	
	if (activity != null && url != null) {
		
		if (!StringUtils.copy(url, 0, 4).equalsIgnoreCase("http")) {
			uri = "http://" + url;
		} else {
			uri = url;
		}
		browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
		((Activity) activity).startActivity(browserIntent);
	}
}

/**
 * Tries the store app's `market:` link first and falls back to the web store page when no activity
 * handles that scheme.
 */
public void openPackage(String packageName) {
	
	try {
	    ((Activity) activity).startActivity(new Intent(Intent.ACTION_VIEW, 
	    	      Uri.parse("market://details?id=" + packageName)));
	} catch (ActivityNotFoundException anfe) {
		
		((Activity) activity).startActivity(
		new Intent(
		Intent.ACTION_VIEW, 
		Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
	}

}

/**
 * The flag is set before the surface check, so a call made before `setSurface` uses up the single
 * run. `bannerNetwork` is only set by `init`, so call this after `INIT_PUBLICITAT`. Only the
 * MyPubli network creates a banner here.
 */
public void initPublicitat() {
	
	if (!initialitzed) {
		initialitzed = true;
		if (bannerSurface != null) {
			
			if (bannerNetwork == BANNER_MYPUBLI_NETWORK) {
				
				bannerSurface.removeAllViews();
				bannerSurface.setVisibility(View.VISIBLE);
				myBanner = new MyBanner(this, bannerSurface, "es");
				myBanner.start();
			}
		}
	}
}

/**
 * Returns at once; results arrive through `onHandle` called on the worker thread, not the UI
 * thread.
 */
public void init() {
	
	Thread th = new Thread(new Runnable() {
		public void run() {
			
			String res = null;
			PubliTransport transport = null;
			Map postParams = null;
			ErrorEx error = new ErrorEx();
			
			int attempts = 0;
			int serverPos = 0;
			String serverUrl = null;
			boolean connected = false;
			
			params.put("owner", "Sample Software Ltd");
			// Stored as an Integer, so readers must convert it to text.
			params.put("appVersion", getAppVersion());
			params.put("appVersionName", getAppVersionName());
			
			postParams = new HashMap();
			postParams.put("package", packageName);
			postParams.put("action", "getApp");
			// Sent only until a reply has been parsed successfully, which clears `firstTime`.
			if (firstTime) {
				postParams.put("firstTime", "T");
			}
			
			AppParams.this.serverUrl = null;
			
			// Each server is tried once until one of them answers
			serverPos = 0;
			// `attempts` caps the number of tries at `URLS.length`, while `serverPos` wraps
			// around. Each try records `server N` as connected or offline, and clearing the errors
			// lets the next try start clean.
			while (!connected && attempts < URLS.length) {
			
				AppParams.this.serverUrl = URLS[serverPos];
				serverUrl = FileUtils.concatFolder(URLS[serverPos], "apis");

				res = getHttpService(serverUrl, postParams, error);
				if (error.getError() == null) { // Connection ok
					params.put("server " + (serverPos + 1), "connected");
					connected = true;
				} else { // Connection failed
					params.put("server " + (serverPos + 1), "offline");
					error.clearErrors();
					AppParams.this.serverUrl = null;
				}
				attempts++;
				serverPos++;
				if (serverPos >= URLS.length) {
					serverPos = 0;
				}
			}				
			
			// Any parse failure leaves `transport` null and takes the `Transport null` branch.
			if (res != null && res.length() > 0) {
				
				try {

					transport = json.fromJson(res, PubliTransport.class);
				} catch (JsonSyntaxException e) {
					error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
				} catch (JsonIOException e) {
					error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
				} catch (IllegalArgumentException e) {
					error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
				} catch (Exception e) {
					error.setError("JSON_ERROR", "DESCRIPTION: Error de serialització", "CODE: SYNTAX_ERROR", "EXCEPTION: " + e.getMessage());
				}
				
				if (transport != null) {

					params.put("status", "ok");
					addVariables(transport.getVariables());
					
					// The first-time flag is cleared and saved only after a successful parse.
					firstTime = false;
					saveConfig();
					
					
					String banner = (String) params.get("banner");
					// An unrecognized `banner` value keeps the default. An absent one is recorded
					// with "(def)" so listings show that the default was used.
					bannerNetwork = defaultBannerNetwork;
					if (StringUtils.equals(banner, "none", false)) {
						bannerNetwork = NO_BANNER;
					} else if (StringUtils.equals(banner, "mypubli", false)) {
						bannerNetwork = BANNER_MYPUBLI_NETWORK;
					} else if (StringUtils.equals(banner, "admob", false)) {
						bannerNetwork = BANNER_ADMOB_NETWORK;
					}
					
					if (banner == null) {
						if (bannerNetwork == NO_BANNER) {
							params.put("banner", "none (def)");
						} else if (bannerNetwork == BANNER_MYPUBLI_NETWORK) {
							params.put("banner", "mypubli (def)");
						} else if (bannerNetwork == BANNER_ADMOB_NETWORK) {
							params.put("banner", "admob (def)");
						}
					}
					boolean needUpgrade = getNeedUpgrade();
					boolean needNewPackage = getNeedNewPackage();
					
					// Stored as Booleans, which `getParamsAsHtml` prints as "Not recognized type".
					params.put("needUpgrade", needUpgrade);
					params.put("needNewPackage", needNewPackage);
					params.put("sessionId", getSessionId());
					

				} else {
					params.put("status", "Transport null");
					// When no server variables arrived, the first-time policy prompt is forced.
					showPolicies = SHOW_POLICIES_FIRST_TIME;
				}

			} else { // Connection failed
				params.put("status", "Http response null");
				showPolicies = SHOW_POLICIES_FIRST_TIME;
			}
			
			// Fires on every outcome: success, parse failure or no response.
			if (activity != null) {
				activity.onHandle(owner, "INIT_PUBLICITAT", "");
			}
			
			return;
		}
	});
	th.start();
	return;

}

/**
 * Writes one line per entry, in `HashMap` order, which is not fixed. `server 1` or `server 2` with
 * value offline, or a `status` other than ok, is shown red. Keys starting with `//` are grey and
 * the rest navy. Types other than String, Integer, Float and Double print as "Not recognized
 * type".
 */
public String getParamsAsHtml() {

	StringBuilder builder = new StringBuilder();
	String key = null;
	String value = null;
	boolean sup = false;
	
	Set set = params.entrySet();
	Iterator it = set.iterator();
	while (it.hasNext()) {
		Map.Entry<String, Object> e = (Map.Entry<String, Object>)it.next();
		key = e.getKey();
		if (e.getValue() instanceof java.lang.String) {
			value = (String) e.getValue();
		} else if (e.getValue() instanceof java.lang.Integer) {
			value = Integer.toString((Integer) e.getValue());
		} else if (e.getValue() instanceof java.lang.Float) {
			value = Float.toString((Float) e.getValue());
		} else if (e.getValue() instanceof java.lang.Double) {
			value = Double.toString((Double) e.getValue());
		} else {
			value = "Not recognized type";
		}
		
		sup = StringUtils.startsWidth(key, "//", true);
		
		boolean error = key.equalsIgnoreCase("server 1") && value.equalsIgnoreCase("offline");
		
		if (!error) {
			error = key.equalsIgnoreCase("server 2") && value.equalsIgnoreCase("offline");
		}
		if (!error) {
			error = key.equalsIgnoreCase("status") && !value.equalsIgnoreCase("ok");
		}
		
		String item = key + " = " + value;
		if (error) {
			item = "<font color=\"#bf0000\">" + item + "</font>";
		} else if (sup) {
			item = "<font color=\"#888888\">" + item + "</font>";
		} else {
			item = "<font color=\"navy\">" + item + "</font>";
		}
		
		builder.append(item + "<br/>");
	}
	return builder.toString();
}

/**
 * Plain-text listing with CRLF line ends; uses each value's `toString`, so Booleans print too.
 */
public String getParamsAsString() {

	StringBuilder builder = new StringBuilder();
	
	Set set = params.entrySet();
	Iterator it = set.iterator();
	while (it.hasNext()) {
		Map.Entry e = (Map.Entry)it.next();
		builder.append(e.getKey());
		builder.append(" = ");
		builder.append(e.getValue());
		builder.append("\r\n");
	}
	return builder.toString();
}

/**
 * Only sends `FINISH` to the activity; `exit` does the same.
 */
public void showInterstitial() {
	if (activity != null) {
		activity.onHandle(owner, "FINISH", "");
	}
		
}

public void exit() {
	showInterstitial();
}

/**
 * Shows the plain-text listing in a dialog that can be closed with its button or by cancelling.
 */
public void showVariables() {

	AlertDialog.Builder builder = new AlertDialog.Builder((Activity) activity);
	builder.setTitle("Variables");
	builder.setMessage(getParamsAsString());
	builder.setCancelable(true);
	builder.setPositiveButton("Close",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                    }
	                });
	AlertDialog alert = builder.create();
	alert.show();		
}

public void showSybenexApps() {
	openUrl(SYBENEX_URL);
}

public void showAppPolicies() {
	openUrl(POLICIES_URL);
}

PubliInterface getActivity() {
	return activity;
}

public int getAppVersion() {
	return appVersionCode;
}

public String getAppVersionName() {
	return appVersionName;
}

public int getBannerNetwork() {
	return bannerNetwork;
}

public Map getParams() {
	return params;
}

/**
 * Null until a server answers in `init`.
 */
public String getServerUrl() {
	return serverUrl;
}

String getSessionId() {
	return sessionId;
}

/**
 * Used at the next `init` when the server sends no `banner` value or an unrecognized one.
 */
public void setDefaultBannerNetwork(int defaultBannerNetwork) {
	this.defaultBannerNetwork = defaultBannerNetwork;
}

void setSessionId(String sessionId) {
	this.sessionId = sessionId;
}

public void setShowPolicies(int showPolicies) {
	this.showPolicies = showPolicies;
}

public void showPopup() {
}


}
