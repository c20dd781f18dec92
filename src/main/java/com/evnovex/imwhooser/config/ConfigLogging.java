package com.evnovex.imwhooser.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under "imw": logging-xml writes every CAM XML made to the debug log.
 */
@ConfigurationProperties(prefix = "imw")
public class ConfigLogging {

    private boolean loggingXml;

    public boolean isLoggingXml() {
        return loggingXml;
    }

    public void setLoggingXml(boolean loggingXml) {
        this.loggingXml = loggingXml;
    }
}
