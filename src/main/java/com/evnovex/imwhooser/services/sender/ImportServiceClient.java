package com.evnovex.imwhooser.services.sender;

import cz.tacr.elza.ws.core.v1.ImportService;

import org.springframework.stereotype.Component;

@Component
public class ImportServiceClient {

    public ImportService get() {
        throw new UnsupportedOperationException("Issue 4: sending to ELZA");
    }
}
