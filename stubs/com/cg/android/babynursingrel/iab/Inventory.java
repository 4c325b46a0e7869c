// Stand-in for the In-app Billing v3 helper class Inventory (Google's sample util code, not
// available here): the items the user owns. The stand-in store sells nothing, so it owns nothing.
package com.cg.android.babynursingrel.iab;

public class Inventory {

    public Purchase getPurchase(String sku) {
        return null;
    }
}
