/*
 * Turns one parsed in-app message into an AlertDialog and carries out the action of whichever
 * button is tapped. Title and body are resolved for the requested language, the first three
 * actions map to the positive, negative and neutral buttons, and an optional image is loaded from
 * assets or drawables into a centered frame.
 */
package app.analytics2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;

import app.base.BaseActivity;
import app.analytics2.InAppMessageManager.Message;
import app.core2.CrashReporter;
import app.store2.DensityUtil;
import app.store2.StoreHelper;

import kotlin.math.MathKt;

/**
 * This class is responsible to generate dialogs for each message.
 */
public final class MessageDialogs
{
	public final void showMessage (Message message, String language, BaseActivity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder (activity);

		if (message.getTitle () != null)
		{
			builder.setTitle (message.getTitle ().resolve (activity, language));
		}

		if (message.getBody () != null)
		{
			builder.setMessage (message.getBody ().resolve (activity, language));
		}

		// parseActions always adds at least one action, so the positive button always exists;
		// actions past the third get no button.
		builder.setPositiveButton (message.getActions ().get (0).getText ().resolve (activity, language), (dialog, which) -> performAction (activity, message.getActions ().get (0)));

		if (message.getActions ().size () > 1)
		{
			builder.setNegativeButton (message.getActions ().get (1).getText ().resolve (activity, language), (dialog, which) -> performAction (activity, message.getActions ().get (1)));
		}

		if (message.getActions ().size () > 2)
		{
			builder.setNeutralButton (message.getActions ().get (2).getText ().resolve (activity, language), (dialog, which) -> performAction (activity, message.getActions ().get (2)));
		}

		if (message.getImage () != null)
		{
			FrameLayout containerLayout = new FrameLayout (activity);
			ImageView imageView = new ImageView (activity);

			CrashReporter crashReporter = CrashReporter.INSTANCE;

			// A failed image load is reported and the dialog still opens, with an empty image
			// view.
			try
			{
				switch (message.getImage ().getSource ())
				{
					case Asset:
					{
						try (InputStream inputStream = activity.getAssets ().open (message.getImage ().getPath ()))
						{
							imageView.setImageDrawable (Drawable.createFromStream (inputStream, null));
						}

						break;
					}

					case Resources:
					{
						// getIdentifier returns 0 when no drawable has that name.
						imageView.setImageResource (activity.getResources ().getIdentifier (message.getImage ().getPath (), "drawable", activity.getPackageName ()));
						break;
					}
				}
			}
			catch (Exception e)
			{
				crashReporter.report (e);
			}

			// Example: 120 by 80 dp becomes that size in pixels for the screen density, rounded,
			// centered and stretched with FIT_XY; a zero or negative side makes the image fill the
			// frame instead, since -1 is MATCH_PARENT.
			if (message.getImage ().getWidth () > 0 && message.getImage ().getHeight () > 0)
			{
				imageView.setScaleType (ImageView.ScaleType.FIT_XY);

				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams (MathKt.roundToInt(DensityUtil.INSTANCE.dpToPx (activity, message.getImage ().getWidth ())), MathKt.roundToInt(DensityUtil.INSTANCE.dpToPx (activity, message.getImage ().getHeight ())));
				layoutParams.gravity = Gravity.CENTER;

				imageView.setLayoutParams (layoutParams);
			}
			else
			{
				imageView.setLayoutParams (new FrameLayout.LayoutParams (-1, -1));
			}

			containerLayout.addView (imageView);
			builder.setView (containerLayout);
		}

		builder.setCancelable (message.isCancelable ());
		builder.show ();
	}

	/**
	 * Dismiss needs no code because an AlertDialog button closes the dialog after its listener
	 * runs; Web opens the target URL with any app that handles ACTION_VIEW, and AppStore hands the
	 * target to StoreHelper.
	 */
	public final void performAction (BaseActivity activity, Message.Action action)
	{
		switch (action.getType ())
		{
			case Dismiss:
			{
				// nothing to perform
				break;
			}

			case Web:
			{
				activity.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (action.getTarget ())));
				break;
			}

			case AppStore:
			{
				StoreHelper.openStorePageDefault (StoreHelper.INSTANCE, activity, action.getTarget (), null, 4, null);
				break;
			}
		}
	}
}
