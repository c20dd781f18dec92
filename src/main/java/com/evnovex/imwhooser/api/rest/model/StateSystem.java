/*
 * Holds the state of one service for the status endpoint; the REST response is built from the
 * getters, and fields that are never set stay null.
 */
package com.evnovex.imwhooser.api.rest.model;

/**
 * State of one background service as GET /api/status reports it. Times are epoch seconds.
 */
public class StateSystem {

    private String name;

    private String state;

    private Long lastCheck;

    private Long errorAt;

    private Long count;

    private String detail;

    /**
     * Each of these builder methods overwrites one field and returns the same object, so a service
     * can set name, state, times, count and detail in one chained expression.
     */
    public StateSystem name(String name) {
        this.name = name;
        return this;
    }

    public StateSystem state(String state) {
        this.state = state;
        return this;
    }

    public StateSystem lastCheck(Long lastCheck) {
        this.lastCheck = lastCheck;
        return this;
    }

    public StateSystem errorAt(Long errorAt) {
        this.errorAt = errorAt;
        return this;
    }

    public StateSystem count(Long count) {
        this.count = count;
        return this;
    }

    public StateSystem detail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public Long getLastCheck() {
        return lastCheck;
    }

    public Long getErrorAt() {
        return errorAt;
    }

    public Long getCount() {
        return count;
    }

    public String getDetail() {
        return detail;
    }
}
