package com.calvofen.number.pixel.art.view;

/**
 * Shows one message string and turns a loading indicator on and off.
 */
public interface MessageView {
    void showMessage(String message);

    void showLoading();

    void hideLoading();
}
