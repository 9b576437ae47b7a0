// Stand-in for Google Play services' Task (com.google.android.gms:play-services-tasks): an already completed task.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    /** A task completed with result, or failed with exception when that is not null. */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; a failure of exceptionType is thrown as it is, any other one wrapped. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception == null) return result;
        if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
        throw new IllegalStateException(exception);
    }
}
