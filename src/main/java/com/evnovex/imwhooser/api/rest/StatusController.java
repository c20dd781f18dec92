/*
 * Serves GET /api/status by asking the executor, the sender and the PEvA import for their state,
 * always in that order, and returning the states that are not null.
 */
package com.evnovex.imwhooser.api.rest;

import com.evnovex.imwhooser.api.rest.model.StateSystem;
import com.evnovex.imwhooser.peva.PevaImport;
import com.evnovex.imwhooser.services.ImportServiceExecutor;
import com.evnovex.imwhooser.services.ImportServiceSender;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The state of each running service; a service that is not running gives no entry.
 */
@RestController
public class StatusController {

    private final ImportServiceExecutor importServiceExecutor;

    private final ImportServiceSender importServiceSender;

    private final PevaImport pevaImport;

    public StatusController(ImportServiceExecutor importServiceExecutor, ImportServiceSender importServiceSender,
            PevaImport pevaImport) {
        this.importServiceExecutor = importServiceExecutor;
        this.importServiceSender = importServiceSender;
        this.pevaImport = pevaImport;
    }

    @GetMapping("/api/status")
    public List<StateSystem> getStatus() {
        // Stream.of accepts null elements, so the filter drops services that report no state;
        // toList gives an unmodifiable list, which is empty when no service reports.
        return Stream.of(importServiceExecutor.getStatus(), importServiceSender.getStatus(), pevaImport.getStatus())
            .filter(Objects::nonNull)
            .toList();
    }
}
