/*
 * Callbacks for short and long presses of the Home button.
 */
package com.quamefen.utils;

public interface OnHomePressedListener {
    public void onHomeLongPressed();
    public void onHomePressed();
}
