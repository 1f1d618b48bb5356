/*
 * Checks that FirebaseTaskWrap passes a result on at most once, and that cancel or an expired
 * timeout drops the result. Each wrap records its calls in the shared calls list as "name result",
 * so the expected list shows both which listener ran and with what value.
 */
package com.velnorel.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FirebaseTaskWrapTest extends AppTest {
    private final List<String> calls = new ArrayList<>();

    private FirebaseTaskWrap<String> wrap(TaskCompletionSource<String> source, String name) {
        FirebaseTaskWrap<String> wrap = new FirebaseTaskWrap<>(source.getTask());
        wrap.addOnCompleteListener(task -> calls.add(name + " " + task.getResult()));
        return wrap;
    }

    @Test
    public void resultPassesOnOnceAndStopsTheTimeout() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        wrap(source, "task").timeOut(30, () -> calls.add("timeout"));
        source.setResult("done");
        idle();
        // Idling past the 30-second timeout shows that the finished task removed its timer: only
        // the result entry is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(List.of("task done"), calls);
    }

    @Test
    public void cancelAndTimeOutDropTheResult() {
        TaskCompletionSource<String> cancelled = new TaskCompletionSource<>();
        TaskCompletionSource<String> late = new TaskCompletionSource<>();
        FirebaseTaskWrap<String> cancelledWrap = wrap(cancelled, "cancelled");
        cancelledWrap.timeOut(30, () -> calls.add("cancelled timeout"));
        // Cancelling before the timeout removes the timer, so its callback never runs.
        cancelledWrap.cancel();
        // A null callback is allowed; the timeout still marks the result as dropped.
        wrap(late, "late").timeOut(30, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Results that arrive after a cancel or after the timeout are ignored.
        cancelled.setResult("done");
        late.setResult("done");
        idle();
        assertTrue(calls.isEmpty());
    }
}
