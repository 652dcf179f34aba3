/*
 * Runs the app by hand from a terminal. A JUnit run under Robolectric opens Home, then reads
 * commands from standard input and acts on whatever is shown. Each round acts on the line and then
 * settles: posted and background work runs, finished activities are popped and started ones are
 * pushed. It then prints the top screen and any showing dialog. screens is the stack of live
 * activities, and its top is the one acted on. The loop ends when the stack empties, input ends or
 * quit is read, and the servers are stopped in finally whatever happens.
 */
package com.zenrevio.hakon.technicalab;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.DictionaryServer;
import stubs.GraphServer;

/**
 * The app's start: the stand-in servers, then Home launched in Robolectric. Prints the text that
 * the screen shows, a dialog's included, then reads commands: a text on the screen taps it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Runs the single test through JUnitCore so the program can start from a plain main. Failure
	 * traces go to stderr, and the exit code is 1 on failure.
	 */
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Activities in the order opened, newest on top. act, print and root always use peek.
	 */
	private final Deque<Activity> screens = new ArrayDeque<Activity>();
	/**
	 * Toasts already printed, compared with the shadow's running count so that each new toast is
	 * printed once.
	 */
	private int toasts;

	@Test
	public void start() throws Exception {
		DictionaryServer dictionary = new DictionaryServer(
				new File(System.getProperty("dictionary.data", "stubs/dictionary.txt")));
		GraphServer graph = new GraphServer();
		try {
			screens.push(Robolectric.buildActivity(Home.class).setup().get());
			System.out.println("Commands: a text on the screen taps it; type TEXT; back; start (Home again); quit");
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			// Starts empty so the first round only settles and prints Home, before any input is
			// read.
			String line = "";
			do {
				act(line.trim());
				settle();
				print();
			} while (!screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit"));
		} finally {
			dictionary.stop();
			graph.stop();
		}
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog can return a dialog that has already closed. Only one still showing
		// counts, so commands return to the activity once it closes.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		// A showing dialog takes the commands, as it covers the activity.
		return dialog() != null ? dialog().getWindow().getDecorView() : screens.peek().getWindow().getDecorView();
	}

	private void act(String line) {
		if (line.isEmpty()) {
			return;
		} else if (line.equals("back")) {
			if (dialog() != null) {
				// back closes a dialog first, and only with none showing does it reach the
				// activity.
				dialog().cancel();
			} else {
				screens.peek().onBackPressed();
			}
		} else if (line.equals("start")) {
			// Pushes a new Home on top, while the older screens stay below it.
			screens.push(Robolectric.buildActivity(Home.class).setup().get());
		} else if (line.startsWith("type ")) {
			// type goes to the first shown EditText in tree order, and with none the line does
			// nothing. For "type hello" the field gets hello, since substring(5) drops the command
			// word and its space.
			EditText field = find(EditText.class, null);
			if (field != null) {
				field.setText(line.substring(5));
			}
		} else if (!tapLink(line)) {
			TextView view = find(TextView.class, line);
			if (view == null) {
				System.out.println("Nothing on the screen reads: " + line);
			} else {
				// A tapped label stands for the view it labels, which is looked up by id in the
				// current root.
				tap(view.getLabelFor() != View.NO_ID ? root().findViewById(view.getLabelFor()) : view);
			}
		}
	}

	private void tap(View view) {
		// Climbs from the view through its parents until one can take the tap, so tapping a row's
		// text reaches the row.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			// A child of a list is clicked as an item, so the list's item-click listener runs with
			// the position and id its adapter gives. A plain performClick on the row would not
			// reach that listener.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			} else if (v.isClickable()) {
				v.performClick();
				return;
			}
		}
	}

	/** The views shown below root, in the order of the tree. */
	private static List<View> shown(View root) {
		List<View> views = new ArrayList<View>();
		// isShown is false when the view or any ancestor is not visible, so a hidden subtree is
		// skipped whole.
		if (root.isShown()) {
			views.add(root);
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					views.addAll(shown(((ViewGroup) root).getChildAt(i)));
				}
			}
		}
		return views;
	}

	/** The links in a text view's text, each by the text that it shows. */
	private static Map<String, URLSpan> links(TextView view) {
		Map<String, URLSpan> links = new LinkedHashMap<String, URLSpan>();
		if (view.getText() instanceof Spanned) {
			Spanned spanned = (Spanned) view.getText();
			for (URLSpan link : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
				// Keyed by the linked text, so two links with the same text keep only the later
				// one. LinkedHashMap keeps the order that getSpans gave.
				links.put(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString(), link);
			}
		}
		return links;
	}

	private boolean tapLink(String text) {
		for (View view : shown(root())) {
			if (view instanceof TextView && links((TextView) view).containsKey(text)) {
				// A URLSpan's onClick starts an ACTION_VIEW intent for its URL, which settle then
				// reports.
				links((TextView) view).get(text).onClick(view);
				return true;
			}
		}
		return false;
	}

	private <T extends View> T find(Class<T> type, String text) {
		for (View view : shown(root())) {
			// With text null, the first view of the type is taken. Otherwise the view's text, with
			// runs of whitespace made single spaces, must equal the command ignoring case. The
			// cast needs type to be a TextView kind, as both callers here pass.
			if (type.isInstance(view) && (text == null || oneLine((TextView) view).equalsIgnoreCase(text))) {
				return type.cast(view);
			}
		}
		return null;
	}

	private static String oneLine(TextView view) {
		// Turns "Remove from\nFavourites" into "Remove from Favourites", so a two-line label can
		// be typed on one line.
		return view.getText().toString().replaceAll("\\s+", " ").trim();
	}

	/** Runs what the app has posted, its background work included, and opens what it started. */
	private void settle() throws InterruptedException {
		// Twenty rounds of 100 ms of looper time and 50 ms of real time give about a second of
		// each. That lets work on real background threads finish and post its results back to the
		// main looper.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Drops every finished activity from the top, so back on Home empties the stack and ends
		// the loop.
		while (!screens.isEmpty() && screens.peek().isFinishing()) {
			screens.pop();
		}
		Intent intent;
		// Each pass asks the current top, so after a push the new screen's own starts are taken
		// next. Any further starts of the screen below stay unread.
		while (!screens.isEmpty() && (intent = shadowOf(screens.peek()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) {
				try {
					// Only classes on this program's classpath can be built. An explicit component
					// naming any other class makes the run fail.
					Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					screens.push(Robolectric.buildActivity(type, intent).setup().get());
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			} else {
				// An intent with no component leaves the app. A chooser carries its real intent in
				// EXTRA_INTENT, whose type and extras are printed; for any other intent the action
				// and data are printed.
				Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("Opens another app: " + (inner != null
						? "chooser for " + inner.getType() + ", " + inner.getExtras() : intent.getAction() + " " + intent.getDataString()));
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void print() {
		if (screens.isEmpty()) {
			System.out.println("The app is closed.");
			return;
		}
		System.out.println("==== " + screens.peek().getClass().getSimpleName() + " ====");
		// Prints the screen's tree top down, then the dialog's tree, so a dialog's text follows
		// the screen's.
		print(screens.peek().getWindow().getDecorView());
		if (dialog() != null) {
			System.out.println("---- dialog ----");
			print(dialog().getWindow().getDecorView());
		}
	}

	private void print(View root) {
		for (View view : shown(root)) {
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				String shown = text.getText().toString().trim();
				if (view instanceof EditText) {
					// An empty field shows its hint, bracketed with "type:" to mark that it takes
					// text.
					System.out.println("[type: " + (shown.isEmpty() ? text.getHint() : shown) + "]");
				} else if (view instanceof CompoundButton) {
					// (*) marks a checked button and ( ) an unchecked one.
					System.out.println((((CompoundButton) view).isChecked() ? "(*) " : "( ) ") + shown);
				} else if (view instanceof Button || text.getLabelFor() != View.NO_ID) {
					System.out.println("[" + oneLine(text) + "]");
				} else if (!shown.isEmpty()) {
					System.out.println(shown);
				}
				for (Map.Entry<String, URLSpan> link : links(text).entrySet()) {
					// Each link is listed under its text with the URL it opens, so typing that
					// text taps it.
					System.out.println("  link [" + link.getKey() + "] -> " + link.getValue().getURL());
				}
			} else if (view instanceof WebView) {
				System.out.println("[web page: " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
			} else if (view instanceof ProgressBar) {
				// Any shown progress bar prints as loading, whatever its progress.
				System.out.println("[loading...]");
			}
		}
	}
}
