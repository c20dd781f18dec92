package com.evnovex.imwhooser.services;

/**
 * State of a service's own thread: stop() asks for STOP_REQUEST and waits for STOPPED.
 */
public enum ThreadStatus {

    RUNNING,
    STOP_REQUEST,
    STOPPED
}
