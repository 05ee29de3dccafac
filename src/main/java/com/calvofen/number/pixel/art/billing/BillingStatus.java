/*
 * Pairs a billing response code with its message. Success means code 0 exactly, and isFailure is
 * its negation, so every other code counts as failure.
 */
package com.calvofen.number.pixel.art.billing;

/**
 * The store's answer to a billing request: its response code (0 is success) and a message.
 */
public class BillingStatus {
    private final int response;
    private final String message;

    public BillingStatus(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, new BillingStatus(0, "Setup successful.") prints "BillingStatus: Setup
        // successful. (response 0)".
        return "BillingStatus: " + message + " (response " + response + ")";
    }
}
