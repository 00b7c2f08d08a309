/*
 * Stand-in for the Play Core tasks API (see appupdate.AppUpdateManagerFactory): a task that is
 * already complete with its result.
 */
package com.google.android.play.core.tasks;

public class Task<T> {

    private final T resultado;

    public Task(T resultado) {
        this.resultado = resultado;
    }

    /** The task is complete, so the listener gets the result at once. */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        listener.onSuccess(resultado);
        return this;
    }
}
