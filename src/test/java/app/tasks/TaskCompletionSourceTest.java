/*
 * Checks the completion rules of TaskCompletionSource through its public fields and a recording
 * listener. A source completes once, by a result or by an exception. After that, the set methods
 * throw IllegalStateException and the try methods return false. Each test attaches a list to the
 * source's CompletionListeners before completing it, so the list shows how often listeners were
 * told and what they received. A list holding only the source shows one notification that carries
 * the source itself.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;

public class TaskCompletionSourceTest {

    @SuppressWarnings("unchecked")
    private static List<Object> completions(TaskCompletionSource source) {
        List<Object> seen = new ArrayList<>();
        // seen::add becomes a listener, so each notifyCompleted call appends its argument; the
        // unchecked cast fits the Object list to the listener list's element type.
        source.listeners.listeners.add((Consumer<Object>) seen::add);
        return seen;
    }

    @Test
    public void aTaskCompletesOnlyOnce() {
        TaskCompletionSource source = new TaskCompletionSource();
        List<Object> seen = completions(source);
        source.setResult("done");

        // Once a result is set, setResult fails with exactly this message, and the exception and
        // try paths below are refused as well.
        IllegalStateException again = assertThrows(IllegalStateException.class, () -> source.setResult("again"));
        assertEquals("Task is already complete", again.getMessage());
        assertThrows(IllegalStateException.class, () -> source.setException(new Exception()));
        assertFalse(source.trySetResult("again"));
        assertFalse(source.trySetException(new Exception()));
        // One entry, the source itself: none of the refused calls above told the listeners again,
        // and the first result is kept.
        assertEquals(List.of(source), seen);
        assertEquals("done", source.result);
        assertNull(source.exception);
    }

    @Test
    public void listenersGetTheValueOrTheErrorEachCallGave() {
        TaskCompletionSource failed = new TaskCompletionSource();
        Exception error = new Exception("failed");
        failed.setException(error);
        assertSame(error, failed.exception);

        TaskCompletionSource done = new TaskCompletionSource();
        List<Object> seen = completions(done);
        assertTrue(done.trySetResult(42));
        // Listeners receive the source rather than the value, so the value is read from its result
        // field; 42 is boxed, so it compares equal as an Integer.
        assertEquals(42, ((TaskCompletionSource) seen.get(0)).result);
    }

    @Test
    public void trySetExceptionCompletesAndNullIsRefused() {
        TaskCompletionSource source = new TaskCompletionSource();
        List<Object> seen = completions(source);
        // A null exception is refused before anything completes, so the listeners stay silent and
        // a later trySetException still succeeds.
        NullPointerException none = assertThrows(NullPointerException.class, () -> source.setException(null));
        assertEquals("Exception must not be null", none.getMessage());
        assertTrue(seen.isEmpty());

        Exception error = new Exception("failed");
        assertTrue(source.trySetException(error));
        assertEquals(List.of(source), seen);
        assertSame(error, source.exception);
        // Completion by exception also closes the source to a late result.
        assertFalse(source.trySetResult("late"));
    }
}
