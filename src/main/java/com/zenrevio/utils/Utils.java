/*
 * Logs, for each signing certificate of the running app, the Base64 SHA-1 digest that a sign-in
 * service asks for as its key hash.
 */
package com.zenrevio.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Logs the key hash of the app's signing certificate: the SHA-1 of each signature in Base64,
	 * the value that Facebook asks for.
	 */
	public static void printHashKey(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// A package that the system has no signatures for (an unsigned build) has no hash.
			Signature[] signatures = info.signatures != null ? info.signatures : new Signature[0];
			for (Signature signature : signatures) {
				// A fresh digest per signature, so one certificate's bytes never mix into the next
				// hash.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// NO_WRAP keeps each hash on one log line with no trailing newline.
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			// Either failure is only logged. The method returns normally and no hash is printed.
			Log.e("KeyHash:", "no key hash", e);
		}
	}
}
