/*
 * Contract for running a Runnable on an executing thread, at once or after a delay.
 */
package com.galsadex.mworkstation.utils;

public interface PostExecutionThread {
    void post(Runnable runnable, long delay);
    void post(Runnable runnable);
}
