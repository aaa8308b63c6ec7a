/*
 * Streams a multipart/form-data POST. The constructor opens the connection and its request body at
 * once, each addFilePart call writes one boundary-delimited file part, and finish writes the
 * closing boundary and reads the reply. Text headers go through a PrintWriter while file bytes go
 * straight to the underlying stream, so the two must be flushed in turn. Calls must run in this
 * order: the constructor, then any number of addFilePart calls, then finish once.
 */
package com.ixvimex.support;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility for uploading multipart files to servers.
 */
public final class MultipartUploader {
	PrintWriter writer;
	final String boundary;
	String charset;
	private HttpURLConnection connection;
	private OutputStream outputStream;

	public MultipartUploader(String requestURL, String charset)
			throws IOException {
		this.charset = charset;

		// creates a unique boundary based on time stamp
		boundary = "===" + System.currentTimeMillis() + "===";

		URL url = new URL(requestURL);
		connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true); // indicates POST method
		connection.setDoInput(true);
		connection.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		connection.setRequestProperty("User-Agent", "CodeJava Agent");
		connection.setRequestProperty("Test", "Bonjour");
		// getOutputStream opens the connection with the headers set above, so every request
		// property must be set before this line.
		outputStream = connection.getOutputStream();
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset),
				true);
	} // constructor

	public final void addFilePart(String fieldName, String fileName, InputStream inputStream)
			throws IOException {
		writer.append("--" + boundary).append("\r\n");
		writer.append(
				"Content-Disposition: form-data; name=\"" + fieldName
						+ "\"; filename=\"" + fileName + "\"")
				.append("\r\n");
		// replace '#' before guessing the content type from the name
		if (fileName.contains("#")) {
			// The Content-Disposition line was already written with the original name, so only the
			// type guess sees the underscores: "a#b.png" is guessed as "a_b.png".
			fileName = fileName.replaceAll("#", "_");
		}
		Log.i("Test!", String.valueOf(URLConnection.guessContentTypeFromName(fileName)));
		writer.append(
				"Content-Type: " + URLConnection.guessContentTypeFromName(fileName))
				.append("\r\n");
		writer.append("Content-Transfer-Encoding: binary").append("\r\n");
		writer.append("\r\n");
		// Pushes the headers out of the writer's buffer before raw bytes go to outputStream;
		// otherwise the file data could land ahead of its own headers.
		writer.flush();

		byte[] buffer = new byte[4096];
		int bytesRead = -1;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		// The caller's stream is closed here, so it must not be reused after this call.
		inputStream.close();

		writer.append("\r\n");
		writer.flush();
	} // addFilePart


	public final List finish() throws IOException {
		List response = new ArrayList();

		writer.flush();
		writer.append("--" + boundary + "--").append("\r\n");
		// Closing the writer also closes the request body stream, after which getResponseCode
		// sends the request and waits for the status.
		writer.close();

		// checks server's status code first
		int status = connection.getResponseCode();
		if (status == HttpURLConnection.HTTP_OK) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line of a 200 response body becomes one list entry, without its line
				// terminator.
				response.add(line);
			}
			reader.close();
			connection.disconnect();
		} else {
			throw new IOException("Server returned non-OK status: " + status);
		}

		return response;
	} // finish
} // class MultipartUploader
