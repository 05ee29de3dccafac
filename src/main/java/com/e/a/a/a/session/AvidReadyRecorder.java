package com.e.a.a.a.session;

/**
 * Common interface for recording AVID ready events.
 */
public interface AvidReadyRecorder {

    /**
     * Records the ready event of the AVID ad session.
     */
    void recordReadyEvent();
}
