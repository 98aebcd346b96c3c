/*
 * Told when a screen is shown and when it is hidden.
 */
package com.syrotor.lite.measurements.app.ui;

public interface ScreenListener {
    void onShow();

    void onHide();
}
