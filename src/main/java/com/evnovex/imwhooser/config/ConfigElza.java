/*
 * Binds the elza.* properties through the setters: the ELZA base url and login, the batch size, a
 * scope and a system code, the disable-if-error switch and the nested send settings. When a key is
 * absent the field keeps its initial value: batchSize 100, disableIfError false and send.enabled
 * true.
 */
package com.evnovex.imwhooser.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under "elza": where ELZA runs, its credentials and how the queue is sent.
 */
@ConfigurationProperties(prefix = "elza")
public class ConfigElza {

    /**
     * Base address: the SOAP services lie under {url}/services, the REST API under {url}/api.
     */
    private String url;

    private String username;

    private String password;

    /**
     * The setter takes any int, and nothing here rejects zero or negative values, so they pass
     * unchanged to whatever code pages by this size.
     */
    private int batchSize = 100;

    private String scope;

    private String systemCode;

    private boolean disableIfError;

    /**
     * Created eagerly, so getSend() is not null even when no elza.send.* key is given.
     */
    private Send send = new Send();

    public static class Send {

        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    public boolean isDisableIfError() {
        return disableIfError;
    }

    public void setDisableIfError(boolean disableIfError) {
        this.disableIfError = disableIfError;
    }

    public Send getSend() {
        return send;
    }

    public void setSend(Send send) {
        this.send = send;
    }
}
