/*
 * Binds the peva.* properties through the setters: the SOAP address used by PevaClient.peva, the
 * header map that PevaClient.fillHeaders sends, the batch size, a ruleset code and the nested
 * processing and fund settings. The nested objects and the header map start non-null, so callers
 * can read them without null checks when the keys are absent.
 */
package com.evnovex.imwhooser.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings under "peva": the PEvA service address, the HTTP headers sent with each call and how
 * the fund sheets are imported.
 */
@ConfigurationProperties(prefix = "peva")
public class ConfigPeva {

    private String url;

    /**
     * In fillHeaders each entry becomes one HTTP header with a single value; an empty map adds no
     * headers.
     */
    private Map<String, String> headers = new HashMap<>();

    /**
     * Defaults to 100, and no range check is made here.
     */
    private int batchSize = 100;

    private String rulesetCode;

    private Processing processing = new Processing();

    private Fund fund = new Fund();

    public static class Processing {

        /**
         * True unless peva.processing.enabled is set to false.
         */
        private boolean enabled = true;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class Fund {

        /**
         * Has no initial value, so getDefaultScopes returns null, not an empty list, when
         * peva.fund.default-scopes is absent.
         */
        private List<String> defaultScopes;

        public List<String> getDefaultScopes() {
            return defaultScopes;
        }

        public void setDefaultScopes(List<String> defaultScopes) {
            this.defaultScopes = defaultScopes;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public String getRulesetCode() {
        return rulesetCode;
    }

    public void setRulesetCode(String rulesetCode) {
        this.rulesetCode = rulesetCode;
    }

    public Processing getProcessing() {
        return processing;
    }

    public void setProcessing(Processing processing) {
        this.processing = processing;
    }

    public Fund getFund() {
        return fund;
    }

    public void setFund(Fund fund) {
        this.fund = fund;
    }
}
