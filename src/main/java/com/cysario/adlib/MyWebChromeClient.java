/*
 * Chrome client that keeps ad pages from opening dialogs or asking for location: alerts are
 * confirmed, confirms and prompts are cancelled, geolocation is refused, and storage quota is
 * granted only below ten megabytes. The owning ProxyPsmAdServer is held just to reach its
 * diagnostics tag.
 */
package com.cysario.adlib;

import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

class MyWebChromeClient extends WebChromeClient
{
    final ProxyPsmAdServer server;
    
    MyWebChromeClient(ProxyPsmAdServer ps)
    {
        super();
        this.server = ps;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long currentQuota, long estimatedSize, long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
            Diagnostics.d(server.TAG(), "onExceededDatabaseQuota");
        }
        // NOTE: 10MB
        final long MB = 1048576;
        // The page gets exactly its estimated size when under 10 MB, so 5242880 bytes is granted,
        // while 10485760 or more only logs a warning and never calls updateQuota.
        if (estimatedSize < MB * 10) {
            if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                Diagnostics.d(server.TAG(), "MyWebChromeClient - update quota to estimatedSize="+estimatedSize);
            }
            quotaUpdater.updateQuota(estimatedSize);
        } else {
            Diagnostics.w(server.TAG(), "MyWebChromeClient - quota exceeded");
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
        // deny without prompting, and do not retain the decision
        callback.invoke(origin, false, false);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
    {
        // Confirming and returning true lets the script continue as if the alert was dismissed,
        // with nothing shown.
        result.confirm();
        return true;    // don't show dialog.
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
    {
        // Cancelling makes the page's confirm() see false.
        result.cancel();
        return true;    // don't show confirm.
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // Cancelling makes the page's prompt() return null.
        result.cancel();
        return true;    // don't show prompt.
    }
}
