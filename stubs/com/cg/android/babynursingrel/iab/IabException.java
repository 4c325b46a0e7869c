// Stand-in for the In-app Billing v3 helper class IabException (Google's sample util code, not
// available here): a failed billing call, carrying its IabResult.
package com.cg.android.babynursingrel.iab;

public class IabException extends Exception {

    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabResult getResult() {
        return result;
    }
}
