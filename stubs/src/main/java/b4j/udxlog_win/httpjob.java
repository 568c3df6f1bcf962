// Stand-in for the HttpUtils2 library: HttpJob over java.net.http.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * One request per job. It is sent after the current UI event (so a content type set right after
 * _poststring is used), off the UI thread; JobDone(job) is then raised on the target through the
 * JavaFX queue. The JVM property httpjob.base replaces scheme, host and port of every URL.
 */
public class httpjob {
    private static final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .followRedirects(HttpClient.Redirect.NORMAL).connectTimeout(Duration.ofSeconds(30)).build();
    public boolean _success = false;
    public String _errormessage = "";
    private Object target;
    private byte[] body = new byte[0];
    private final okhttprequest request = new okhttprequest();

    public static class okhttprequest {
        private String contentType;

        public void SetContentType(String _contenttype) {
            contentType = _contenttype;
        }
    }

    /**
     * The job name is dropped here, while the library's HttpJob keeps it in its JobName field.
     */
    public String _initialize(BA _ba, String _name, Object _target) {
        target = _target;
        return "";
    }

    public String _download(String _link) {
        send(_link, null);
        return "";
    }

    public String _poststring(String _link, String _text) {
        send(_link, _text);
        return "";
    }

    public okhttprequest _getrequest() {
        return request;
    }

    public String _getstring() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() {
        File.InputStreamWrapper in = new File.InputStreamWrapper();
        in.setObject(new ByteArrayInputStream(body));
        return in;
    }

    /**
     * Only the response bytes are cleared here; the library's Release also deletes the temporary
     * file that held the response.
     */
    public String _release() {
        body = new byte[0];
        return "";
    }

    private void send(String link, String text) {
        Common.runLater(() -> {
            try {
                HttpRequest.Builder b = HttpRequest.newBuilder(uri(link)).timeout(Duration.ofSeconds(60));
                if (text == null) b.GET();
                else b.POST(HttpRequest.BodyPublishers.ofString(text, StandardCharsets.UTF_8));
                if (request.contentType != null) b.header("Content-Type", request.contentType);
                client.sendAsync(b.build(), HttpResponse.BodyHandlers.ofByteArray()).whenComplete((r, e) -> {
                    if (e == null) {
                        body = r.body();
                        _success = r.statusCode() / 100 == 2;
                        if (!_success) _errormessage = "HTTP " + r.statusCode() + ": " + _getstring();
                    }
                    done(e);
                });
            } catch (Exception e) {
                done(e);
            }
        });
    }

    private void done(Throwable e) {
        if (e != null) {
            _success = false;
            _errormessage = String.valueOf(e.getCause() != null ? e.getCause() : e);
        }
        BA.of(target).raiseEventFromUI(this, "JobDone", this);
    }

    private static URI uri(String link) {
        URI u = URI.create(link);
        String base = System.getProperty("httpjob.base");
        if (base == null || base.isEmpty()) return u;
        return URI.create(base.replaceAll("/+$", "") + u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery()));
    }
}
