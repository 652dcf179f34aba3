// Stand-in for the Facebook SDK's AsyncFacebookRunner: the stand-in serves no Graph reads, so each
// request answers the listener with a FacebookError.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	/**
	 * Answers at once on the caller's thread; the SDK runs requests on a background thread.
	 */
	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		listener.onFacebookError(new FacebookError("no Graph reads in the stand-in: " + graphPath), null);
	}
}
