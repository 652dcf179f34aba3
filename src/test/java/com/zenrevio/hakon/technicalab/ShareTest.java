/*
 * Robolectric tests of the share tab: mail through a chooser, and a sign-in flow that posts an
 * edited message to a local GraphServer, which records posts. Alerts are answered through their
 * buttons with press, which idles the main looper so the next alert shows before it is read. A
 * held background executor lets the test see the progress dialog while the post is pending.
 */
package com.zenrevio.hakon.technicalab;

import static com.zenrevio.hakon.technicalab.HomeTest.holdBackgroundWork;
import static com.zenrevio.hakon.technicalab.HomeTest.open;
import static com.zenrevio.hakon.technicalab.HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.GraphServer;

/** Share by email and on Facebook. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Returns the latest alert after the click. That is the alert the click opened, or the same
	 * one if none opened.
	 */
	private static AlertDialog press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mailOpensAChooserForTheMessage() throws Exception {
		MainActivity main = open(R.id.relbtnShare);
		main.findViewById(R.id.imgbtnShareMAIL).performClick();
		// The chooser is the intent started, and the mail rides inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Technical abbreviations", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try this dictionary"));
	}

	@Test
	public void facebookSignsInAndPostsTheEditedMessage() throws Exception {
		GraphServer graph = new GraphServer();
		try {
			MainActivity main = open(R.id.relbtnShare);
			main.findViewById(R.id.imgbtnShareFB).performClick();
			// Positive on the first alert leads to the message alert, whose view is the text field
			// holding the default message.
			AlertDialog message = press(AlertDialog.BUTTON_POSITIVE);
			EditText field = (EditText) shadowOf(message).getView();
			assertTrue(field.getText().toString().startsWith("Try this dictionary"));
			field.setText("My own message");
			// The post runs behind the progress dialog, off the UI thread.
			CountDownLatch hold = holdBackgroundWork();
			// The latch is taken before the click, so the post cannot end before the progress
			// dialog is checked.
			message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			hold.countDown();
			settle();
			assertFalse(progress.isShowing());
			// The server got exactly the edited text, not the default one.
			assertEquals(List.of("My own message"), graph.posts);
			assertEquals("Post on facebook sucessfully", ShadowToast.getTextOfLatestToast());
		} finally {
			graph.stop();
		}
	}

	@Test
	public void cancelledSignInShowsLoginFailed() throws Exception {
		MainActivity main = open(R.id.relbtnShare);
		main.findViewById(R.id.imgbtnShareFB).performClick();
		// Negative on the first alert brings an alert showing the friend_loginfail message.
		AlertDialog failed = press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(main.getString(R.string.friend_loginfail), shadowOf(failed).getMessage().toString());
	}
}
