/*
 * Stand-in for ELZA's REST client of the funds API (not served by a registry). It posts the
 * search as JSON to {base}/api/funds/search through the given HTTP client, which carries the
 * session of the login.
 */
package cz.tacr.elza.controller;

import com.fasterxml.jackson.databind.ObjectMapper;

import cz.tacr.elza.controller.vo.FindFundsResult;
import cz.tacr.elza.controller.vo.SearchParams;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

public class FundsApi {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpClient httpClient;

    private final String basePath;

    public FundsApi(HttpClient httpClient, String basePath) {
        this.httpClient = httpClient;
        this.basePath = basePath;
    }

    public FindFundsResult fundSearchFunds(SearchParams searchParams) {
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(basePath + "/api/funds/search"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(searchParams)))
                .build();
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() != 200) {
                throw new IllegalStateException("Fund search failed, HTTP status " + response.statusCode());
            }
            return MAPPER.readValue(response.body(), FindFundsResult.class);
        } catch (IOException e) {
            throw new IllegalStateException("Fund search failed", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Fund search interrupted", e);
        }
    }
}
