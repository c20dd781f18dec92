/*
 * Binds the whois.* properties: the url, user and password of the WHOIS database, the batch size,
 * and the nested processing switches enabled (true by default) and onlyReimport (false by
 * default).
 */
package com.evnovex.imwhooser.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under "whois": the WHOIS database connection, the batch size and what the import runs.
 */
@ConfigurationProperties(prefix = "whois")
public class ConfigWhois {

    private String url;

    private String username;

    private String password;

    /**
     * Defaults to 100 when whois.batch-size is absent; any other value is taken as given.
     */
    private int batchSize = 100;

    /**
     * Created eagerly, so getProcessing() is not null even when no whois.processing.* key is
     * given.
     */
    private Processing processing = new Processing();

    public static class Processing {

        private boolean enabled = true;

        /**
         * A primitive boolean, so it stays false unless whois.processing.only-reimport is set to
         * true.
         */
        private boolean onlyReimport;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isOnlyReimport() {
            return onlyReimport;
        }

        public void setOnlyReimport(boolean onlyReimport) {
            this.onlyReimport = onlyReimport;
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

    public Processing getProcessing() {
        return processing;
    }

    public void setProcessing(Processing processing) {
        this.processing = processing;
    }
}
