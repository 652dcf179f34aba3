/*
 * Runs the start screen. It sizes four rows of tile buttons from the screen height against a 480
 * by 800 reference, wires the tiles to the dictionary, share, help, jobs and about screens, and
 * loads a banner ad. When a network is connected it hides rel and starts an UpdateRunner in check
 * mode. If the server value differs from the one stored under "lastupdated", showAlert offers an
 * update, and its Update button starts a second UpdateRunner that downloads and applies the rows
 * and then stores the first row. rel stays hidden until the check, the prompt or the update ends.
 */
package com.zenrevio.hakon.technicalab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenrevio.http.ServerUtilites;
import com.zenrevio.utils.ViewUtils;

public class Home extends Activity {

	ImageView imglogo, imgbtnHelp;
	ServerUtilites server;

	/**
	 * Screen size in pixels, and the reference design size that the scaled sizes below are
	 * computed against.
	 */
	int screenWidthK, screenHeightK, refWidthK = 480, refHeightK = 800;
	RelativeLayout relbtnDic, relbtnShare, relbtnJobs, relbtnAbt, rel, r1, r2,
			r3, r4;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.home_offknew);

		Display display = getWindowManager().getDefaultDisplay();

		screenWidthK = display.getWidth();
		screenHeightK = display.getHeight();

		imglogo = (ImageView) findViewById(R.id.imglogo);
		imgbtnHelp = (ImageView) findViewById(R.id.imgbtnHELP);

		r1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		r2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		r3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relbtnDic = (RelativeLayout) findViewById(R.id.relbtnDictionary);
		r4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relbtnShare = (RelativeLayout) findViewById(R.id.relbtnShare);

		Typeface tf = Typeface.createFromAsset(getAssets(),
				"calibri_regular.otf");

		ViewUtils.changeFonts((ViewGroup) getWindow().getDecorView()
				.findViewById(android.R.id.content), tf);

		relbtnAbt = (RelativeLayout) findViewById(R.id.relbtnAboutus);
		relbtnJobs = (RelativeLayout) findViewById(R.id.relbtnJob);

		// Tile side and margin scale with height only. On a 1280 pixel tall screen relx =
		// 1280*80/800 = 128 and relmar = 1280*16/800 = 25, because integer division drops the .6.
		int relx = screenHeightK * 80 / refHeightK;
		int relmar = screenHeightK * 16 / refHeightK;
		// setUpRelK3 reads r1 to r4 and the four tile fields, so it must run after each of their
		// findViewById calls above.
		setUpRelK3(relx);
		setRelMarginK3(r1, relmar);
		setRelMarginK3(r2, relmar);
		setRelMarginK3(r3, relmar);
		setRelMarginK3(r4, relmar);

		rel = (RelativeLayout) findViewById(R.id.rev);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) imgbtnHelp
				.getLayoutParams();

		// The help image gets the same scaled gap on its left and bottom edges.
		relativeParams.setMargins(relmar, 0, 0, relmar); // left, top, right, bottom

		imgbtnHelp.setLayoutParams(relativeParams);

		relbtnDic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, MainActivity.class));
			}
		});

		relbtnJobs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, JobsActivity.class));
			}
		});

		relbtnAbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, AboutActivity.class));
			}
		});

		relbtnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MainActivity reads this extra: help opens its help tab, any other value opens
				// its share tab, and no extra opens the dictionary.
				startActivity(new Intent(Home.this, MainActivity.class)
						.putExtra("id", "share"));

			}
		});

		imgbtnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, MainActivity.class)
						.putExtra("id", "help"));

			}
		});
		server = new ServerUtilites(this);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll lifts the StrictMode thread checks, including those on network access from
			// the UI thread, on API levels above Gingerbread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		if (isConnectingToInternet()) {
			rel.setVisibility(View.INVISIBLE);

			// Any non-null status selects check mode, and "1" is passed to getDataFromURL
			// unchanged.
			new UpdateRunner("1").execute();
		} else {
			rel.setVisibility(View.VISIBLE);

		}

		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
	}

	private AdView mAdView;
	/** The last check or update started, so that it ends with this screen. */
	UpdateRunner runner;

	/**
	 * One task class serves two runs. A non-null status only fetches the server value and compares
	 * it. Null fetches, applies the rows in the background and stores the first row as the new
	 * value.
	 */
	class UpdateRunner extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String status = null;

		UpdateRunner(String status) {
			this.status = status;
		}

		/**
		 * Runs on the UI thread when execute is called, so runner and pd are set before any
		 * background work starts. The user cannot dismiss this dialog.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			runner = this;
			pd = new ProgressDialog(Home.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.show();
		}

		protected String doInBackground(String... args) {

			// The result is read afterwards from server.res, and both branches of onPostExecute
			// depend on it.
			server.getDataFromURL(status);

			// The download is applied here, off the UI thread; a failed one changes nothing.
			if (status == null && !server.res.isEmpty()) {
				publishProgress("Updating...");
				// ROWCONST splits the response into the rows that updateData receives.
				server.updateData(server.res.split(ServerUtilites.ROWCONST));
			}

			return null;
		}

		/**
		 * Receives the publishProgress call above on the UI thread and changes the dialog text
		 * while rows are applied.
		 */
		protected void onProgressUpdate(String... message) {
			pd.setMessage(message[0]);
		}

		protected void onPostExecute(String args) {

			if (status != null) {

				SharedPreferences s = getSharedPreferences("lastupated",
						MODE_PRIVATE);

				String lstupdate = s.getString("lastupdated", "");

				Log.i("last time before", s.getString("lastupdated", ""));
				Log.i("last time sever time", server.res);

				Log.i("last time aftersvaed",
						s.getString("lastupdated", ""));

				// Both sides are trimmed. On first run the stored default is empty, so any
				// non-blank server value triggers the update prompt. A failed check is blank and
				// prompts nothing.
				if (!server.res.trim().isEmpty() && !lstupdate.trim().equals(server.res.trim())) {

					// rel stays hidden while the prompt is open. Its buttons, or the update run
					// they start, show it again.
					showAlert(server.res);

				} else {
					rel.setVisibility(View.VISIBLE);

				}

			} else {

				// Splitting an empty response still yields one element, the empty string, so index
				// 0 always exists here.
				String splitdata[] = server.res.split(ServerUtilites.ROWCONST);

				SharedPreferences s = getSharedPreferences("lastupated",
						MODE_PRIVATE);

				Log.i("last time before", s.getString("lastupdated", ""));

				Log.i("last time sever time", splitdata[0]);

				// Stored only after updateData returns, so the next check compares against the
				// applied data. A failed download stores an empty one, and the next check prompts
				// again. commit writes synchronously.
				s.edit().putString("lastupdated", splitdata[0]).commit();
				Log.i("last time aftersvaed",
						s.getString("lastupdated", ""));

				rel.setVisibility(View.VISIBLE);

			}

			// Dismissed last, after rel and the stored value are settled.
			pd.dismiss();

		}

	}

	/**
	 * Applies the rows already held in server.res in the background under its own dialog, then
	 * shows rel. It neither fetches nor stores a value.
	 */
	class DatabaseRunner extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Home.this);
			pd.setMessage("Updating...");
			pd.setCancelable(false);

			pd.show();
		}

		protected String doInBackground(String... args) {

			String splitdata[] = server.res.split(ServerUtilites.ROWCONST);

			server.updateData(splitdata);

			return null;
		}

		protected void onPostExecute(String args) {
			pd.dismiss();
			rel.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Scales a design size from the 480 by 800 reference to this screen. For example, on a screen
	 * 720 pixels wide, imgW 100 becomes 720*100/480 = 150.
	 */
	public void setImgWidthHeight_K3(ImageView Img, int imgW, int imgH) {
		int w = screenWidthK * imgW / refWidthK;
		int h = screenHeightK * imgH / refHeightK;
		Img.getLayoutParams().width = w;
		Img.getLayoutParams().height = h;

	}

	/**
	 * Sets the height of each of the four rows and the width of each of the four tiles to the same
	 * value x.
	 */
	public void setUpRelK3(int x) {
		r1.getLayoutParams().height = x;
		r2.getLayoutParams().height = x;
		r3.getLayoutParams().height = x;
		r4.getLayoutParams().height = x;

		relbtnDic.getLayoutParams().width = x;
		relbtnAbt.getLayoutParams().width = x;
		relbtnJobs.getLayoutParams().width = x;
		relbtnShare.getLayoutParams().width = x;

	}

	/**
	 * Replaces all four margins, so any left, right or bottom margin from the layout file is set
	 * to zero.
	 */
	public void setRelMarginK3(RelativeLayout rel, int mar) {
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rel.getLayoutParams();

		relativeParams.setMargins(0, mar, 0, 0); // left, top, right, bottom

		rel.setLayoutParams(relativeParams);
	}

	/**
	 * Update starts a fetch-and-apply run. Cancel, Back or a tap outside store no timestamp, so the
	 * prompt appears again on the next check.
	 */
	public void showAlert(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"New abbreviations are available. Please update your app to the newest version")
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								new UpdateRunner(null).execute();

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								rel.setVisibility(View.VISIBLE);

							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						rel.setVisibility(View.VISIBLE);
					}
				});
		builder.create().show();
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the service or
	 * its list is missing or when nothing is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}

		}
		return false;
	}

	@Override
	protected void onPause() {
		// The banner is paused before, and resumed after, the activity's own lifecycle step.
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		// A check or update still running ends with this screen, and its dialog closes with it.
		if (runner != null) {
			// cancel(false) lets a running background step finish but skips onPostExecute, so the
			// stored value and rel are left unchanged.
			runner.cancel(false);
			runner.pd.dismiss();
		}
		super.onDestroy();
	}
}
