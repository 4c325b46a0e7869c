package com.cg.android.babynursingrel.iab;

import android.app.Activity;
import android.content.Context;

import com.cg.android.babynursingrel.utils.Constants;

public class CgIabUtil {

	static final String TAG = CgIabUtil.class.getSimpleName();

	static Context mContext;

	static boolean mIsPremium = false;

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10001;

	// The helper object
	public static IabHelper mHelper;

	// SKUs for the purchasable items
	public static final String SKU_BATHTIME = "bathtime";
	public static final String SKU_BOTTLE = "bottle";
	public static final String SKU_DIAPER = "diaper";
	public static final String SKU_PUMPING = "pumping";
	public static final String SKU_SLEEPING = "sleeping";
	public static final String SKU_SOLIDS = "solids";
	public static final String SKU_PREMIUM = "premium";

	static final int TANK_MAX = 4;
	int mTank;

	boolean mSubscribedToInfiniteGas = false;

	private static String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApXH9wv+10+uxtttJwTdo4/RZUH6CKsGzVFyZhmQwM3FW/qObzhaR8Oqr0chEamNe+Qq0r5tzWDwhtk8mPpjCRUtiLuQRC42VDVPWFGTQAnUprpTUutQJOq2fS/+K2NFYuwURKRf7Z5Nlp650wKGdURUS4gmXOWPRkTufCe0JmDA0XjodcvUTJ0kogEbJzJYgrNn+pnmeA01jRyw4MgSAuxuT4JxxDNlum4guZYvd2il2WQ4Nc3LaEI9QGIGKb3XGruo7L8RBlDgGHTC8JykL+9q/pZaZNuk6fxhCSbtm1DXC5WoB2fmTbIRkMa5dY8S2V4R+dr8iBr6M6sfjSklSJQIDAQAB";

	public static onIabTaskCompleteListener mListener;

	/**
	 * Init the IAB helper library
	 */
	public static void cgInitIAB(Context context) {
		Constants.showLog(TAG, "Init CG IAB");
		mContext = context;
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Constants.showLog(TAG, "IAB Starting setup");
		mHelper.startSetup(new BillingSetupListener(mContext));
	}

	public static IabHelper initiatePurchase(Activity activity,
			Context context, String sku, onIabTaskCompleteListener listener) {

		mContext = context;
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);
		mListener = listener;

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new PurchaseLaunchListener(mContext, activity, sku));
		return mHelper;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new InventoryQueryResultHandler();

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new PurchaseResultHandler();

	static boolean verifyDeveloperPayload(Purchase p) {
		// The payload is read but not checked; every purchase is accepted.
		p.getDeveloperPayload();

		return true;
	}

	public interface onIabTaskCompleteListener {
		void onPurchaseComplete(boolean isSellerVerified);
	}

}
