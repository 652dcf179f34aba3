/*
 * Offers two ways to share the app: an email intent with a fixed subject and body, and a post on
 * the user's Facebook feed. The Facebook path is a chain of callbacks: authorize shows the login,
 * its onComplete hands the access token to onClickFbshare, that dialog lets the user edit a
 * prefilled message, and its Share button posts the text through FBShare on an AsyncTask behind a
 * progress dialog. A login error, a cancel or an exception thrown by authorize each ends in
 * showMessage with the same login-failure string. getMyInfo and postToWall use the same facebook
 * object for a profile request and a feed dialog.
 */
package com.zenrevio.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.zenrevio.facebook.share.FBShare;
import com.zenrevio.hakon.technicalab.R;
import com.zenrevio.utils.Utils;
import com.zenrevio.utils.ViewUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class ShareFragment extends Fragment {

    /**
     * Read when each fragment builds its facebook object and again for every Share call.
     */
    public static String appID = "YOUR_FACEBOOK_APP_ID";
    public static String KEY_RESULT = "none";
    ImageView mailshare, facebookshare;
    FBShare fbs;
    /**
     * Built from appID at construction; this one object carries the session through authorize,
     * getMyInfo and postToWall.
     */
    Facebook facebook = new Facebook(appID);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.share_offk, container, false);
        // One FBShare per view, used by the posting task in onClickFbshare.
        fbs = new FBShare();
        ImageView back = (ImageView) view.findViewById(R.id.imgbackSHARE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });

        mailshare = (ImageView) view.findViewById(R.id.imgbtnShareMAIL);
        facebookshare = (ImageView) view.findViewById(R.id.imgbtnShareFB);

        mailshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                // EXTRA_EMAIL takes an array of recipient addresses, here a single one.
                i.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"some@email.address"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Technical abbreviations");
                i.putExtra(
                        Intent.EXTRA_TEXT,
                        "Try this dictionary for technical abbreviations.\n\n\nAndroid download: [http://goo.gl/zoEpFF]\n\n\nIOS download: [http://goo.gl/XRrs6u]\n\n\n\nFor more information: http://apps.example/app");
                // createChooser with an empty title lets the user pick the mail app.
                startActivity(Intent.createChooser(i, ""));
            }
        });

        facebookshare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try {

                    // The login result arrives in the listener below; only onComplete goes on to
                    // the post dialog.
                    facebook.authorize(getActivity(),
                            new String[]{"read_stream,publish_stream,offline_access,friends_about_me,friends_birthday,friends_location,friends_website"},
                            -1, new Facebook.DialogListener() {

                                @Override
                                public void onComplete(Bundle values) {
                                    // Stores the token in the static Facebook.access_token as well
                                    // as passing it on.
                                    Facebook.access_token = facebook
                                            .getAccessToken();

                                    onClickFbshare(facebook.getAccessToken());

                                }

                                @Override
                                public void onFacebookError(FacebookError error) {
                                    error.printStackTrace();
                                    showMessage(
                                            "",
                                            getString(R.string.friend_loginfail));
                                }

                                @Override
                                public void onError(DialogError e) {
                                    e.printStackTrace();
                                    showMessage(
                                            "",
                                            getString(R.string.friend_loginfail));
                                }

                                @Override
                                public void onCancel() {
                                    showMessage(
                                            "",
                                            getString(R.string.friend_loginfail));
                                }

                            });

                } catch (Exception e) {
                    // Covers anything authorize throws before a listener runs, with the same
                    // login-failure message.
                    e.printStackTrace();
                    showMessage("", getString(R.string.friend_loginfail));
                }
            }
        });

        /*
         * Set current font of views
         */
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                "calibri_regular.otf");

        ViewUtils.changeFonts((ViewGroup) view, tf);

        Utils.printHashKey(getActivity());
        return view;
    }

    /**
     * A plain alert whose single OK button only dismisses it; it is built on getActivity(), so the
     * fragment must be attached.
     */
    public void showMessage(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Created at construction, so it posts to the looper of the thread that built the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Shared between getMyInfo, which shows it, and MineRequestListener, which reaches it through
     * mHandler.
     */
    ProgressDialog mSpinner;

    /*
     * Get User's Details
     */
    public void getMyInfo() {
        try {

            // Not cancelable, so the user cannot dismiss it while the request runs.
            mSpinner = new ProgressDialog(getActivity());
            mSpinner.setCancelable(false);
            mSpinner.setMessage("Loading...");
            mSpinner.show();

            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);

            Bundle bundle = new Bundle();
            // Asks the Graph API for these profile fields of the signed-in user.
            bundle.putString("fields",
                    "name,id,picture,gender,email,first_name,last_name");

            // The reply goes to MineRequestListener, whose onComplete passes its dialog work to
            // mHandler.
            mAsyncRunner.request("me", bundle, new MineRequestListener());
        } catch (Exception e) {

        }
    }

    /*
     * Post to Wall
     */
    public void postToWall() {
        // Opens the SDK's "friends" dialog with the facebook session; each outcome shows a toast.
        facebook.dialog(getActivity(), "friends",
                new Facebook.DialogListener() {

                    @Override
                    public void onFacebookError(FacebookError e) {

                        // Errors from the SDK and from the dialog show the same toast text.
                        Toast.makeText(getActivity(),
                                "Facebook post error", 1000).show();

                    }

                    @Override
                    public void onError(DialogError e) {

                        Toast.makeText(getActivity(),
                                "Facebook post error", 1000).show();

                    }

                    @Override
                    public void onComplete(Bundle values) {

                        Toast.makeText(getActivity(), "" +

                                        "Facebook post successfully",

                                1000).show();
                    }

                    @Override
                    public void onCancel() {

                        Toast.makeText(getActivity(), "Facebook post cancel",
                                1000).show();
                    }
                });
    }

    /*
     * MineRequestListener Class
     */
    public class MineRequestListener implements
            AsyncFacebookRunner.RequestListener {

        public void onComplete(final String response, final Object state) {
            // Runs the dialog work on mHandler's thread instead of the thread of this callback.
            mHandler.post(new Runnable() {
                public void run() {
                    // Changes the spinner's message by dismissing it, updating it and showing it
                    // again.
                    mSpinner.dismiss();
                    mSpinner.setMessage("Loading ...");
                    mSpinner.show();

                }
            });
        }

        @Override
        public void onIOException(IOException e, Object state) {
        }

        @Override
        public void onFileNotFoundException(FileNotFoundException e,
                                            Object state) {
        }

        @Override
        public void onMalformedURLException(MalformedURLException e,
                                            Object state) {
        }

        @Override
        public void onFacebookError(FacebookError e, Object state) {

        }
    }

    /**
     * This method to open popup to post on facebook
     *
     * @param access_token
     */

    @SuppressWarnings("resource")
    public void onClickFbshare(final String access_token) {
        // Built on the activity, so this method needs the fragment to be attached.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Facebook");
        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());
        // Prefilled, editable text; whatever the box holds when Share is pressed is what gets
        // posted.
        String msg = "Try this dictionary for technical abbreviations.\n\n\nAndroid download: [http://goo.gl/zoEpFF]\n\n\nIOS download: [http://goo.gl/pq9pYl]\n\n\n\nFor more information: http://apps.example/app";
        input.setText(msg);
        alert.setView(input);

        alert.setPositiveButton("Share",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Read after dismiss; the EditText still holds its text, so the edited
                        // message is the one posted.
                        String value = input.getText().toString();
                        final ProgressDialog pd = new ProgressDialog(
                                ShareFragment.this.getActivity());
                        pd.setMessage("Please wait while posting on facebook...");
                        // setCancelable still takes effect after show, so back cannot close the
                        // dialog while posting.
                        pd.show();
                        pd.setCancelable(false);
                        // Logs whether the facebook session is valid; the post itself uses
                        // access_token, not this check.
                        Log.d("FB Sessions", "" + facebook.isSessionValid());

                        // The post runs off the UI thread, and its answer comes back to it.
                        new AsyncTask<String, Void, String>() {
                            // Runs the blocking network call in FBShare; message[0] is the value
                            // passed to execute.
                            protected String doInBackground(String... message) {
                                try {
                                    // A false result (no "id" in the response) shows no
                                    // message. Success and an I/O error show a toast.
                                    if (fbs.Share(access_token, appID, message[0])) {
                                        return "Post on facebook sucessfully";
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Facebook post error";
                                }
                                return null;
                            }

                            protected void onPostExecute(String result) {
                                // A screen closed meanwhile has taken the progress dialog with it.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Dismissed on the UI thread only once the post has finished.
                                pd.dismiss();
                                if (result != null) {
                                    Toast.makeText(getActivity(), result, 1000).show();
                                }
                            }
                        }.execute(value);
                    }
                });

        // Cancel does nothing beyond the dialog's default dismiss, so no post is made.
        alert.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                    }
                });

        // Returns at once; everything after this happens in the button listeners.
        alert.show();

    }
}
