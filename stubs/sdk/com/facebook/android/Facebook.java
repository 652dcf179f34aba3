// Stand-in for the Facebook SDK's session class (com.facebook.android.Facebook): only the members
// that the app calls. Sign-in is a plain dialog, Log in or Cancel; Log in hands a new access token.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	public static String access_token;

	private final String appId;
	private String accessToken;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Checks only for a token; the SDK also checks its expiry.
	 */
	public boolean isSessionValid() {
		return accessToken != null;
	}

	/**
	 * Permissions and activityCode are ignored; the SDK requests those permissions and uses the
	 * code for single sign-on.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("Facebook")
				.setMessage("Log in to Facebook (stand-in) as app " + appId + "?")
				.setPositiveButton("Log in", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						accessToken = UUID.randomUUID().toString();
						Bundle values = new Bundle();
						values.putString("access_token", accessToken);
						listener.onComplete(values);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel();
					}
				})
				.setCancelable(false)
				.show();
	}

	/** The stand-in has no feed dialogs: the listener is told that the dialog was cancelled. */
	public void dialog(Context context, String action, DialogListener listener) {
		listener.onCancel();
	}
}
