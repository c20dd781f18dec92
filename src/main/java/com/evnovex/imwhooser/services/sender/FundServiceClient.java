package com.evnovex.imwhooser.services.sender;

import cz.tacr.elza.ws.core.v1.FundService;

import org.springframework.stereotype.Component;

@Component
public class FundServiceClient {

    public FundService get() {
        throw new UnsupportedOperationException("Issue 4: sending to ELZA");
    }
}
