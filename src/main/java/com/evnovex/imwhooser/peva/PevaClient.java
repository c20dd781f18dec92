/*
 * Builds the PEvA SOAP proxy as a Spring bean with Apache CXF, pointed at peva.url. fillHeaders
 * separately attaches the configured HTTP headers to a proxy's request context, so the bean sends
 * none of them until fillHeaders is called with it.
 */
package com.evnovex.imwhooser.peva;

import com.evnovex.imwhooser.config.ConfigPeva;

import https.portal_nacr_cz.peva.PEvA;

import jakarta.xml.ws.BindingProvider;
import jakarta.xml.ws.handler.MessageContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The PEvA SOAP client at peva.url.
 */
@Configuration
public class PevaClient {

    @Bean
    public PEvA peva(ConfigPeva config) {
        JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(PEvA.class);
        factory.setAddress(config.getUrl());
        return (PEvA) factory.create();
    }

    /**
     * Puts the headers configured under peva.headers on every HTTP request of the client.
     */
    public static void fillHeaders(PEvA peva, ConfigPeva config) {
        Map<String, List<String>> headers = new HashMap<>();
        // JAX-WS expects a list of values for each header name, so each configured value is
        // wrapped in a one-element list.
        config.getHeaders().forEach((name, value) -> headers.put(name, List.of(value)));
        ((BindingProvider) peva).getRequestContext().put(MessageContext.HTTP_REQUEST_HEADERS, headers);
    }
}
