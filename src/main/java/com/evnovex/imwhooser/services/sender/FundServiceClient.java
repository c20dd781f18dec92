/*
 * Gives one shared SOAP proxy for ELZA's FundService, built through ImportServiceClient.create on
 * the first get.
 */
package com.evnovex.imwhooser.services.sender;

import com.evnovex.imwhooser.config.ConfigElza;

import cz.tacr.elza.ws.core.v1.FundService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The SOAP client of ELZA's FundService at {elza.url}/services/FundService.
 */
@Component
public class FundServiceClient {

    @Autowired
    ConfigElza configElza;

    private FundService fundService;

    /**
     * synchronized ensures that callers arriving at the same time build the proxy only once.
     */
    public synchronized FundService get() {
        if (fundService == null) {
            fundService = ImportServiceClient.create(FundService.class, configElza, "/services/FundService");
        }
        return fundService;
    }
}
