/*
 * Inspects URLs a WebView is about to load and, when asked, skips the sign-in page by loading its
 * return-to URL directly. handleAuthentication drives the flow. getParams pulls the relevant query
 * parameters and the cookie domain out of the URL, and getUrlType classifies it. For sign-in
 * pages, the return-to URL must pass isLoadableReturnToUrl and isInDomain before the WebView is
 * redirected. Any failure while parsing leaves the page alone.
 */
package com.amazon.mas.client.identity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amazon.logging.Logger;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class WebViewHelper {
	private static final Logger logger = Logger.getLogger(WebViewHelper.class);
	
	public enum URL_TYPE {
		REGULAR,
		SIGNIN,
		CONFIRM_CREDENTIAL
	}
	
	/**
	 * Global, mutable switch read by getParams; when true, three extra query keys are also copied,
	 * for every later call.
	 */
	public static Boolean PARSE_URL = false;
	
	/**
	 * Skips the sign-in page when requested.
	 *
	 * @return true if the sign-in page was skipped
	 */
	public static final boolean handleAuthentication(final WebView webView,
													 final String urlStr,
													 final boolean skipSignIn) {
		// Stays false; the only path that reports success returns true directly after redirecting.
		final boolean wasHandled = false;

		if ( null == webView ) {
			throw new IllegalArgumentException("WebView must not be null");
		}
		
		final Map<String, Object> params;
		final URL_TYPE urlType;
		// be defensive about trying to parse the url
		try {
			String userAgentString = webView.getSettings().getUserAgentString();
			
			params = getParams(urlStr, userAgentString);
			urlType = getUrlType(urlStr, params);
		} catch (final Exception e) {
			return wasHandled;
		}
		logger.i("URL TYPE: " + urlType.toString());
		
		// on the sign in URL, go straight to the return-to URL instead
		if ((urlType == URL_TYPE.SIGNIN) && skipSignIn) {
			final String returnToUrl = (String)params.get("return_to");
			// Both checks must pass: the return-to URL must be http(s) on an .amazon. host, and
			// its host must end with the domain taken from the sign-in URL itself.
			if (!isLoadableReturnToUrl(returnToUrl)
					|| !isInDomain(returnToUrl, (String)params.get("com.amazon.identity.ap.domain"))) {
				logger.i("Return-to URL is not an http(s) Amazon URL, not skipping sign-in");
				return wasHandled;
			}
			// Stops the pending sign-in load first, then replaces it with the return-to URL.
			webView.stopLoading();
			logger.i("Sign-In URL seen");
			logger.i("Loading ReturnToUrl returnToUrl=" + returnToUrl);
			
			webView.loadUrl(returnToUrl);
			return true;
			
		} else if(urlType == URL_TYPE.CONFIRM_CREDENTIAL) {
			// Confirm-credential pages are only logged and never skipped, even when skipSignIn is
			// true.
			logger.i("Confirm Credential URL seen");
		}
		
		return wasHandled;
	}
	
	/**
	 * Checks that the URL's host lies within the given cookie domain.
	 */
	private static boolean isInDomain(final String urlStr, final String domain) {
		if (TextUtils.isEmpty(domain)) {
			return false;
		}
		try {
			final String host = new URL(urlStr).getHost();
			return host != null
					&& host.toLowerCase(Locale.US).endsWith(domain.toLowerCase(Locale.US));
		} catch (final MalformedURLException e) {
			return false;
		}
	}
	
	/**
	 * Checks that the return-to URL is an http(s) URL in an Amazon domain.
	 */
	private static boolean isLoadableReturnToUrl(final String returnToUrl) {
		if (TextUtils.isEmpty(returnToUrl)) {
			return false;
		}
		try {
			final String protocol = new URL(returnToUrl).getProtocol();
			if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
				return false;
			}
			// Called only for its exception: a host without .amazon. throws IdentityException,
			// which makes the URL count as not loadable.
			getCookieDomainFromUrl(returnToUrl);
			return true;
		} catch (final MalformedURLException e) {
			return false;
		} catch (final IdentityException e) {
			return false;
		}
	}
	
	/**
	 * Returns the URL type
	 */
	public static final URL_TYPE getUrlType(final String urlStr, final Map<String, Object> params) {
		// Matches /ap/signin anywhere in the string, query included; params must be non-null on
		// that path because isConfirmCredentialRequest reads from it.
		if (TextUtils.isEmpty(urlStr)) {
			return URL_TYPE.REGULAR;
		} else if (urlStr.contains("/ap/signin")) {
			// is this confirm credential?
			if (isConfirmCredentialRequest(params)) {
				logger.i("URL type set to confirm credential");
				return URL_TYPE.CONFIRM_CREDENTIAL;
			}
			
			return URL_TYPE.SIGNIN;
		} else {
			return URL_TYPE.REGULAR;
		}
	}
	
	/**
	 * Detects if the request is a confirm credential request
	 */
	public static final boolean isConfirmCredentialRequest(final Map<String,Object> params) {
		String claimedId = (String)params.get("com.amazon.identity.ap.claimed_id");
		String identity = (String)params.get("com.amazon.identity.ap.identity");
		// Both ids must be present and identical. The request then counts as confirm-credential
		// when the id is the confirm_credentials spec URL or contains /ap/id/.
		if ((TextUtils.isEmpty(claimedId) == false)
				&& (TextUtils.isEmpty(identity) == false)
				&& claimedId.equals(identity)) {
					
			return claimedId.equals("http://www.amazon.com/ap/specs/auth/confirm_credentials")
				 || claimedId.contains("/ap/id/");
		}
		return false;
	}
	
	/**
	 * Gets the params used by the call to the library.  Throws an exception if the url
	 * was malformed
	 * @throws IdentityException
	 */
	public static final Map<String, Object> getParams(final String urlstr,
													  final String userAgent) throws IdentityException {
		
		final Map<String, Object> params = new HashMap<String, Object>();
		// Reads the query string of the URI; URI.create throws IllegalArgumentException on bad
		// syntax and NullPointerException on a null url, and handleAuthentication catches both.
		final List<NameValuePair> utilParams = URLEncodedUtils.parse(URI.create(urlstr), (String) null);
		for (final NameValuePair nameValuePair : utilParams) {
			String key = nameValuePair.getName();
			String value = nameValuePair.getValue();

			// Pairs with an empty name or value are dropped before trimming, so a parameter like
			// openid.return_to= never reaches the map.
			if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
				continue;
			}

			key = key.trim();
			value = value.trim();

			// Keys match case-insensitively and are stored under the module's own names; a
			// repeated key overwrites the earlier value.
			if (key.equalsIgnoreCase("openid.return_to")) {
				if (TextUtils.isEmpty(value)) {
					throw new IllegalArgumentException("No Return to url in the main url");
				}
				
				params.put("return_to", value);
			} else if (key.equalsIgnoreCase("siteState")) {
				params.put("siteState", value);
			} else if (key.equalsIgnoreCase("openid.claimed_id")) {
				key = "com.amazon.identity.ap.claimed_id";
				params.put(key, value);
			} else if (key.equalsIgnoreCase("openid.identity")) {
				key = "com.amazon.identity.ap.identity";
				params.put(key, value);
			} else if (PARSE_URL && key.equalsIgnoreCase("openid.assoc_handle")) {
				key = "com.amazon.identity.ap.assoc_handle";
				params.put(key, value);
			} else if (PARSE_URL && key.equalsIgnoreCase("pageId")) {
				key = "com.amazon.identity.ap.pageid";
				params.put(key, value);
			} else if (PARSE_URL && key.equalsIgnoreCase("clientContext")) {
				key = "com.amazon.identity.ap.clientContext";
				params.put(key, value);
			}
		}

		// Throws IdentityException unless the host contains .amazon., so getParams fails for any
		// URL outside those hosts.
		final String domain = getCookieDomainFromUrl(urlstr);
		logger.i("Domain used for parameters : " + domain);
		
		params.put("com.amazon.identity.ap.domain", domain);
		params.put("clearCookies", false);
		params.put("url", urlstr);
		
		Bundle options = CallingApplicationInfo.getOptions();
		if (options != null) {
			params.put("Options", options);
		}
		
		params.put("user_agent", userAgent);
		params.put("requestType", OpenIdRequest.REQUEST_TYPE.SIGN_IN);
		return params;
	}
	
	/**
	 * Extracts the domain from the url
	 */
	public static final String getCookieDomainFromUrl(final String urlToExtract) throws IdentityException {
		URL url = null;
		
		try {
			url = new URL(urlToExtract);
		} catch (final MalformedURLException mue) {
			logger.e("Error parsing out cookie domain:", mue);
			throw new IdentityException("Malformed URL", mue);
		}
		
		final String domain = url.getHost();
		final int location = domain.indexOf(".amazon.");
		if (location < 0) {
			logger.e(".amazon. is not in the urlurl=" + urlToExtract);
			throw new IdentityException("Malformed URL: .amazon. is not in the url");
		}
		
		return domain.substring(location).trim();
	}
}
