package b4j.udxlog_win;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;

import anywheresoftware.b4j.objects.Form;
import com.sun.net.httpserver.HttpServer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;

/** Starts the program once per JVM, as main does, with user.home in a fresh temporary folder. */
public abstract class ProgramTest {
    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    static String home;
    private static boolean started;

    @BeforeAll
    static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        home = Files.createTempDirectory("home").toString();
        System.setProperty("user.home", home);
        Platform.startup(() -> {});
        Platform.setImplicitExit(false);
        startProgram();
    }

    /** Starts the program as main does, in a new main window. */
    static Form startProgram() throws Exception {
        return fxGet(() -> {
            Form f = new Form();
            f.Initialize("MainForm", 800, 500);
            main._appstart(f, new String[0]);
            return f;
        });
    }

    /** Runs on the JavaFX thread and waits for it. */
    static void fx(ThrowingRunnable r) throws Exception {
        fxGet(() -> {
            r.run();
            return null;
        });
    }

    static <T> T fxGet(Callable<T> c) throws Exception {
        CompletableFuture<T> f = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                f.complete(c.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        return f.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the condition, read on the JavaFX thread, holds. */
    static void until(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (fxGet(condition)) return;
            Thread.sleep(50);
        }
        fail("condition not met within " + ms + " ms");
    }

    /** Starts the web-service stand-in on a free port and points the program's requests at it. */
    static HttpServer webService() {
        HttpServer s = standin.WebService.start(0);
        System.setProperty("httpjob.base", "http://127.0.0.1:" + s.getAddress().getPort());
        return s;
    }

    static void stopWebService(HttpServer s) {
        s.stop(0);
        System.clearProperty("httpjob.base");
    }

    /** Runs a setup page action and waits for its outcome in the label; the progress dialog is closed then. */
    static String setupOutcome(ThrowingRunnable action) throws Exception {
        setuppage page = main._setuppage;
        fx(() -> page._lbl_service.setText(""));
        fx(action);
        until(() -> !page._lbl_service.getText().equals(""), 10000);
        assertNull(fxGet(() -> servicemodul._progstage), "progress dialog closed");
        return fxGet(() -> page._lbl_service.getText());
    }
}
