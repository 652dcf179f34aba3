/*
 * Posts a message to the signed-in user's Facebook feed with one Graph API form POST, prints the
 * reply to standard output and judges success by a text check.
 */
package com.zenrevio.facebook.share;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FBShare {

	public boolean Share(String access_token, String APP_id, String message)
			throws IOException {

		Map<String, String> params = new HashMap<String, String>();

		params.put("message", message);
		params.put("access_token", access_token);

		Document response = Jsoup.connect("https://graph.facebook.com/me" + "/feed")
				.data(params).post();
		print(response.toString());
		// True when the reply text holds "id" anywhere in it.
		return response.toString().contains("id");
	}

	// *************** Console Print ****************************

	private static void print(String msg, Object... args) {
		System.out.println(String.format(msg, args));
	}
}
