package com.cg.android.babynursingrel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.cg.android.babynursingrel.iab.CgIabUtil;
import com.cg.android.babynursingrel.iab.IabHelper;
import com.cg.android.babynursingrel.utils.Constants;

import java.io.File;

/**
 * Global settings, reached from the dashboard menu: the unit and dashboard preferences of the
 * first run, e-mail a backup, rate and share the app, feedback, and the premium and per-module
 * purchases.
 */
public class Settings extends SherlockPreferenceActivity implements
		CgIabUtil.onIabTaskCompleteListener, Preference.OnPreferenceClickListener {

	static String TAG = Settings.class.getSimpleName();
	Context mContext;
	PackageInfo pinfo;
	IabHelper mHelper;

	/**
	 * The per-module purchase preferences; each key is the product name that
	 * SettingsProductPurchaseListener maps to its SKU.
	 */
	private static final String[] PRODUCTS = { "Pumping", "Solids", "Diaper", "Sleeping", "Bottle",
			"BathTime" };

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Constants.setGoogleAnalytics(this, "Settings");
		setContentView(R.layout.settings_activity);
		addPreferencesFromResource(R.xml.baby_preferences);
		addPreferencesFromResource(R.xml.settings_preferences);
		getSupportActionBar().setTitle(getResources().getString(R.string.menu_settings));

		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		findPreference("emailBackup").setOnPreferenceClickListener(new SettingsEmailBackupListener(this));
		findPreference("rateApp").setOnPreferenceClickListener(new SettingsRateAppListener(this));
		findPreference("shareApp").setOnPreferenceClickListener(new SettingsShareAppListener(this));
		findPreference("feedback").setOnPreferenceClickListener(new FeedbackClickListener(this));
		for (String product : PRODUCTS) {
			findPreference(product).setOnPreferenceClickListener(this);
		}
	}

	/**
	 * A module preference opens the purchase dialog for that module.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		showPurchaseDialog(preference.getKey());
		return true;
	}

	/**
	 * Offers premium (everything) or just the given module.
	 */
	private void showPurchaseDialog(String productName) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		View view = LayoutInflater.from(this).inflate(R.layout.in_app_purchases, null);
		Button premiumButton = (Button) view.findViewById(R.id.idPremiumButton);
		TextView premiumDes = (TextView) view.findViewById(R.id.idPremiumDescription);
		premiumDes.setText(productName);
		premiumButton.setOnClickListener(new SettingsPremiumPurchaseListener(this, alertDialog));
		Button componentsButton = (Button) view.findViewById(R.id.idComponentBuy);
		componentsButton.setText(productName);
		componentsButton.setOnClickListener(new SettingsProductPurchaseListener(this, productName, alertDialog));
		alertDialog.setView(view);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new SettingsDialogCancelListener(this));
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase result goes to mHelper first, and it falls back to the default handling
		// only when mHelper does not consume it.
		if (requestCode == 10001) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The purchase flags are written by the iab handlers; nothing on this screen depends on them,
	 * and the dashboard reads them again when it resumes.
	 */
	@Override
	public void onPurchaseComplete(boolean newPurchase) {
	}

	/**
	 * Copies the database to external storage and then the preferences file, which starts the
	 * mail task. Nothing is copied unless external storage is writable, and any exception is
	 * ignored.
	 */
	final void exportDBfile() {
		try {
			Constants.showLog(TAG, "exportDBfile");
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "babynursing.db";
				File currentDB = getDatabasePath("babyNursing.db");
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					Constants.copyFile(currentDB, backupDB);
					Constants.showLog(TAG, "Exporting DB file");
					exportXMLfile();
				}
			}
		} catch (Exception e) {

		}
	}

	private void exportXMLfile() {
		try {
			Constants.showLog(TAG, "exportXMLfile");
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "com.cg.android.babynursingrel_preferences.xml";
				File currentDB = new File(getApplicationInfo().dataDir, "shared_prefs/com.cg.android.babynursingrel_preferences.xml");
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					Constants.copyFile(currentDB, backupDB);
					Constants.showLog(TAG, "Exporting SP value file");
					new BackupMailTask(this).execute();
				}
			}
		} catch (Exception e) {

		}
	}
}
