/*
 * POSTs a DocumentSummary as JSON to a callback URL with one reused JDK HttpClient. The call
 * blocks until the reply arrives, and the reply body is discarded.
 */
package com.brirarix.cognitive.core;

import com.brirarix.cognitive.api.DocumentSummary;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class WebHookClient {

	private final HttpClient httpClient = HttpClient.newHttpClient();

	public void sendCallback(String url, DocumentSummary summary) throws IOException, InterruptedException {
		// URI.create throws IllegalArgumentException for a malformed url.
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(ObjectMapperFactory.serialize(summary)))
				.build();
		httpClient.send(request, HttpResponse.BodyHandlers.discarding());
	}
}
