/*
 * Declares the one method that a repeating timer invokes on every tick.
 */
package com.calbetor.lib.base;

/**
 * A task that TimerTools runs on each tick.
 */
public interface OnCallBackListener {
    void onCallBack();
}
