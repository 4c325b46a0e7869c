package com.cysario.adlib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's settings, kept in the shared preferences "com.cysario.adlib": the product
 * (ads-product-name, ads-product-version), the developer's ad product id (ola_id), the mobile
 * consumer id (mss_id), the placements (ads-placements), the ad server's and the VAST tag's
 * addresses (ads-server-url, ads-vast-url), and per mediator arguments ("<mediator>.<name>").
 */
class Preferences
{
    static SharedPreferences get(Context context)
    {
        return context.getSharedPreferences("com.cysario.adlib", Context.MODE_PRIVATE);
    }

    static String getSimplePref(Context context, String name, String defaultValue)
    {
        return get(context).getString(name, defaultValue);
    }

    static void setSimplePref(Context context, String name, String value)
    {
        get(context).edit().putString(name, value).apply();
    }

    static String getMobileConsumerId(Context context)
    {
        return getSimplePref(context, "mss_id", "");
    }

    /**
     * The settings named "<mediator>.<name>", by name.
     */
    static HashMap<String, String> getMediatorArguments(Context context, String mediator)
    {
        HashMap<String, String> args = new HashMap<String, String>();
        String prefix = mediator + ".";
        for (Map.Entry<String, ?> entry : get(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                args.put(entry.getKey().substring(prefix.length()), String.valueOf(entry.getValue()));
            }
        }
        return args;
    }
}
