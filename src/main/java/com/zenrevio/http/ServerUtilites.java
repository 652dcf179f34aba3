/*
 * Fetches dictionary text over HTTP and loads it into the local SQLite table through DbHandler.
 * getDataFromURL does not return the body; it leaves the decoded text in the public field res for
 * the caller to read. updateData takes an array of rows, each holding an abbreviation and a detail
 * separated by a comma. It swaps every non-favourite row in the database for those rows.
 */
package com.zenrevio.http;

import android.content.Context;

import com.zenrevio.model.Dictionary;
import com.zenrevio.offshore.database.DbHandler;
import com.squareup.okhttp.OkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerUtilites {
	private Context c;
	DbHandler db;

	public static final String API = "http://dictionary.example/technical/";
	public static final String ROWCONST = ":::";
	public static final String DETAILCONST = ",";
	
	public String res = "";
	private OkHttpClient client = new OkHttpClient();

	// constructor
	public ServerUtilites(Context c) {
		this.c = c;
		db = new DbHandler(c);
	}
	
	/**
	 * Runs a blocking GET on the calling thread and finishes before returning, so res is ready to
	 * read when it returns.
	 */
	public void getDataFromURL(String status)
	{
		String url = API;
		// Empty when this request fails, so no earlier answer is taken for it.
		this.res = "";
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// Any non-null status, even an empty one, adds the check query; null requests the bare
			// API path.
			if (status != null) {
				url += "?check";
			}
			HttpGet httpGetRequest = new HttpGet(url);
			httpGetRequest.setHeader("Accept", "application/text");

			HttpResponse response = httpclient
					.execute(httpGetRequest);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				InputStream instream = entity.getContent();
				// The body is rebuilt line by line and then URL-decoded as ISO-8859-1, so '+'
				// becomes a space and %XX escapes become characters.
				String resultString = URLDecoder.decode(
						convertStreamToString(instream), "ISO-8859-1");
				instream.close();
				this.res = resultString;
			}

		} catch (Exception e) {
			// Any failure only prints the trace and leaves res empty, including a malformed %
			// escape that makes decode throw.
			e.printStackTrace();
		}
	}
	
	/**
	 * Element 0 of splitdata is never read. For {"x", "ABC,Alpha, Beta", "BAD"}, one entry is
	 * made: ABC with detail "Alpha, Beta". "BAD" has no comma and is dropped.
	 */
	public void updateData(String[] splitdata) {
		// Runs before favourites are read; it removes only rows flagged "0", so favourites are
		// still there for the duplicate check.
		db.deleteAbbrivations();
		long start = System.currentTimeMillis();
		System.out.println(start);
		ArrayList<Dictionary> entries = new ArrayList<Dictionary>();
		// Favourites are kept through the update, so their entries are not inserted a second time.
		List<String> favourites = new ArrayList<String>();
		for (Dictionary f : db.getAllAbbrivationsFav()) {
			favourites.add(f.getAbbrivation() + DETAILCONST + f.getDetal().trim());
		}
		for (int i = 1; i < splitdata.length; i++) {
			// Only the first comma ends the abbreviation; a meaning may hold commas.
			String[] data = splitdata[i].split(DETAILCONST, 2);
			// Only the detail is trimmed in this comparison. "ABC,Alpha " matches a favourite
			// ABC/Alpha, but " ABC,Alpha" does not.
			if (data.length > 1 && !favourites.contains(data[0] + DETAILCONST + data[1].trim())) {
				Dictionary d = new Dictionary();
				d.setAbbrivation(data[0]);
				d.setDetal(data[1]);
				d.setFavorite("0");
				entries.add(d);
			}
		}
		// All new rows are written in one transaction after the loop, and an empty list still
		// opens and commits one.
		db.bulkInsertRecords(entries);
		System.out.println(System.currentTimeMillis() - start);

	}
	
	/**
	 * Decodes with the platform default charset and appends "\n" after every line, the last one
	 * included. A read error keeps what was read so far. The stream is closed here.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
