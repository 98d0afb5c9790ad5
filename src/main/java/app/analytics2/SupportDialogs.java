/*
 * Shows a support dialog titled with the app name and version, whose two buttons open the app's
 * own store page or start a plain-text support email with that title as subject.
 */
package app.analytics2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import app.core2.BaseApplication;
import app.core2.R;
import app.store2.StoreHelper;

public final class SupportDialogs
{
	/**
	 * The inflated layout must contain store_button and email_button; the OK button only closes
	 * the dialog.
	 */
	public final void showSupportDialog (Context context, int icon)
	{
		String feedbackSubject = context.getString (R.string.app_name) + " " + StoreHelper.INSTANCE.getVersionName (context);
		View dialogView        = LayoutInflater.from (context).inflate (R.layout.support_dialog, null);

		dialogView.findViewById (R.id.store_button).setOnClickListener (v -> openStore (context, v));
		dialogView.findViewById (R.id.email_button).setOnClickListener (v -> sendSupportEmail (feedbackSubject, context, v));

		new AlertDialog.Builder (context)
				.setIcon (icon)
				.setTitle (feedbackSubject)
				.setView (dialogView)
				.setPositiveButton (android.R.string.ok, null)
				.show ();
	}

	public static final void openStore (Context context, View view)
	{
		StoreHelper.INSTANCE.openOwnStorePage (context);
	}

	/**
	 * The subject gets " (Amazon)" appended when isMockRemoteConfig is set and " (Google Play)"
	 * otherwise.
	 */
	public static final void sendSupportEmail (String subject, Context context, View view)
	{
		final Intent sendMail = new Intent (Intent.ACTION_SEND);
		sendMail.putExtra (Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
		sendMail.putExtra (Intent.EXTRA_SUBJECT, subject + (BaseApplication.Companion.isMockRemoteConfig() ? " (Amazon)" : " (Google Play)"));
		sendMail.setType ("text/plain");
		context.startActivity (sendMail);
	}

	public static final SupportDialogs instance = new SupportDialogs ();
}
