/*
 * Robolectric tests of MainActivity's dictionary screens. They cover the list and its search, an
 * entry's page and its favourite star, the favourites list, recreation after rotation and the
 * tabs. Before each test, three entries are put in the database through ServerUtilites.updateData.
 * Screens are opened through Home's buttons by HomeTest.open, then settled so background loads
 * show. The helpers read a list's rows from its adapter and drive fields and rows as a user would.
 */
package com.zenrevio.hakon.technicalab;

import static com.zenrevio.hakon.technicalab.HomeTest.open;
import static com.zenrevio.hakon.technicalab.HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenrevio.fragment.DictionaryFragment;
import com.zenrevio.fragment.FavouriteFragment;
import com.zenrevio.fragment.HelpFragment;
import com.zenrevio.fragment.ShareFragment;
import com.zenrevio.http.ServerUtilites;
import com.zenrevio.model.Dictionary;
import com.zenrevio.offshore.database.DbHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The dictionary, an entry and its favourite, the favourites, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

	/**
	 * Read by the tests to check the stored favourites, apart from what the screens show.
	 */
	private DbHandler db;

	@Before
	public void putEntries() {
		db = new DbHandler(RuntimeEnvironment.getApplication());
		// As an update from the server puts them in: the time stamp first, then the entries.
		new ServerUtilites(RuntimeEnvironment.getApplication()).updateData(new String[] { "", "API,Application Programming Interface",
				"CPU,Central Processing Unit", "GPU,Graphics Processing Unit" });
	}

	/**
	 * Reads the adapter rather than the row views, so rows count even when not laid out. Every
	 * item must be a Dictionary.
	 */
	private static List<String> rows(MainActivity main, int list) {
		ListView view = main.findViewById(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			rows.add(((Dictionary) view.getAdapter().getItem(i)).getAbbrivation());
		}
		return rows;
	}

	private static void type(MainActivity main, int field, String text) throws InterruptedException {
		((EditText) main.findViewById(field)).setText(text);
		// The search filters on the adapter's worker thread, so the rows change only after
		// settling.
		settle();
	}

	private static void tapRow(MainActivity main, int list, int position) throws InterruptedException {
		ListView view = main.findViewById(list);
		// The list itself is passed as the clicked view, and the position is passed as the id.
		view.performItemClick(view, position, position);
		settle();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static int star(MainActivity main) {
		// Compares drawables by the resource they were made from. The star comes from favou before
		// a toggle and from fav after it.
		return shadowOf(((ImageView) main.findViewById(R.id.imgbtnSTAR)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsAllEntriesAndFiltersByAbbreviation() throws Exception {
		MainActivity main = open(R.id.relbtnDictionary);
		settle();
		// Rows keep the order the update put them in.
		assertEquals(List.of("API", "CPU", "GPU"), rows(main, R.id.list_Abbreviation));
		// pU matches cpu and gpu without regard to case, and the empty text after it restores all
		// three.
		type(main, R.id.edABBRE, "pU");
		assertEquals(List.of("CPU", "GPU"), rows(main, R.id.list_Abbreviation));
		type(main, R.id.edABBRE, "");
		assertEquals(List.of("API", "CPU", "GPU"), rows(main, R.id.list_Abbreviation));
	}

	@Test
	public void entryShowsAndTogglesItsFavouriteAndBackKeepsTheQuery() throws Exception {
		MainActivity main = open(R.id.relbtnDictionary);
		type(main, R.id.edABBRE, "gp");
		tapRow(main, R.id.list_Abbreviation, 0);
		// The entry page's title names the list it came from: ABBREVIATIONS here, FAVORITE when
		// opened from the favourites.
		assertEquals("ABBREVIATIONS", text(main, R.id.textView1));
		assertEquals("GPU", text(main, R.id.txtAbbreNAME));
		assertEquals("Graphics Processing Unit", text(main, R.id.txtAbbreText));
		assertEquals(R.drawable.favou, star(main));

		main.findViewById(R.id.imgbtnSTAR).performClick();
		// Label and star flip on the click itself, and GPU is in the database as a favourite
		// without any settling.
		assertEquals("Remove from\nFavourites", text(main, R.id.textView3));
		assertEquals(R.drawable.fav, star(main));
		assertEquals("GPU", db.getAllAbbrivationsFav().get(0).getAbbrivation());

		main.findViewById(R.id.imgbackABBRE_DETAIL).performClick();
		settle();
		// Back from the entry keeps the typed query and its filtered rows.
		assertEquals("gp", text(main, R.id.edABBRE));
		assertEquals(List.of("GPU"), rows(main, R.id.list_Abbreviation));

		tapRow(main, R.id.list_Abbreviation, 0);
		assertEquals("Remove from\nFavourites", text(main, R.id.textView3));
		main.findViewById(R.id.imgbtnSTAR).performClick();
		assertEquals("Add to\nFavourites", text(main, R.id.textView3));
		// The second tap on the star removes the favourite from the database.
		assertTrue(db.getAllAbbrivationsFav().isEmpty());

		main.onBackPressed();
		settle();
		// The device back key returns to the same filtered list as the page's own back button.
		assertEquals(List.of("GPU"), rows(main, R.id.list_Abbreviation));
	}

	@Test
	public void favouritesListOnlyFavouritesAndDropOneRemoved() throws Exception {
		// API is kept out, so only CPU and GPU become favourites, marked with "1" and added
		// through AddtoFav.
		for (Dictionary d : db.getAllAbbrivations()) {
			if (!d.getAbbrivation().equals("API")) {
				d.setFavorite("1");
				db.AddtoFav(d);
			}
		}
		MainActivity main = open(R.id.relbtnDictionary);
		main.findViewById(R.id.tabFav).performClick();
		settle();
		assertEquals(List.of("CPU", "GPU"), rows(main, R.id.list_Favorites));

		type(main, R.id.edFAVOR, "c");
		tapRow(main, R.id.list_Favorites, 0);
		assertEquals("FAVORITE", text(main, R.id.textView1));
		assertEquals("CPU", text(main, R.id.txtAbbreNAME));
		main.findViewById(R.id.imgbtnSTAR).performClick();

		main.findViewById(R.id.imgbackABBRE_DETAIL).performClick();
		settle();
		// The query c still holds after back, and CPU has just been removed, so the list stays
		// empty until the field is cleared.
		assertEquals(List.of(), rows(main, R.id.list_Favorites));
		type(main, R.id.edFAVOR, "");
		assertEquals(List.of("GPU"), rows(main, R.id.list_Favorites));
	}

	@Test
	public void listsAndEntriesAreMadeAgainAfterARotation() throws Exception {
		// The first entry is API. It is made a favourite so it heads both lists.
		Dictionary api = db.getAllAbbrivations().get(0);
		api.setFavorite("1");
		db.AddtoFav(api);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		int[] lists = { R.id.list_Abbreviation, R.id.list_Favorites };
		for (int list : lists) {
			// Each list is checked across two recreations: one before opening the entry, and one
			// while the entry is shown, after which the list is read again. The first pass uses
			// the dictionary tab, and the tabFav click at its end moves the second pass to
			// favourites.
			controller.recreate();
			settle();
			tapRow(controller.get(), list, 0);
			assertEquals("API", text(controller.get(), R.id.txtAbbreNAME));
			controller.recreate();
			settle();
			assertEquals("API", rows(controller.get(), list).get(0));
			controller.get().findViewById(R.id.tabFav).performClick();
			settle();
		}
	}

	@Test
	public void tabsShowTheirScreens() throws Exception {
		MainActivity main = open(R.id.relbtnDictionary);
		int[] tabs = { R.id.tabFav, R.id.tabHelp, R.id.tabShare, R.id.tabdictionary };
		Class<?>[] screens = { FavouriteFragment.class, HelpFragment.class, ShareFragment.class, DictionaryFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			settle();
			// Each tab puts its fragment in container, read back through the framework fragment
			// manager.
			assertEquals(screens[i], main.getFragmentManager().findFragmentById(R.id.container).getClass());
		}

		// Home's share and help buttons open the same screen on that tab, with its radio button
		// checked.
		main = open(R.id.relbtnShare);
		assertEquals(ShareFragment.class, main.getFragmentManager().findFragmentById(R.id.container).getClass());
		assertEquals(R.id.tabShare, ((RadioGroup) main.findViewById(R.id.tab)).getCheckedRadioButtonId());
		main = open(R.id.imgbtnHELP);
		assertEquals(HelpFragment.class, main.getFragmentManager().findFragmentById(R.id.container).getClass());
		assertEquals(R.id.tabHelp, ((RadioGroup) main.findViewById(R.id.tab)).getCheckedRadioButtonId());
	}
}
