// Stand-in for the In-app Billing v3 helper class Purchase (Google's sample util code, not
// available here): an owned item. The stand-in store never creates one.
package com.cg.android.babynursingrel.iab;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
