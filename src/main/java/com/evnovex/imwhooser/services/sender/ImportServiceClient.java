/*
 * Gives one shared SOAP proxy for ELZA's ImportService, built on the first get. Its static create
 * builds the CXF proxies for this class and for FundServiceClient.
 */
package com.evnovex.imwhooser.services.sender;

import com.evnovex.imwhooser.config.ConfigElza;

import cz.tacr.elza.ws.core.v1.ImportService;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The SOAP client of ELZA's ImportService at {elza.url}/services/ImportService.
 */
@Component
public class ImportServiceClient {

    @Autowired
    ConfigElza configElza;

    private ImportService importService;

    /**
     * synchronized ensures that the proxy is built only once when callers arrive at the same time;
     * later calls reuse it.
     */
    public synchronized ImportService get() {
        if (importService == null) {
            importService = create(ImportService.class, configElza, "/services/ImportService");
        }
        return importService;
    }

    /**
     * A client of one of ELZA's SOAP services, signed in with elza.username and elza.password.
     */
    static <T> T create(Class<T> serviceClass, ConfigElza configElza, String path) {
        // The address is elza.url with the service path appended, and the configured username and
        // password are set on the factory for the proxy's calls.
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(serviceClass);
        factory.setAddress(configElza.getUrl() + path);
        factory.setUsername(configElza.getUsername());
        factory.setPassword(configElza.getPassword());
        return serviceClass.cast(factory.create());
    }
}
