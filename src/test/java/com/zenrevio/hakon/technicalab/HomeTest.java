package com.zenrevio.hakon.technicalab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.DictionaryServer;

/** Job 1, the home menu, and job 2, the update of the dictionary from its server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Lets the update check or the download end, and its onPostExecute run. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static Home startHome() throws InterruptedException {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		settle();
		return home;
	}

	/** The screen that Home's button opens, as Home opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(int homeButton) throws Exception {
		Home home = startHome();
		home.findViewById(homeButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static AlertDialog updateAlert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert != null && alert.isShowing() ? alert : null;
	}

	private static String storedTimeStamp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lastupated", Context.MODE_PRIVATE)
				.getString("lastupdated", null);
	}

	private static List<String> entries(List<Dictionary> list) {
		List<String> names = new ArrayList<String>();
		for (Dictionary d : list) {
			names.add(d.getAbbrivation() + "=" + d.getDetal().trim() + "/" + d.getFavorite());
		}
		return names;
	}

	@Test
	public void buttonsOpenTheirScreens() throws Exception {
		Home home = startHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
		int[] buttons = { R.id.relbtnDictionary, R.id.relbtnJob, R.id.relbtnAboutus, R.id.relbtnShare, R.id.imgbtnHELP };
		Class<?>[] screens = { MainActivity.class, JobsActivity.class, AboutActivity.class, MainActivity.class, MainActivity.class };
		String[] tabs = { null, null, null, "share", "help" };
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(home.findViewById(buttons[i]).performClick());
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(tabs[i], opened.getStringExtra("id"));
		}
		// The rows are sized by the screen: 80 of 800 reference pixels.
		int height = home.getWindowManager().getDefaultDisplay().getHeight();
		assertEquals(height * 80 / 800, home.findViewById(R.id.relbtnDictionary).getLayoutParams().width);
	}

	@Test
	public void updateReplacesEntriesButFavouritesAndAsksNoMore() throws Exception {
		DbHandler db = new DbHandler(RuntimeEnvironment.getApplication());
		new ServerUtilites(RuntimeEnvironment.getApplication()).updateData(new String[] { "", "OLD,before", "FAV,before" });
		Dictionary fav = db.getAllAbbrivations().get(1);
		fav.setFavorite("1");
		db.AddtoFav(fav);

		File data = File.createTempFile("dictionary", ".txt");
		Files.write(data.toPath(), "GPU,Graphics Processing Unit\nno meaning here\nC++,A programming language\n".getBytes());
		DictionaryServer server = new DictionaryServer(data);
		try {
			Home home = startHome();
			assertEquals(View.INVISIBLE, home.findViewById(R.id.rev).getVisibility());
			updateAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();

			assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
			assertEquals(List.of("FAV=before/1", "GPU=Graphics Processing Unit/0", "C++=A programming language/0"),
					entries(db.getAllAbbrivations()));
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
			updateAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			settle();
			assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
			assertEquals(null, storedTimeStamp());
			assertTrue(new DbHandler(home).getAllAbbrivations().isEmpty());

			startHome();
			assertTrue(updateAlert() != null);
		} finally {
			server.stop();
		}
	}

	@Test
	public void failedCheckOrOfflineShowsTheMenuWithNoAlert() throws Exception {
		Home home = startHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
		assertEquals(null, updateAlert());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setDefaultNetworkActive(false);
		home = Robolectric.buildActivity(Home.class).setup().get();
		assertFalse(home.isConnectingToInternet());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rev).getVisibility());
	}
}
