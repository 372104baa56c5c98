/*
 * Configures and runs one HTTP request, either on the executor named after the request or inline,
 * and reports the status code and body to a ResponseCallback. Callers set the url and method,
 * params, headers and cache mode, then call start, which may show a dialog and then runs
 * doInBackground. doInBackground first looks up a time-bucketed cache key, then checks
 * connectivity, builds the Apache HttpClient request, sends it with a 20-second timeout and reads
 * the body, unzipping it when it is gzipped. A non-200 result that was not cancelled is retried
 * once through a RetryHttpTask whose url carries an again= marker; otherwise the body is cached
 * and handed to the listener. The User-Agent string is built once and shared through a static
 * field.
 */
package com.telbetro.mobile.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import com.telbetro.mobile.http.cache.ObjectFileCache;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpRequest extends BackgroundTask<Object,Integer,Object> {
    /**
     * Both formats supply the ct value in cache keys: day granularity for TODAY and ONE_DAY, hour
     * granularity for ONE_HOUR, so a key changes when its bucket rolls over.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    /**
     * Static, so the User-Agent built by the first request that succeeds in building it is reused
     * by every HttpRequest in the process.
     */
    private static String cachedUserAgent = null;
    private Context context;
    private ConnectivityManager connectivityManager;
    private TelephonyManager telephonyManager;
    private ResponseCallback listener;
    private String url;
    private String methodName;
    /**
     * Set by onCancelled; once true, the listener is not called and no retry is started.
     */
    private boolean cancelled = false;
    private boolean acceptGzip = true;
    /**
     * Milliseconds (20 s), used for both the connection timeout and the socket read timeout.
     */
    private int timeout = 1000 * 20;
    /**
     * Raw POST body, sent only when params produce no form entity.
     */
    private byte[] body;
    private Map<String,String> headers;
    /**
     * Each key maps to all values added for it, earlier values first.
     */
    private Map<String,String[]> params;
    private ObjectFileCache cache;
    /**
     * Name of the chosen CachePolicy; null until setCacheMode runs. appendTimestamp reads it, and
     * it is copied to the retry.
     */
    private String cacheModeName;
    private boolean useCache;
    private NetworkMonitor networkMonitor;
    /**
     * false runs the request on the calling thread (start blocks until the listener was called).
     */
    private boolean async = true;
    /**
     * false leaves out the session Cookie of getCookie.
     */
    private boolean authRequired = true;
    /**
     * true shows a progress dialog from start until the response, when the context is an Activity.
     */
    private boolean showProgress = false;
    /**
     * Shown by start and dismissed on a response, a cache hit, no network or cancel; handed to the
     * retry so that task can dismiss it.
     */
    private ProgressDialog progressDialog;
    
    /**
     * The name selects the executor pool used by executeAsync. The ConnectivityManager comes from
     * the process-wide NetworkMonitor.
     */
    public HttpRequest(String name, Context context) {
    	super(name);
        this.context = context;
        networkMonitor = NetworkMonitor.getInstance(context);
        this.connectivityManager = networkMonitor.getConnectivityManager();
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns the url plus every non-null value as key=value, with values UTF-8 URL-encoded and
     * keys left as given. The first pair uses '?' unless the url already has a '?' after position
     * 0. Example: /list with id mapped to [1, 2] gives /list?id=1&id=2, and /list?x=1 gives
     * /list?x=1&id=1&id=2.
     */
    private String appendParams(String url) {
        if (null == params || params.isEmpty()) return url;
        StringBuilder buf = new StringBuilder(url);
        String delim = (url.lastIndexOf("?") > 0) ? "&" : "?";
        Set<String> keys = params.keySet();
        for (String key:keys) {
            String[] values = params.get(key);
            for (String value : values) {
                try {
                    if (value != null) {
                        buf.append(delim).append(key).append('=').append(URLEncoder.encode(value, "UTF-8"));
                    }
                    if (delim != "&") {
                        delim = "&";
                    }
                } catch (Exception e) {
                }
            }
        }
        return buf.toString();
    }
    
    /**
     * Flattens every key and value into pairs for an application/x-www-form-urlencoded UTF-8 body.
     * Returns null when params is null or empty, or when the encoding fails, which makes applyBody
     * fall back to the raw body.
     */
    private static UrlEncodedFormEntity buildFormEntity(Map<String,String[]> params) {
        if (params != null && !params.isEmpty()) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(params.size());
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String[] values = params.get(key);
                for (String value : values) {
                    pairs.add(new BasicNameValuePair(key, value));
                }
            }
            try {
                return new UrlEncodedFormEntity(pairs, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * Returns the net subdirectory of the context cache dir, creating it if absent; a plain file
     * with that name is deleted and replaced by a directory. Any exception yields null, which
     * setCacheMode treats as no cache.
     */
    private static File ensureCacheDir(Context context) {
        File dir = null;
        try {
            dir = new File(context.getCacheDir(), "net");
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();
                }
            } else {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dir = null;
        }
        return dir;
    }
    
	/**
	 * Builds the cache key by adding ct=<time bucket>, so stored entries stop matching once the
	 * hour or day changes. ONE_HOUR adds &ct=yyyyMMddHH, while ONE_DAY and TODAY add &ct=yyyyMMdd.
	 * NOCACHE adds the millisecond time plus a random fraction. The '?' check reads the field
	 * this.url, not the argument, so /list becomes /list?&ct=... .
	 */
	private String appendTimestamp(String url) {
		final StringBuilder buf = new StringBuilder();
		buf.append(url);
    	try {
			if(this.url.indexOf("?")<0) {
				buf.append("?");
			}
			// When cacheModeName is still null, valueOf throws NullPointerException. The catch
			// swallows it, and the key is the url with at most a '?' added.
			switch(CachePolicy.valueOf(cacheModeName)) {
			case ONE_HOUR:
				buf.append("&ct=").append(hourFormat.format(System.currentTimeMillis()));
				break;
			case NOCACHE:
				buf.append("&ct=").append(System.currentTimeMillis() + Math.random());
				break;
			case TODAY:
			case ONE_DAY:
				buf.append("&ct=").append(dayFormat.format(System.currentTimeMillis()));
				break;
			default:
				break;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return buf.toString();
	}
    
    /**
     * <p>Method that allows the application code to set cookies and other
     * authentication tokens.</p> 
     * @param context An Android Context object.
     * @return A Cookie in the request specific format.
     */
    protected String getCookie(Context context) {
    	// By default no Cookie is sent; applyHeaders and the retry call this only when
    	// authRequired is true.
    	return null;
    }
    
    /**
     * <p>Apply the seleted cache mode</p>
     * @param cacheMode The CachePolicy to be set.
     */
    public final void setCacheMode(CachePolicy cacheMode) {
    	// NOCACHE turns the cache off. If the cache dir cannot be made, cache stays null and
    	// caching is skipped. A failed request passes the mode on to its retry.
    	this.useCache = cacheMode!=CachePolicy.NOCACHE;
		// Kept as a name so appendTimestamp and the retry can rebuild the policy with valueOf. A
		// null cacheMode throws NullPointerException here.
		this.cacheModeName = cacheMode.name();
    	if (useCache) {
    		File cacheDir = ensureCacheDir(context);
    		if (null != cacheDir) {
            	cache = ObjectFileCache.getInstance(cacheDir);
    		}
    	}
    }
    
    /**
     * <p>Set the response callback handler.</p>
     */
    public final void setResponseListener(ResponseCallback listener) {
    	// The same listener is passed to a retry, so after a retry it is called with the retry's
    	// result rather than this request's.
    	this.listener = listener;
    }

    /**
     * These aliases each forward to setResponseListener, setCacheMode, setRequest, addParam,
     * setShowProgress or start, or set a flag directly.
     */
    public final void setCallback(ResponseCallback listener) { setResponseListener(listener); }
    public final void setResponseCallback(ResponseCallback listener) { setResponseListener(listener); }
    public final void setListener(ResponseCallback listener) { setResponseListener(listener); }
    public final void setCachePolicy(CachePolicy cacheMode) { setCacheMode(cacheMode); }
    public final void setUrl(String url, HttpMethod requestType) { setRequest(url, requestType); }
    public final void open(String url, HttpMethod requestType) { setRequest(url, requestType); }
    public final void addParameter(String key, String value) { addParam(key, value); }
    public final void execute() { start(); }
    public final void send() { start(); }
    public final void setAsync(boolean async) { this.async = async; }
    public final void setAuthRequired(boolean authRequired) { this.authRequired = authRequired; }
    public final void setShowProgress(boolean showProgress) { this.showProgress = showProgress; }
    public final void setShowLoading(boolean showLoading) { setShowProgress(showLoading); }
    /** The "zip entity" is the gzip-encoded response that acceptGzip asks for. */
    public final void setUseZipEntity(boolean useZipEntity) { setAcceptGzip(useZipEntity); }
    
    /**
     * <p>Indicates the url that will be run and the type of request.</p>
     * @param url Endpoint url to call
     * @param requestType The type of request.
     */
    public final void setRequest(String url, HttpMethod requestType) {
    	// A null, empty or blank url is rejected before any field changes.
    	if(null == url || url.trim().length()==0) 
    		throw new IllegalArgumentException("Invalid parameter: The 'url' is null or empty.");
        // Trims and strips CR and LF so the url holds no line breaks; for example, " /list"
        // followed by a newline becomes "/list".
        url = url.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
        // A null method defaults to GET.
        if (null == requestType) {
            requestType = HttpMethod.GET;
        }
        this.url = url;
        // Stored as the enum name; doInBackground and the retry turn it back into an HttpMethod
        // with valueOf.
        this.methodName = requestType.name();
    }
    
    /**
     * <p>Sets headers.</p>
     */
    public final void addHeader(String key, String value) {
    	// Null keys or values are ignored, so the retry's addHeader("Cookie", null) adds nothing.
    	// A repeated key replaces its earlier value.
    	if (key != null && value != null) {
    		if (null == headers) {
    			headers = new HashMap<String,String>();
    		}
    		headers.put(key, value);
    	}
    }
    
    /**
     * <p>Apply gzip accepted in header</p>
     */
    public final void setAcceptGzip(boolean acceptable) {
        this.acceptGzip = acceptable;
    }
    
    @Override
    protected final void onCancelled() {
        // Called on the handler after cancel; it stops both the listener call and the retry, and
        // removes the dialog.
        cancelled = true;
        dismissProgress();
        super.onCancelled();
    }
    
    /**
     * <p>Sets request body (POST) or query string parameters (GET).</p>
     */
    public final void addParam(String key,String value) {
    	// Blank names throw, and null values are dropped without notice.
    	if(null == key || key.trim().length()==0 ) throw new IllegalArgumentException("The parameter 'name' is null or empty.");
    	if(value !=null) {
    		if(params == null) params = new HashMap<String,String[]>();
    		// A repeated key grows its array by one and keeps earlier values first: adding id=1
    		// and then id=2 stores [1, 2].
    		if(params.containsKey(key)) {
    			String array[] = params.get(key);
    			String paramArray[] = new String[array.length+1];
    			System.arraycopy(array, 0, paramArray, 0, array.length);
    			paramArray[paramArray.length-1] = value;
    			params.put(key, paramArray);
    		}else {
    			params.put(key, new String[]{value});
    		}
    	}
    }
    
    /**
     * Only POST gets a body: the form entity built from params wins, otherwise the raw body bytes
     * are used. For PUT and DELETE nothing is attached, so their params and body are not sent. The
     * HttpPost cast is reached only for POST, where doInBackground built an HttpPost.
     */
    private void applyBody(HttpRequestBase method) {
        if (methodName.equals(HttpMethod.POST.name())) {
        	UrlEncodedFormEntity entity = buildFormEntity(params);
            if (entity != null) {
                method.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                ((HttpPost)method).setEntity(entity);
            }
            else if (body != null) {
                ((HttpPost)method).setEntity(new ByteArrayEntity(body));
            }
        }
    }
    
    /**
     * <p>Starts processing a connection request to a specified url & method (load).</p>
     * @see #setRequest
     */
    public final void start() {
        // The dialog is shown only for an Activity that is not finishing; it is indeterminate and
        // the user can cancel it.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, null, "\u6b63\u5728\u8bf7\u6c42\u670d\u52a1\u5668\u3002", true, true);
        }
        // Async hands the url to executeAsync, which runs doInBackground on the pool named by this
        // request and throws if this task was already started. Sync runs doInBackground here on
        // the calling thread.
        if (async) super.executeAsync(url); else doInBackground(url);
    }

    /**
     * Does nothing when no dialog was shown.
     */
    private void dismissProgress() {
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Cookie and User-Agent are set last with setHeader, so they replace any caller header that
     * has the same name. Caller headers stay for the retry.
     */
    private void applyHeaders(final HttpRequestBase req) {
    	// Asks for compression; doInBackground unzips only when the response's Content-Encoding
    	// contains gzip.
    	if(acceptGzip) req.setHeader("Accept-Encoding", "gzip, deflate");
    	if(null != headers) {
    		for(final String key:headers.keySet()) {
    			// addHeader rather than setHeader, so a caller header named Accept-Encoding is
    			// sent alongside the one above instead of replacing it.
    			req.addHeader(key, headers.get(key));
    		}
    	}
		final String token = authRequired ? getCookie(context) : null;
		if(token != null) req.setHeader("Cookie", token);
    	req.setHeader("User-Agent", getUserAgent());
    }

    /**
     * Built once, in the form 1;<app name>/<version>;android/<SDK>;<maker>/<model>;<device
     * id>/<SIM serial>/<width>*<height>;<fingerprint>. The screen size is empty when the context
     * is not an Activity, and that value then stays for the whole process. A SIM serial has the
     * text null or NULL removed, and a missing one gives an empty field. If building throws,
     * nothing is stored, so this returns null and the next call tries again.
     */
    private String getUserAgent() {
        if (null == cachedUserAgent) {
            try {
                DisplayMetrics dm = null;
                if (context instanceof Activity) {
                    dm = new DisplayMetrics();
                    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                }
                StringBuffer sb = new StringBuffer("1;");
                sb.append(getAppName())
                  .append("/")
                  .append(getAppVersion())
                  .append(";android/")
                  .append(Build.VERSION.SDK)
                  .append(";")
                  .append(Build.MANUFACTURER)
                  .append("/")
                  .append(Build.MODEL)
                  .append(";")
                  .append(getDeviceId()).append("/")
                  .append(telephonyManager.getSimSerialNumber()!=null?telephonyManager.getSimSerialNumber().replaceAll("null", "").replace("NULL", ""):"").append("/")
                  .append((dm==null)?"":(dm.widthPixels+"*"+dm.heightPixels))
                  .append(";")
                  .append(Build.FINGERPRINT);
                cachedUserAgent = sb.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedUserAgent;
    }

	/**
	 * Returns versionName, or null if the package lookup fails; StringBuffer then appends the text
	 * null.
	 */
	private String getAppVersion() {
    	String version = null;
    	try {
    		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    		version = info.versionName;
    	} catch(Exception e) {
    		
    	}
		return version;
	}

	/**
	 * The label is URL-encoded in UTF-8, so spaces, ';' and '/' in it cannot split the User-Agent
	 * fields. Returns null on failure.
	 */
	private String getAppName() {
    	String name = null;
    	try {
    		PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    		name = URLEncoder.encode(info.applicationInfo.loadLabel(context.getPackageManager()).toString(),"utf-8");
    	} catch(Exception e) {
    		
    	}
		return name;
	}

	/**
	 * Reads the telephony device id, which also fills a User-Agent field.
	 */
	protected final String getDeviceId() {
		return telephonyManager.getDeviceId();
	}
	
	@Override
    public final Object doInBackground(Object... args) {
        HttpResponse resp;
        byte[] responseBody = null;
        if(null == url)
            throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url="+url);
        // The key holds the params and the time bucket; for example, /list under ONE_HOUR gives
        // /list?&ct=yyyyMMddHH, which no longer matches once the hour changes.
        String cacheKey = appendTimestamp(appendParams(url));
        if (useCache && cache != null) {
			responseBody = (byte[])cache.loadObject(cacheKey);
        	// A cached, non-empty body is delivered as status 200 with no network access, but only
        	// when a listener is set; otherwise the request goes to the network.
        	if (null != listener && responseBody != null && responseBody.length>0) {
        		dismissProgress();
        		listener.onResponse(200, responseBody);
        		return null;
        	}
        }
        int status_code = 500; // initialize as internal server error
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network and a listener set, the request reports 503 with a null body and
        // skips the retry.
        if (null == info && null != listener) {
    		dismissProgress();
    		listener.onResponse(503, null);
    		return null;
        }
        if(null == methodName) methodName = HttpMethod.GET.name();
        HttpClient client = new DefaultHttpClient();
        HttpRequestBase req = null;
        // Only GET puts params into the url; POST, PUT and DELETE use the bare url plus applyBody.
        switch(HttpMethod.valueOf(methodName)) {
            case DELETE:
                req = new HttpDelete(url);
                applyBody(req);
                break;
            case PUT:
                req = new HttpPut(url);
                applyBody(req);
                break;
            case POST:
                req = new HttpPost(url);
                applyBody(req);
                break;
            case GET:
                // parameters go into the query string; the url field stays unchanged
                req = new HttpGet(appendParams(url));
                break;
        }
        try {
        	// On a mobile connection the system default proxy is used, on port 80 when no port is
        	// set; without a proxy host the route parameter is removed. Failures here are logged,
        	// and the request continues without proxy settings.
        	if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            	String host = Proxy.getDefaultHost();
            	int port = Proxy.getDefaultPort()==-1?80:Proxy.getDefaultPort();
            	if (host!=null) { // route through the configured carrier proxy
            		HttpHost proxy = new HttpHost(host, port, "http");
            		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                } else {
                	client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
                }
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        // The same timeout bounds connecting and each socket read.
        final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
        req.setParams(params);
        applyHeaders(req);
        try {
            resp = client.execute(req);
            status_code = resp.getStatusLine().getStatusCode();
            resp.getStatusLine().toString();
			int length = 0;
			String encode = null;
			try {
				// A missing Content-Length (-1) falls back to a 2048-byte read buffer, and so does
				// a length of 0 when Content-Encoding is absent. With no encoding header, getValue
				// throws and the catch keeps a positive length. For example, a length of 500 gives
				// a 500-byte buffer, and 10000 gives 2048 through the min below.
				length = (int) resp.getEntity().getContentLength();
				encode = resp.getEntity().getContentEncoding().getValue();
				if (length<0) length = 2048;
			} catch (Exception e) {
				if (length<=0) length = 2048;
				if (length<0) length = 2048;
			}
			// Gzip is detected from Content-Encoding, not from acceptGzip, so a gzip body is
			// unpacked even when it was not requested.
			boolean isZipped = encode!=null&&encode.indexOf("gzip")>=0;
			InputStream instream=null;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				if(isZipped) {
					instream = new GZIPInputStream(resp.getEntity().getContent());
				}else {
					instream = resp.getEntity().getContent();
				}
				byte buf[] = new byte[Math.min(length, 2048)];
				// Reads until read returns -1 or 0, gathering the whole body in memory.
				for(int offset = instream.read(buf);offset>0;) {
					buffer.write(buf, 0, offset);
					offset = instream.read(buf);
				}
				responseBody = buffer.toByteArray();
        	} catch (Exception e) {
        		e.toString();
        		e.printStackTrace();
        		status_code = 500;
        		responseBody = null;
        	} finally {
    			try {
					buffer.close();
				} catch (Exception e) {
					
				}
				try {
					instream.close();
				} catch (Exception e) {

				}
        	}
        } catch(Exception e) {
        	e.toString();
        	e.printStackTrace();
            req.abort();
            status_code = 500;
            responseBody = null;
        } finally {
            // Shuts down the connection manager on every path, because each request builds its own
            // DefaultHttpClient.
            client.getConnectionManager().shutdown();
        }
		// Retries at most once. The retry's url ends with again=, so when it fails too, that
		// failure falls to the else branch and is delivered. For example, /list becomes
		// /list?again= and /list?x=1 becomes /list?x=1&again=; this request's url field changes as
		// well.
		if (status_code != 200 && !cancelled && !url.endsWith("again=")) {
			// retry once with an "again=" marker appended to the url, the same params and headers
			final StringBuilder buf = new StringBuilder();
			String flag = buf.append(url.indexOf("?") < 0 ? '?' : '&').append("again=").toString();
			url = url + flag;
			// The retry shares this request's params and headers maps instead of copies, and takes
			// over the dialog and the listener; this request then does not call the listener
			// itself.
			RetryHttpTask task = new RetryHttpTask(context);
        	if (cacheModeName != null) task.setCacheMode(CachePolicy.valueOf(cacheModeName));
			task.setRequest(url, HttpMethod.valueOf(methodName));
			task.setAcceptGzip(acceptGzip);
			((HttpRequest) task).params = this.params;
			((HttpRequest) task).headers = headers;
			// Puts Cookie into the retry's headers, which is the same map as this request's when
			// one exists. A null cookie, from auth being off or getCookie returning null, is
			// ignored by addHeader.
			task.addHeader("Cookie", authRequired ? getCookie(context) : null);
			if(body != null && body.length > 0) {
				((HttpRequest) task).body = body;
			}
			((HttpRequest) task).progressDialog = progressDialog;
			task.setResponseListener(listener);
			task.start();
		} else {
	    	// Non-empty bodies are stored under the key computed before sending.
	    	if (useCache && cache != null) {
	    		if (null != responseBody && responseBody.length>0) {
	            	cache.saveObject(cacheKey, responseBody);
	    		}
	    	}
	        dismissProgress();
	        // A cancelled request dismisses the dialog but does not call the listener.
	        if(!cancelled && null != listener) listener.onResponse(status_code, responseBody);
		}
        return null;
    }
}
