/*
 * Records a Feedback event, then opens an email chooser prefilled with the feedback recipient, a
 * subject and a body ending in the installed version name. Returning true marks the click as
 * handled.
 */
package com.cg.android.babynursingrel;

import android.content.Intent;
import android.preference.Preference;
import android.text.Html;

import com.cg.android.babynursingrel.utils.Constants;

class FeedbackClickListener implements Preference.OnPreferenceClickListener
{

	final Settings settingsScreen;

	FeedbackClickListener(Settings settingsScreen)
	{
		this.settingsScreen = settingsScreen;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String[] recipients = new String[] { "feedback@mail.example" };
		com.b.a.b_2.a("Feedback");
		Constants.trackEvent(settingsScreen.mContext, "Feedback");
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for Baby Nursing - Android");
		// Html.fromHtml turns the br tags into blank lines, which leaves space to type above the
		// version line.
		String emailBody = "<br /><br /><br /> <br /><br /> Baby Nursing Version :"
				+ settingsScreen.pinfo.versionName;

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("" + emailBody));
		emailIntent.setType("text/plain");
		settingsScreen.startActivity(Intent.createChooser(emailIntent, "Feedback"));

		return true;
	}
}
