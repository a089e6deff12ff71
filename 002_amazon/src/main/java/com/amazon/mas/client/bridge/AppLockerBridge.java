/*
 * Exposes app locker queries to JavaScript running in a WebView. Each JavascriptInterface method
 * passes its command JSON and a task to JavaScriptUtils.completeRequest, along with the bridge
 * itself, which supplies the WebView wrapper through getWebView. Each task reads typed parameters
 * from the request and validates them. It then calls the lazily created AppLocker and wraps the
 * result set or app info in a JSON response, writing JSON null when the locker returns nothing.
 * Validation failures and JSON errors surface as AppLockerException.
 */
package com.amazon.mas.client.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.amazon.mas.client.locker.view.AppInfo;
import com.amazon.mas.client.locker.view.AppLocker;
import com.amazon.mas.client.locker.view.AppLockerException;
import com.amazon.mas.client.locker.view.AppLockerFactory;
import com.amazon.mas.client.locker.view.AppResultSet;
import com.amazon.mas.client.locker.view.Attribute;
import com.amazon.mas.client.locker.view.Identifier;
import com.amazon.venezia.bridge.WebViewAware;
import com.amazon.venezia.js.JavaScriptRequest;
import com.amazon.venezia.js.JavaScriptResponse;
import com.amazon.venezia.js.JavaScriptUtils;
import com.amazon.venezia.js.ScriptableTask;
import com.amazon.venezia.wrapper.WebViewWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLockerBridge implements WebViewAware {

    public static final String TAG = AppLockerBridge.class.getSimpleName();

    private final Context context;
    private final WebViewWrapper webViewWrapper;

    /**
     * Stays null until getLocker first runs.
     */
    private AppLocker locker;

    public AppLockerBridge(Context context, WebViewWrapper webViewWrapper) {
        this.context = context;
        this.webViewWrapper = webViewWrapper;
        this.locker = null;
    }

    /**
     * Creates the locker from the bridge's context on first use and returns the same instance
     * afterwards.
     */
    AppLocker getLocker() {
        if (locker == null) {
            locker = AppLockerFactory.getAppLocker(context);
        }
        return locker;
    }

    @Override
    public WebViewWrapper getWebView() {
        return this.webViewWrapper;
    }

    @JavascriptInterface
    public void getAppsByIdentifier(String commandJson) {
        // All three entry points follow this pattern and differ only in the task that handles the
        // parsed request.
        JavaScriptUtils.completeRequest(this, commandJson, new GetAppsByIdentifierScriptableTask());
    }

    @JavascriptInterface
    public void queryLocker(String commandJson) {
        JavaScriptUtils.completeRequest(this, commandJson, new QueryLockerScriptableTask());
    }

    @JavascriptInterface
    public void getAppsForCustomer(String commandJson) {
        JavaScriptUtils.completeRequest(this, commandJson, new GetAppsForCustomerScriptableTask());
    }

    protected class GetAppsForCustomerScriptableTask extends ScriptableTask {

        @Override
        public JavaScriptResponse executeTask(JavaScriptRequest request) {
            try {
                // The parameters are cast directly, so a value of another JSON type raises
                // ClassCastException; offset and limit may be null and are passed through
                // unchanged.
                String customerId = (String) request.getParameter("customerId");
                JSONArray attrArray = (JSONArray) request.getParameter("attributes");
                Integer offset = (Integer) request.getParameter("offset");
                Integer limit = (Integer) request.getParameter("limit");

                // customerId is the only required parameter here; attributes, offset and limit are
                // optional.
                if (TextUtils.isEmpty(customerId)) {
                    throw new AppLockerException("customerId cannot be null");
                }

                List<Attribute> attributes = null;
                // A missing attributes array leaves the list null; otherwise each string is mapped
                // through Attribute.valueOf in order.
                if (attrArray != null) {
                    attributes = new ArrayList<Attribute>(attrArray.length());
                    for (int i = 0; i < attrArray.length(); i++) {
                        attributes.add(Attribute.valueOf(attrArray.getString(i)));
                    }
                }

                final AppLocker appLocker = getLocker();
                final AppResultSet results = appLocker.getAppsForCustomer(customerId, attributes,
                        offset, limit);

                final JSONObject json = new JSONObject();
                json.put("sucess", true);
                // A null result set is written as JSON null, so the resultSet key is always
                // present.
                if (results != null) {
                    json.put("resultSet", results.toJSON());
                } else {
                    json.put("resultSet", JSONObject.NULL);
                }
                return new JavaScriptResponse.Builder(request).withResponse(json).build();
            } catch (JSONException e) {
                // JSON errors from getString or put are rethrown as AppLockerException, which is
                // unchecked since executeTask declares nothing.
                throw new AppLockerException(e);
            }
        }

    }

    protected class QueryLockerScriptableTask extends ScriptableTask {

        @Override
        public JavaScriptResponse executeTask(JavaScriptRequest request) {
            try {
                String queryType = (String) request.getParameter("queryType");
                JSONArray attrArray = (JSONArray) request.getParameter("attributes");
                String whereClause = (String) request.getParameter("whereClause");
                JSONArray whereArgsArray = (JSONArray) request.getParameter("whereArgs");
                Integer offset = (Integer) request.getParameter("offset");
                Integer limit = (Integer) request.getParameter("limit");

                if (TextUtils.isEmpty(queryType)) {
                    throw new AppLockerException("invalid query type");
                }
                // The match is case-insensitive but covers the whole string, so "Apps" and
                // "METADATA" pass while "app" or "apps2" are rejected.
                if (!queryType.matches("(?i)(apps|entitlements|metadata)")) {
                    throw new AppLockerException(
                            "query type must be one of apps|entitlements|metadata");
                }

                List<Attribute> attributes = null;
                if (attrArray != null) {
                    attributes = new ArrayList<Attribute>(attrArray.length());
                    for (int i = 0; i < attrArray.length(); i++) {
                        attributes.add(Attribute.valueOf(attrArray.getString(i)));
                    }
                }

                List<String> whereArgs = null;
                // whereArgs is optional; when present, its entries are copied as strings in order.
                if (whereArgsArray != null) {
                    whereArgs = new ArrayList<String>(whereArgsArray.length());
                    for (int i = 0; i < whereArgsArray.length(); i++) {
                        whereArgs.add(whereArgsArray.getString(i));
                    }
                }
                // whereArgs is optional in the request
                final String[] whereArgValues = whereArgs == null ? null : whereArgs.toArray(new String[0]);

                AppResultSet results = null;

                final AppLocker appLocker = getLocker();
                // The check above guarantees one branch runs, but results can still be null if the
                // locker returns null.
                if (queryType.matches("(?i)apps")) {
                    results = appLocker.getApps(attributes, whereClause,
                            whereArgValues, offset, limit);
                } else if (queryType.matches("(?i)entitlements")) {
                    results = appLocker.getEntitlements(attributes, whereClause,
                            whereArgValues, offset, limit);
                } else if (queryType.matches("(?i)metadata")) {
                    results = appLocker.getContentMetadata(attributes, whereClause,
                            whereArgValues, offset, limit);
                }

                final JSONObject json = new JSONObject();
                json.put("sucess", true);
                if (results != null) {
                    json.put("resultSet", results.toJSON());
                } else {
                    json.put("resultSet", JSONObject.NULL);
                }
                return new JavaScriptResponse.Builder(request).withResponse(json).build();
            } catch (JSONException e) {
                throw new AppLockerException(e);
            }
        }

    }

    protected class GetAppsByIdentifierScriptableTask extends ScriptableTask {

        @Override
        public JavaScriptResponse executeTask(JavaScriptRequest request) {
            String asin = (String) request.getParameter("asin");
            String packageName = (String) request.getParameter("packageName");

            // At least one identifier is required; when both are given the asin wins, and an empty
            // asin with packageName "p" resolves by package name.
            if (TextUtils.isEmpty(asin) && TextUtils.isEmpty(packageName)) {
                throw new AppLockerException("must specify asin / packageName");
            }

            Identifier id;
            if (!TextUtils.isEmpty(asin)) {
                id = Identifier.withAsin(asin);
            } else {
                id = Identifier.withPackageName(packageName);
            }

            final AppLocker appLocker = getLocker();
            // The locker call sits outside the try block, so its exceptions propagate without
            // wrapping.
            AppInfo results = appLocker.getAppsByIdentifier(id);

            JSONObject json = new JSONObject();
            try {
                // Only the JSON building is wrapped, turning a JSONException into
                // AppLockerException.
                json.put("success", true);
                if (results == null) {
                    json.put("appInfo", JSONObject.NULL);
                } else {
                    json.put("appInfo", results.toJSON());
                }
            } catch (JSONException e) {
                throw new AppLockerException(e);
            }

            return new JavaScriptResponse.Builder(request).withResponse(json).build();
        }

    }

}
