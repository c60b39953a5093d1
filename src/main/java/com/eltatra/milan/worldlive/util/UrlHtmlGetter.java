/*
 * Fetches the text at the URL in the first task parameter on a background thread and returns it as
 * one string, or null if opening or reading throws.
 */
package com.eltatra.milan.worldlive.util;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class UrlHtmlGetter extends AsyncTask<String, String, String> {

	@Override
	protected String doInBackground(String... params) {		
		StringBuilder sb = new StringBuilder();
		try (InputStream in = new URL(params[0]).openStream()) {

			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(isr);

			String line = null;			 
			line = reader.readLine();
			while (line != null) {
				// readLine drops line terminators and none are re-added, so lines are joined with
				// no separator.
				sb.append(line);
				line = reader.readLine();
			}			

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return sb.toString();
	}

	@Override
	protected void onPostExecute(String result){
		super.onPostExecute(result);		
	}
}
