/*
 * Obtains a TPID from an external SDK reached only through reflection and broadcasts the outcome
 * to registered listeners. getTpid drives the flow: on first use it reads credentials from
 * manifest metadata and resolves the SDK classes and constants. It then posts initSdk to the UI
 * thread, which starts the SDK's service with a proxied result receiver and a 5-second timeout.
 * The outcome arrives through ReceiverHandler or TimeoutTask, both ending in notifyListeners,
 * which clears requestPending. Later calls read the TPID from the SDK or report failure at once,
 * and the listener list, pending flag and timer change under the manager's monitor.
 */
package com.torroza.ads.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class TrusteManager {
    /**
     * Filled from the SDK's constants class by initReflection; until then they hold null or 0.
     */
    private static String appInfoKey;
    static String errorMessageKey;
    private static String prodEnvKey;
    private static String receiverKey;
    static int statusFinished;
    static String tpidKey;

    /**
     * Created by the first getInstance call and kept with that call's context; contexts passed to
     * later calls are ignored.
     */
    private static TrusteManager instance = null;
    private boolean initialized;
    private String accessToken;
    private Class< ? > appInfoClass;
    private Constructor< ? > appInfoConstructor;
    private String appId;
    private Constructor< ? > receiverConstructor;
    private Class< ? > receiverInterface;
    private Class< ? > sdkClass;
    private Constructor< ? > sdkConstructor;
    private Class< ? > serviceResultReceiverClass;
    private Method setReceiverMethod;
    private Class< ? > tpidServiceClass;
    private Object sdk;
    private Method getTpidMethod;
    private Class< ? > constantsClass;
    private Context context;
    private List<TrusteListener> listeners = new ArrayList<TrusteListener>();
    /**
     * True from the start of a first-time setup until notifyListeners finishes; getTpid returns
     * without acting while it is set.
     */
    private boolean requestPending;
    /**
     * Set by ReceiverHandler on a finished result with no error; lets later getTpid calls read the
     * id straight from the SDK.
     */
    boolean tpidReceived;
    private String refreshToken;
    private Timer timeoutTimer;

    private TrusteManager(Context context) {
        super();
        this.context = context;
    }

    public static TrusteManager getInstance(Context context) {
        if (instance == null) {
            instance = new TrusteManager(context);
        }
        return instance;
    }

    /**
     * Iterates over the listeners registered at entry, which may remove themselves when told.
     * Clearing requestPending lets the next getTpid start a new request.
     */
    final void notifyListeners(boolean success, String tpid) {
        SdkLogger.logDebug("TRUSTeManager", "broadcast " + success + " " + tpid);
        TrusteListener l;
        int i = 0;
        List<TrusteListener> registered;
        synchronized (this) {
            stopTimeoutTimer();
            registered = new ArrayList<TrusteListener>(listeners);
        }
        int count = registered.size();
        while (i < count) {
            l = registered.get(i);
            if (success) {
                l.onTpidReceived(tpid);
            } else {
                l.onTpidUnavailable();
            }
            i++;
        }
        synchronized (this) {
            requestPending = false;
        }
    }

    /**
     * Replaces any running timer; each Timer owns a background thread, which cancel in
     * stopTimeoutTimer ends.
     */
    private synchronized void startTimeoutTimer() {
        stopTimeoutTimer();
        SdkLogger.logDebug("TRUSTeManager", "startTimeoutTimer");
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutTask(this), 5000);
    }

    final synchronized void stopTimeoutTimer() {
        SdkLogger.logDebug("TRUSTeManager", "stopTimeoutTimer");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /**
     * Succeeds only when all three metadata strings are non-empty; with none present it returns
     * false without naming which are missing, and a failed lookup also gives false. E.g. both
     * tokens but no app ID logs that the app ID is unavailable and returns false.
     */
    private boolean initMetadata() {
        boolean result = false;
        SdkLogger.logDebug("TRUSTeManager", "initMetadata");
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                accessToken = ai.metaData.getString("TRUSTE_ACCESS_TOKEN");
                refreshToken = ai.metaData.getString("TRUSTE_REFRESH_TOKEN");
                appId = ai.metaData.getString("TRUSTE_APP_ID");
                if (!TextUtils.isEmpty(accessToken) || !TextUtils.isEmpty(refreshToken)
                        || !TextUtils.isEmpty(appId)) {
                    result = true;
                    if (TextUtils.isEmpty(accessToken)) {
                        SdkLogger.logDebug("TRUSTeManager", "access token is unavailable");
                        result = false;
                    }
                    if (TextUtils.isEmpty(refreshToken)) {
                        SdkLogger.logDebug("TRUSTeManager", "refresh token is unavailable");
                        result = false;
                    }
                    if (TextUtils.isEmpty(appId)) {
                        SdkLogger.logDebug("TRUSTeManager", "app ID is unavailable");
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            SdkLogger.logDebug("TRUSTeManager", "initMetadata failed " + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Resolves every class, constructor, method and constant that initSdk and ReceiverHandler
     * need; if any is absent, for example when the SDK is not on the classpath, the caught
     * exception leaves the result false.
     */
    private boolean initReflection() {
        boolean result = false;
        SdkLogger.logDebug("TRUSTeManager", "initReflection");
        try {
            receiverInterface = Class
                    .forName("com.truste.mobile.sdk.ServiceResultReceiver$Receiver");

            serviceResultReceiverClass = Class.forName("com.truste.mobile.sdk.ServiceResultReceiver");
            receiverConstructor = serviceResultReceiverClass.getConstructor(Handler.class);
            setReceiverMethod = serviceResultReceiverClass.getMethod("setReceiver", receiverInterface);

            tpidServiceClass = Class.forName("com.truste.mobile.sdk.TPIDService");

            appInfoClass = Class.forName("com.truste.mobile.sdk.AppInfo");
            appInfoConstructor = appInfoClass.getConstructor(String.class, String.class,
                    String.class, String.class, Map.class, String.class);

            sdkClass = Class.forName("com.truste.mobile.sdk.TRUSTeSDK");
            sdkConstructor = sdkClass.getConstructor(Context.class, appInfoClass);
            getTpidMethod = sdkClass.getMethod("getTPID");

            constantsClass = Class.forName("com.truste.mobile.sdk.TRUSTeSDKConstants");
            appInfoKey = (String) constantsClass.getField("APP_INFO").get(null);
            errorMessageKey = (String) constantsClass.getField("ERROR_MESSAGE").get(null);
            prodEnvKey = (String) constantsClass.getField("PROD_ENV").get(null);
            receiverKey = (String) constantsClass.getField("RECEIVER_KEY").get(null);
            statusFinished = constantsClass.getField("STATUS_FINISHED").getInt(null);
            tpidKey = (String) constantsClass.getField("TPID").get(null);

            result = true;
        } catch (Exception e) {
            SdkLogger.logDebug("TRUSTeManager", "initReflection failed " + e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * Builds the SDK's app info from the manifest values, creates the SDK, wraps a proxy in the
     * SDK's result receiver, and starts the TPID service with the app info and receiver in the
     * intent.
     */
    final void initSdk() {
        SdkLogger.logDebug("TRUSTeManager", "initTRUSTeSDK");
        try {
            Object appInfo = appInfoConstructor.newInstance(accessToken, refreshToken, appId, "",
                    null, prodEnvKey);
            sdk = sdkConstructor.newInstance(context.getApplicationContext(), appInfo);

            // new Handler() takes the calling thread's looper; on the UI thread that is the main
            // looper, so anything the receiver posts to it runs there.
            ResultReceiver resultReceiver = (ResultReceiver)receiverConstructor.newInstance(new Handler());
            Object receiverProxy = Proxy.newProxyInstance(
                    receiverInterface.getClassLoader(), new Class< ? >[] {
                        receiverInterface
                    }, new ReceiverHandler(this));
            setReceiverMethod.invoke(resultReceiver, receiverProxy);

            Intent intent = new Intent(context, tpidServiceClass);
            intent.putExtra(appInfoKey, (Serializable) appInfo);
            intent.putExtra(receiverKey, resultReceiver);
            context.startService(intent);

            // initialized is set before the timer starts, so even after a timeout setup counts as
            // done: later getTpid calls go to the tpidReceived check instead of retrying.
            initialized = true;

            startTimeoutTimer();
        } catch (Exception e) {
            SdkLogger.logDebug("TRUSTeManager", "initTRUSTeSDK failed " + e.getLocalizedMessage());
            // Failure reports unavailability and clears requestPending; initialized stays false,
            // so the next getTpid retries the whole setup.
            notifyListeners(false, null);
        }
    }

    /**
     * Checks run in order: a pending request or an empty listener list ends the call silently, and
     * an uninitialized manager starts setup. Once initialized, a received TPID is read from the
     * SDK; otherwise failure is reported at once. E.g. with one listener and no app ID in the
     * metadata, that listener gets onTpidUnavailable and requestPending is cleared again.
     */
    public synchronized void getTpid() {
        SdkLogger.logDebug("TRUSTeManager", "getTRUSTeTPID");
        if (requestPending) {
            SdkLogger.logDebug("TRUSTeManager", "currently processing request, leaving getTRUSTeTPID ");
        } else if (listeners.size() == 0) {
            SdkLogger.logDebug("TRUSTeManager", "no listeners registered, leaving getTRUSTeTPID ");
        } else if (!initialized) {
            // Setting requestPending first makes calls in the meantime return early until a result
            // or timeout is broadcast; the last step casts context to Activity, so it must be one.
            requestPending = true;
            if (!initMetadata()) {
                notifyListeners(false, null);
            } else if (!initReflection()) {
                notifyListeners(false, null);
            } else {
                ((Activity) context).runOnUiThread(new InitRunnable(this));
            }
        } else if (tpidReceived) {
            String tpid = null;
            try {
                tpid = (String) getTpidMethod.invoke(sdk);
            } catch (Exception e) {
                SdkLogger.logDebug("TRUSTeManager", "getTPID failed " + e.getLocalizedMessage());
            }
            // A null TPID from the SDK, or a failed reflective call, is reported as unavailable.
            notifyListeners(tpid != null, tpid);
        } else {
            notifyListeners(false, null);
        }
    }

    /**
     * Compares by identity, so the same object is added at most once while equal but distinct
     * objects are both kept.
     */
    public synchronized void addListener(TrusteListener listener) {
        SdkLogger.logDebug("TRUSTeManager", "addListener");
        int i = 0;
        int count = listeners.size();
        while (i < count) {
            if (listeners.get(i) == listener) {
                return;
            }
            i++;
        }
        SdkLogger.logDebug("TRUSTeManager", "adding...");
        listeners.add(listener);
    }

    public synchronized void removeListener(TrusteListener listener) {
        SdkLogger.logDebug("TRUSTeManager", "removeListener");
        int i = 0;
        int count = listeners.size();
        while (i < count) {
            if (listeners.get(i) == listener) {
                SdkLogger.logDebug("TRUSTeManager", "removing...");
                listeners.remove(i);
                return;
            }
            i++;
        }
    }
}
