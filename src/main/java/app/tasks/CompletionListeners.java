package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The listeners of a task, told once when it completes.
 */
public final class CompletionListeners<T> {
    public final List<Consumer<T>> listeners = new ArrayList<>();

    public void notifyCompleted(T source) {
        for (Consumer<T> listener : listeners) {
            listener.accept(source);
        }
    }
}
