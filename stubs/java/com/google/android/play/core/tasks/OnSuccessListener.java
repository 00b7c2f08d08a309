/*
 * Stand-in for the Play Core tasks API (see appupdate.AppUpdateManagerFactory).
 */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
