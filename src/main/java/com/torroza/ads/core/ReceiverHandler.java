/*
 * Dynamic-proxy handler that stands in for the SDK's result receiver interface. It acts only on
 * onReceiveResult calls carrying the finished status, stopping the timeout and reporting the TPID
 * or a failure to TrusteManager's listeners. Every other method and status is ignored, and every
 * call returns null.
 */
package com.torroza.ads.core;

import android.os.Bundle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ReceiverHandler implements InvocationHandler {
    final TrusteManager owner;

    ReceiverHandler(TrusteManager trusteManager) {
        owner = trusteManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            if (method.getName().equals("onReceiveResult")) {
                int resultCode = ((Integer)args[0]).intValue();
                Bundle bundle = (Bundle)args[1];
                SdkLogger.logInfo("TRUSTeManager", "proxy --> onReceiveResult");
                if (resultCode == TrusteManager.statusFinished) {
                    owner.stopTimeoutTimer();
                    String errorMessage = (String)bundle.get(TrusteManager.errorMessageKey);
                    // No error message counts as success only if a TPID is present; a null TPID is
                    // broadcast as a failure, though tpidReceived is still set.
                    if (errorMessage == null) {
                        String tpid = (String)bundle.get(TrusteManager.tpidKey);
                        SdkLogger.logInfo("TRUSTeManager", "got result tpid result back: " + tpid);
                        owner.tpidReceived = true;
                        owner.notifyListeners(tpid != null, tpid);
                    } else {
                        SdkLogger.logError("TRUSTeManager", "TPID error message: " + errorMessage);
                        owner.notifyListeners(false, null);
                    }
                }
            }
        } catch (Exception ex) {
            SdkLogger.logWarning("TRUSTeManager", "ReceiverHandler failed with: " + ex);
        }
        return null;
    }
}
