/*
 * Robolectric tests of Home and of the dictionary update, plus helpers the other test classes
 * share. Home checks the server at start behind a progress dialog, then asks through an alert
 * whether to update. The tests start a local DictionaryServer on a temp file, answer the alert,
 * and read the database and the stored time stamp. Background work runs on AsyncTask's real
 * threads, so settle alternates real sleeps with looper time. holdBackgroundWork blocks the serial
 * executor so a test can look at the screen while work is still pending.
 */
package com.zenrevio.hakon.technicalab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zenrevio.http.ServerUtilites;
import com.zenrevio.model.Dictionary;
import com.zenrevio.offshore.database.DbHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubs.DictionaryServer;

/** The home menu, and the update of the dictionary from its server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Lets the update check or the download end, and its onPostExecute run. */
	static void settle() throws InterruptedException {
		// Twenty rounds of a 50 ms sleep and 100 ms of main looper time give about a second of
		// each. That leaves time for the background thread, then runs what it posted.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Holds the app's background work until the latch that it returns counts down. */
	static CountDownLatch holdBackgroundWork() {
		CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so tasks queued after this one wait until the
		// latch counts down. Callers must count it down, or later work never runs.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	static Home startHome() throws InterruptedException {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Home's update check runs at start, and settling lets it end before the caller looks.
		settle();
		return home;
	}

	/** The screen that Home's button opens, as Home opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(int homeButton) throws Exception {
		Home home = startHome();
		home.findViewById(homeButton).performClick();
		// Robolectric only records the intent Home started, so it is built into an activity here.
		// Its extras, such as the tab id, go with it.
		Intent intent = shadowOf(home).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog updateAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Only a showing alert counts, since the latest one may already be closed.
		return alert != null && alert.isShowing() ? alert : null;
	}

	private static String storedTimeStamp() {
		// The file and key names are used exactly as the app spells them. null means no update has
		// been stored.
		return RuntimeEnvironment.getApplication().getSharedPreferences("lastupated", Context.MODE_PRIVATE)
				.getString("lastupdated", null);
	}

	private static List<String> entries(List<Dictionary> list) {
		List<String> names = new ArrayList<String>();
		for (Dictionary d : list) {
			// One string per entry, as abbreviation=detail/favourite. The detail is trimmed so
			// surrounding whitespace is ignored.
			names.add(d.getAbbrivation() + "=" + d.getDetal().trim() + "/" + d.getFavorite());
		}
		return names;
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Home home = startHome();
		// With nothing to update, the menu rev is visible after the check.
		assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
		int[] buttons = { R.id.relbtnDictionary, R.id.relbtnJob, R.id.relbtnAboutus, R.id.relbtnShare, R.id.imgbtnHELP };
		Class<?>[] screens = { MainActivity.class, JobsActivity.class, AboutActivity.class, MainActivity.class, MainActivity.class };
		String[] tabs = { null, null, null, "share", "help" };
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(home.findViewById(buttons[i]).performClick());
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			// Only share and help carry an id extra, naming their tab.
			assertEquals(tabs[i], opened.getStringExtra("id"));
		}
		// The rows are sized by the screen: 80 of 800 reference pixels.
		int height = home.getWindowManager().getDefaultDisplay().getHeight();
		// A display 1280 pixels high gives rows 128 wide.
		assertEquals(height * 80 / 800, home.findViewById(R.id.relbtnDictionary).getLayoutParams().width);
	}

	@Test
	public void updateReplacesEntriesButFavouritesAndAsksNoMore() throws Exception {
		DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
		// OLD and FAV are stored, and the second of them, FAV, is made a favourite.
		new ServerUtilites(RuntimeEnvironment.getApplication()).updateData(new String[] { "", "OLD,before", "FAV,before" });
		Dictionary fav = db.getAllAbbrivations().get(1);
		fav.setFavorite("1");
		db.AddtoFav(fav);

		File data = File.createTempFile("dictionary", ".txt");
		// The served file includes a line with no comma and a meaning that itself holds a comma.
		// The expected list below drops the first and keeps everything after the first comma of
		// the second.
		Files.write(data.toPath(), "FAV,before\nGPU,Graphics Processing Unit\nno meaning here\nC++,A language, object-oriented\n".getBytes());
		DictionaryServer server = new DictionaryServer(data);
		try {
			Home home = startHome();
			// While the alert is up, the menu is hidden.
			assertEquals(View.INVISIBLE, home.findViewById(R.id.rev).getVisibility());
			updateAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the click's posted work, while the download itself goes on a background thread.
			shadowOf(Looper.getMainLooper()).idle();
			// Applied off the UI thread: the entries change while the main looper waits.
			List<String> expected = List.of("FAV=before/1", "GPU=Graphics Processing Unit/0", "C++=A language, object-oriented/0");
			// Polls up to 100 times at 50 ms, about five seconds, before the assert below reports
			// any difference.
			for (int i = 0; i < 100 && !entries(db.getAllAbbrivations()).equals(expected); i++) {
				Thread.sleep(50);
			}
			assertEquals(expected, entries(db.getAllAbbrivations()));
			settle();

			assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
			// The stored stamp is the served file's modification time. A second start with the
			// same file therefore finds nothing new and shows no alert.
			assertEquals(String.valueOf(data.lastModified()), storedTimeStamp());

			startHome();
			assertEquals(null, updateAlert());
		} finally {
			server.stop();
		}
	}

	@Test
	public void cancelStoresNothingAndAsksAgain() throws Exception {
		File data = File.createTempFile("dictionary", ".txt");
		Files.write(data.toPath(), "GPU,Graphics Processing Unit\n".getBytes());
		DictionaryServer server = new DictionaryServer(data);
		try {
			Home home = startHome();
			// The negative button stores no stamp and no entries, so the next start asks again.
			updateAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			settle();
			assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
			assertEquals(null, storedTimeStamp());
			assertTrue(new DbHandler(home).getAllAbbrivations().isEmpty());

			home = startHome();
			// Cancelling the alert, as the back key does, also shows the menu.
			updateAlert().cancel();
			settle();
			assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedDownloadKeepsTheEntries() throws Exception {
		DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
		new ServerUtilites(RuntimeEnvironment.getApplication()).updateData(new String[] { "", "OLD,before" });
		File data = File.createTempFile("dictionary", ".txt");
		DictionaryServer server = new DictionaryServer(data);
		try {
			startHome();
			// The file is deleted after the check has seen it, so the download fails and the old
			// entries must stay.
			data.delete();
			updateAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals(List.of("OLD=before/0"), entries(db.getAllAbbrivations()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void homeClosedDuringItsCheckShowsNoDialog() throws Exception {
		DictionaryServer server = new DictionaryServer(File.createTempFile("dictionary", ".txt"));
		try {
			CountDownLatch hold = holdBackgroundWork();
			// With the executor held the check cannot finish, so the progress dialog is the latest
			// dialog when it is read next.
			ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
			Dialog progress = ShadowDialog.getLatestDialog();
			// Home is destroyed before the check ends. Once the check is released, it must neither
			// leave the progress dialog showing nor open an alert.
			home.pause().stop().destroy();
			hold.countDown();
			settle();
			assertFalse(progress.isShowing());
			assertEquals(null, updateAlert());
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedCheckOrOfflineShowsTheMenuWithNoAlert() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("lastupated", Context.MODE_PRIVATE).edit()
				.putString("lastupdated", "1").commit();
		// With a stamp of 1 stored and no DictionaryServer started here, the check fails, and the
		// menu shows anyway.
		Home home = startHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
		assertEquals(null, updateAlert());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline is set through the connectivity shadow. isConnectingToInternet then reports
		// false, and the menu is still shown.
		shadowOf(connectivity).setDefaultNetworkActive(false);
		home = Robolectric.buildActivity(Home.class).setup().get();
		assertFalse(home.isConnectingToInternet());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
	}
}
