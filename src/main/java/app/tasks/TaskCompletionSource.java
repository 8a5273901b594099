/*
 * Records a task's one-time outcome, either a result or an exception, and then notifies the
 * listeners. The completed flag and the value are set together under lock, so only the first
 * completing call takes effect. After that, setResult and setException throw
 * IllegalStateException, while the try variants return false.
 */
package app.tasks;

import com.google.common.base.Preconditions;

public final class TaskCompletionSource {
    public final CompletionListeners listeners = new CompletionListeners<>();
    public boolean completed;
    public Object result;
    public Exception exception;
    public final Object lock = new Object();

    public final void setException(Exception e) {
        Preconditions.checkNotNull(e, "Exception must not be null");
        synchronized (this.lock) {
            Preconditions.checkState(!this.completed, "Task is already complete");
            this.completed = true;
            this.exception = e;
        }
        this.listeners.notifyCompleted(this);
    }

    /**
     * Accepts null as a result, unlike the exception setters, which reject a null exception.
     */
    public final void setResult(Object r) {
        synchronized (this.lock) {
            Preconditions.checkState(!this.completed, "Task is already complete");
            this.completed = true;
            this.result = r;
        }
        this.listeners.notifyCompleted(this);
    }

    public final boolean trySetException(Exception e) {
        Preconditions.checkNotNull(e, "Exception must not be null");
        synchronized (this.lock) {
            // Example: after trySetResult(x), trySetException(e) returns false here, so exception
            // stays null and the listeners are not notified again.
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.exception = e;
        }
        // listeners are notified outside the lock
        this.listeners.notifyCompleted(this);
        return true;
    }

    public final boolean trySetResult(Object r) {
        synchronized (this.lock) {
            if (this.completed) {
                return false;
            }
            this.completed = true;
            this.result = r;
        }
        this.listeners.notifyCompleted(this);
        return true;
    }
}
