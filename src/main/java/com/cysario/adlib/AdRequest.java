package com.cysario.adlib;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/*
 *   An Ad is fetched by posting the request parameters to the ad server.
 *   The server will respond with text that is to be rendered in the
 *   AdView by calling WebView's loadData() method.
 */
class AdRequest extends ServerBase
{
    final ProxyPsmAdServer server;
    String adwidth = null;
    String adheight = null;
    String params;  //comma separated text string of simple name-value pars; for 'targets'

    public AdRequest(ProxyPsmAdServer ps, HashMap params)
    {
        super();
        this.server = ps;
        mZeroBytesAllowed = false;

        // string of ad params, separated by comma, kv ":" pairs of simple strings: ie. name-value
        // ie. 'key:"value"'  or k:v
        // output example:    node_id:"1", node_type:"cautionary tale"
        try {
            StringBuilder sb = new StringBuilder();
            for (String key : (java.util.Set<String>)params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    if (sb.length() > 0) sb.append(", ");
                    sb.append(key);
                    sb.append(":\"");
                    sb.append(value.toString());
                    sb.append("\"");
                }
            }
            if (sb.length() > 0) 
                this.params = sb.toString();

            // parse sizes if specified
            if (params.containsKey("ADSIZES")) {
                String s = (String)params.get("ADSIZES");
                String[] sizes = s.split(",");
                for (String size : sizes) {
                    size = size.trim();
                    int x = size.indexOf('x');
                    if (x != -1) {
                        adwidth = size.substring(0, x);
                        adheight = size.substring(x+1);
                    }
                }
            }
        } catch (Exception e) {
            Diagnostics.e(TAG(), e);
        }
    }

    //consumerId optional.
    @Override
    protected String ConstructPOST() // overridable method to construct HTTP POST body
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // check for developer ad product id.
        String ola_id = Preferences.getSimplePref(server.getContext(), "ola_id", "");
        // fall back to the product name
        if (ola_id.length() == 0) {
            ola_id = Preferences.getSimplePref(server.getContext(), "ads-product-name", "");
        }

        sb.append("ola_id:\"");
        sb.append(ola_id);
        sb.append("\"");

        if (Preferences.getMobileConsumerId(server.getContext()).length() > 0) {
            sb.append(", mss_id:\"");
            sb.append(Preferences.getMobileConsumerId(server.getContext()));
            sb.append("\"");
        }
        sb.append(", device_id:\"");
        sb.append(Utils.getAndroidId(server.getContext()));
        sb.append("\"");
        sb.append(", placement:\"");
        sb.append(server.mAdPlacement.getID());
        sb.append("\"");
        sb.append(", pubid:\"");
        sb.append(server.mAdPlacement.getPubid());
        sb.append("\"");
        sb.append(", siteid:\"");
        sb.append(server.mAdPlacement.getSiteid());
        sb.append("\"");
        sb.append(", screen_width:\"");
        sb.append(Utils.getScreenWidth());
        sb.append("\"");
        sb.append(", screen_height:\"");
        sb.append(Utils.getScreenHeight());
        sb.append("\"");
        if (adwidth != null) {
            sb.append(", ad_width:\"");
            sb.append(adwidth);
            sb.append("\"");
        }
        if (adheight != null) {
            sb.append(", ad_height:\"");
            sb.append(adheight);
            sb.append("\"");
        }
        if (params != null) {
            sb.append(", target:[");
            sb.append(params);
            sb.append("]");
        }
        sb.append("}"); 
        return sb.toString();
    }

    @Override
    protected String ConstructURL() // overridable method to construct HTTP posting URL
    {
        return Preferences.getSimplePref(server.getContext(), "ads-server-url", "http://go-dev.ads.example/");
    }

    @Override
    public void ProcessFailure()
    {
        Diagnostics.w(TAG(), "onError ("+mResponseCode+") " + mResponse);
        HashMap<String, Object> params = null;
        if (mResponse != null) {
            params = new HashMap<String, Object>();
            params.put("1l-error-message", mResponse);
        }
        server.mAdPlacement.sendBroadcast(server.getContext(), "com.cysario.adlib.adview.request.failed", params);
        
        server.mAdViewParent.post(new Runnable() {

            @Override
            public void run() {
                // request rollover ad
                if (server.mAdPlacement.getRolloverId() != null) {
                    if (server.mAdPlacement.ispaused()) {  // is ad view paused - ignore ad request
                        if (Diagnostics.getInstance().isEnabled(Log.INFO)) {
                            Diagnostics.e(TAG(), "isPaused=true, do not request rollover ad");
                        }
                    } else {
                        server.mAdViewParent.requestAd(false);  //false indicates this is a rollover ad request
                    }
                } else {
                    server.mAdViewParent.requestFailed(mResponseCode, mResponse);
                }
            }});
    }

    @Override
    public boolean ProcessResponse()
    {
        // convert the response to a string
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(data);
            InputStream ips;
            if (mResponseGzipped) {
                ips = new GZIPInputStream(is);
            } else {
                ips = is;
            }

            InputStreamReader  isReader = new InputStreamReader(ips, Charset.forName("UTF-8"));
            BufferedReader rd = new BufferedReader(isReader);
            mResponse = ProxyPsmAdServer.readAll(rd);
            rd.close();

            // only a non-empty response is loaded into the web view
            if (mResponse != null && mResponse.length() > 0) {
                server.mAdViewParent.post(new Runnable() {

                    @Override
                    public void run() {
                        server.mAdView.loadData(mResponse, "text/html", "UTF-8");
                    }});
            }
        } catch (Throwable e) {
            Diagnostics.e(TAG(), e);
        }
        return true;
    }

    @Override
    protected String TAG()
    {
        return "AdRequest";
    }
}
