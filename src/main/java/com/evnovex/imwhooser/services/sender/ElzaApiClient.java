/*
 * Signs in to ELZA's REST API with form-encoded credentials and keeps the signed-in HttpClient for
 * the funds API. login builds a fresh client with its own CookieManager and keeps it only after an
 * HTTP 200. The session cookie set by the login response is therefore sent with every call of the
 * FundsApi that getFundsApi builds on that client.
 */
package com.evnovex.imwhooser.services.sender;

import com.evnovex.imwhooser.config.ConfigElza;

import cz.tacr.elza.controller.FundsApi;
import cz.tacr.elza.controller.vo.SearchParams;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Client of ELZA's REST API: login() signs in at {elza.url}/api/login and keeps the session for
 * the calls of the funds API.
 */
@Component
public class ElzaApiClient {

    @Autowired
    ConfigElza configElza;

    private HttpClient httpClient;

    public void login() {
        HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        // Both values are URL-encoded, so a password such as "a&b" is sent as "a%26b" and cannot
        // split the form.
        String form = "username=" + URLEncoder.encode(configElza.getUsername(), StandardCharsets.UTF_8)
            + "&password=" + URLEncoder.encode(configElza.getPassword(), StandardCharsets.UTF_8);
        HttpRequest request = HttpRequest.newBuilder(URI.create(configElza.getUrl() + "/api/login"))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form))
            .build();
        try {
            int status = client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
            if (status != 200) {
                throw new IllegalStateException("ELZA login failed, HTTP status " + status);
            }
        } catch (IOException e) {
            throw new IllegalStateException("ELZA login failed", e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before the exception is thrown, so callers still see
            // the interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("ELZA login interrupted", e);
        }
        // The field changes only after a successful login, so a failed login leaves the client of
        // any earlier login in place.
        httpClient = client;
    }

    public SearchParams createSearchParams(String institutionIdentifier, String fundNumber) {
        SearchParams searchParams = new SearchParams();
        searchParams.setInstitutionIdentifier(institutionIdentifier);
        searchParams.setFundNumber(fundNumber);
        return searchParams;
    }

    public FundsApi getFundsApi() {
        // A new FundsApi is made on each call, all sharing the one signed-in client. login must
        // have succeeded before this is called.
        return new FundsApi(httpClient, configElza.getUrl());
    }
}
