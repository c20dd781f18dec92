package com.evnovex.imwhooser.services.sender;

import cz.tacr.elza.controller.FundsApi;
import cz.tacr.elza.controller.vo.SearchParams;

import org.springframework.stereotype.Component;

@Component
public class ElzaApiClient {

    public void login() {
        throw new UnsupportedOperationException("Issue 4: sending to ELZA");
    }

    public SearchParams createSearchParams(String institutionIdentifier, String fundNumber) {
        throw new UnsupportedOperationException("Issue 4: sending to ELZA");
    }

    public FundsApi getFundsApi() {
        throw new UnsupportedOperationException("Issue 4: sending to ELZA");
    }
}
