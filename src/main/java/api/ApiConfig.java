/*
 * Reads the base and API addresses from the app's manifest metadata, falling back to a fixed
 * portal address. It also derives a resolution code from screen density and a language from a
 * string resource. getInstance lazily creates one shared object, but every constructor run
 * overwrites the static URL fields. buildRequest starts from apiUri and resolveUrl from baseUri,
 * and both add the res and hl query parameters.
 */
package api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.welrovel.pakitulu.R;

import app.http.UrlBuilder;

public class ApiConfig
{
	public static ApiConfig instance;
	public static String baseUrl;
	public static String apiUrl;
	public static Uri baseUri;
	public static Uri apiUri;
	
	public String resolution;
	public String language;

	/**
	 * Created on the first call only; later calls return the same object and ignore ctx.
	 */
	public static ApiConfig getInstance(Context ctx) {
		if (instance == null)
			instance = new ApiConfig(ctx);
		return instance;
	}
	
	public ApiConfig(Context ctx)
	{
		ctx.getApplicationContext();
		try {
			Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The inner getString assigns baseUrl first, so a missing API_URL falls back to
			// BASE_URL, which itself falls back to the portal address.
			apiUrl = metaData.getString("com.welrovel.pakitulu.API_URL", baseUrl = metaData.getString("com.welrovel.pakitulu.BASE_URL", "https://portal.example/app/"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			baseUrl = "https://portal.example/app/";
			apiUrl = "https://portal.example/app/";
		}
		baseUri = Uri.parse(baseUrl);
		apiUri = Uri.parse(apiUrl);
		
		// Determine resolution
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// Thresholds are checked from lowest up, so each density maps to the first bucket it fits.
		// For example 320 dpi gives "2", 480 gives "3", anything above xxhigh gives "4", and low
		// and medium both give "1".
		if (metrics.densityDpi  <= DisplayMetrics.DENSITY_LOW) {
			resolution = "1";
		} else if (metrics.densityDpi  <= DisplayMetrics.DENSITY_MEDIUM) {
			resolution = "1";
		} else if (metrics.densityDpi  <= DisplayMetrics.DENSITY_HIGH) {
			resolution = "15";
		} else if (metrics.densityDpi  <= DisplayMetrics.DENSITY_XHIGH) {
			resolution = "2";
		} else if (metrics.densityDpi  <= DisplayMetrics.DENSITY_XXHIGH) {
			resolution = "3";
		} else {
			resolution = "4";
		}
		
		// Language
		this.language = ctx.getString(R.string.default_lang);
	}

	public UrlBuilder buildRequest() {
		UrlBuilder req = new UrlBuilder(apiUri);
		req.uriBuilder.appendQueryParameter("res", resolution);
		req.uriBuilder.appendQueryParameter("hl", this.language);
		return req;
	}

	/**
	 * A null input gives null, and input beginning with http: or https: (case-sensitive) is
	 * returned unchanged. For example "/img/a.png" with base ".../app/" becomes
	 * ".../app/img/a.png?res=…&hl=…".
	 */
	public String resolveUrl(String url) {
		if (url == null) return null;
		if (!url.startsWith("http:") && !url.startsWith("https:")) {
			// One leading slash is stripped so appendEncodedPath adds the path under the base path
			// instead of doubling the separator.
			if (url.startsWith("/")) {
				url = url.substring(1);
			}
			Uri.Builder builder = baseUri.buildUpon();
			builder.appendQueryParameter("res", resolution);
			builder.appendQueryParameter("hl", language);
			builder.appendEncodedPath(url);
			return builder.build().toString();
		}
		return url;
	}
}
