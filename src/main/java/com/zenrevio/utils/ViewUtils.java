/*
 * Applies one typeface across a whole view tree by depth-first recursion into child groups.
 */
package com.zenrevio.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtils {

	/**
	 * Sets the face on every text view in the tree below root, buttons and edit texts included.
	 */
	public static void changeFonts(ViewGroup root, Typeface tf) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			// Button and EditText extend TextView, so this branch catches them. A text view is
			// never descended into, and other views that are not groups are left alone.
			if (v instanceof TextView) {
				((TextView) v).setTypeface(tf);
			} else if (v instanceof ViewGroup) {
				changeFonts((ViewGroup) v, tf);
			}
		}
	}
}
