/*
 * Ad whose markup is kept in the inherited url field, optionally given a noscript fallback and,
 * for one publisher id, wrapped in a script element.
 */
package com.torroza.ads.core;

import android.app.Activity;
import android.text.TextUtils;

import com.torroza.report.AdConfig;

/**
 * Ad wrapped in a Javascript
 * 
 */
public class ScriptWrappedAd extends AdBase {

	public ScriptWrappedAd(AdSdkContext sdkContext, AdConfig requestParams) {
		super(sdkContext, requestParams);
	}
    
    /**
     * Returns 1 and stores the code for non-empty input, -1 otherwise; the noscript notice is
     * appended only when a text/javascript type appears after the first character and no noscript
     * tag is present yet.
     */
    public int parseCode(String code) {
		int result = -1;
		if (!TextUtils.isEmpty(code)) {
			url = code
					+ (code.indexOf("type=\"text/javascript\"") > 0 
							&& code.indexOf("<noscript>") < 0 ? "<noscript><p>No JavaScript support, or turned off.</p></noscript>"
							: "");
			result = 1;
		}
		return result;
	}

    public void onSize(Integer w, Integer h, String o) {
        StringBuffer buffer = new StringBuffer("");
        boolean isAdtech = requestParams.publisherId.equals("ADTECH");
        if (isAdtech) {
            buffer.append("<script language=\"Javascript\" type=\"text/javascript\">");
        }
        buffer.append(url);
        if (isAdtech) {
            buffer.append("</script>");
        }
        url = buffer.toString();
    }

	public AdRenderer createRenderer(Activity activity) {
		if (renderer == null) {
			renderer = new ExpandableAdLayout(this, activity)
					.getStateListener();
		}

		return renderer;
	}
}
