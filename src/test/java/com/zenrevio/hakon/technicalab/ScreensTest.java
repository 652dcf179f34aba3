/*
 * Robolectric tests of the help, about and jobs screens: their texts, links, font, web page and
 * back buttons. Each screen is opened as Home opens it, except for a second HelpActivity that is
 * built directly. Links are tapped through their URLSpan, and the view intent that results is read
 * from the application's shadow.
 */
package com.zenrevio.hakon.technicalab;

import static com.zenrevio.hakon.technicalab.HomeTest.open;
import static com.zenrevio.hakon.technicalab.HomeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTypeface;
import org.robolectric.shadow.api.Shadow;

/** Help, about and jobs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Checks that the text holds the words and that its link opens the page. */
	private static void assertTextAndLink(Activity screen, String words) {
		TextView text = screen.findViewById(R.id.textView2);
		assertTrue(text.getText().toString(), text.getText().toString().contains(words));
		// Exactly one link is allowed in the text. Its click starts an ACTION_VIEW intent through
		// the application, where the shadow records it.
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		links[0].onClick(text);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example/app", view.getDataString());
	}

	@Test
	public void helpShowsOnTheTabFromHomeAndOnItsOwn() throws Exception {
		Activity main = open(R.id.imgbtnHELP);
		settle();
		assertTextAndLink(main, "Tap the star");

		HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)).setup().get();
		TextView text = help.findViewById(R.id.textView2);
		assertTrue(text.getText().toString().contains("Tap the star"));
		// The help text must use the calibribold face, checked through the typeface's shadow.
		ShadowTypeface face = Shadow.extract(text.getTypeface());
		assertEquals("calibribold.otf", face.getFontDescription().getFamilyName());
		help.findViewById(R.id.imgbackHELP).performClick();
		// Back only asks the activity to finish, which isFinishing reports.
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutShowsItsTextAndBackClosesIt() throws Exception {
		Activity about = open(R.id.relbtnAboutus);
		assertTextAndLink(about, "offline dictionary of technical abbreviations");
		about.findViewById(R.id.imgbackABOUTUS).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void jobsLoadsItsPageWithProgressAndBackClosesIt() throws Exception {
		Activity jobs = open(R.id.relbtnJob);
		WebView web = jobs.findViewById(R.id.webView1);
		View progress = jobs.findViewById(R.id.progressBar1);
		assertEquals("http://jobs.example/main/en", shadowOf(web).getLastLoadedUrl());
		// The bar is hidden until the page starts, shown while it loads and hidden again when it
		// ends. The client's callbacks are called by hand because no page really loads.
		assertEquals(View.GONE, progress.getVisibility());
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://jobs.example/main/en", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(web, "http://jobs.example/main/en");
		assertEquals(View.GONE, progress.getVisibility());
		// The jobs screen's back button has the id imgbackSHARE.
		jobs.findViewById(R.id.imgbackSHARE).performClick();
		assertTrue(jobs.isFinishing());
	}
}
