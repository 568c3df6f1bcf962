// Stand-in for the generated code's runtime: Timer raising <EventName>_Tick on the JavaFX thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Timer {
    private static final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "timer");
        t.setDaemon(true);
        return t;
    });
    private BA ba;
    private String eventName;
    private long interval;
    private ScheduledFuture<?> running;

    public void Initialize(BA ba, String eventName, long interval) {
        this.ba = ba;
        this.eventName = eventName;
        this.interval = interval;
    }

    public synchronized void setEnabled(boolean enabled) {
        if (running != null) running.cancel(false);
        running = null;
        if (!enabled) return;
        ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = running = clock.scheduleAtFixedRate(() -> Common.runLater(() -> {
            if (running == self[0]) ba.raiseEvent(this, eventName + "_tick");
        }), interval, interval, TimeUnit.MILLISECONDS);
    }
}
