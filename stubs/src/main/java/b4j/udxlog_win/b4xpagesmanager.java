// Stand-in for the B4XPages library: the manager that creates, shows and closes the pages.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4j.objects.Form;
import java.util.LinkedHashMap;
import javafx.application.Platform;
import javafx.stage.Stage;

public class b4xpagesmanager {
    /** Lower-cased ids of the pages shown, in the order they were shown. */
    public b4xset _mstackofpageids = new b4xset();
    final LinkedHashMap<String, PageInfo> pages = new LinkedHashMap<String, PageInfo>();
    private Form mainForm;

    static class PageInfo {
        String id;
        String title;
        Object page;
        Form form;
        boolean created;
    }

    /** The main page lives in this window, every other page in its own. */
    public void _initialize(Form mainForm) {
        this.mainForm = mainForm;
    }

    void add(String id, Object page, boolean create) throws Exception {
        PageInfo p = new PageInfo();
        p.id = id.toLowerCase();
        p.title = id;
        p.page = page;
        pages.put(p.id, p);
        if (create || p.id.equals("mainpage")) create(p);
    }

    PageInfo info(Object page) {
        for (PageInfo p : pages.values()) if (p.page == page) return p;
        return null;
    }

    private void create(PageInfo p) throws Exception {
        if (p.created) return;
        p.created = true;
        if (p.id.equals("mainpage")) {
            p.form = mainForm;
        } else {
            p.form = new Form();
            p.form.Initialize(p.id, 600, 600);
            p.form.setTitle(p.title);
        }
        Stage stage = p.form.stage;
        BA ba = BA.of(p.page);
        stage.setOnCloseRequest(e -> {
            e.consume();
            requestClose(p);
        });
        stage.setOnHidden(e -> {
            _mstackofpageids._remove(p.id);
            ba.raiseEvent(null, "B4XPage_Disappear");
            if (p.form == mainForm) Platform.exit();
        });
        stage.iconifiedProperty().addListener((o, old, v) -> ba.raiseEvent(null, v ? "B4XPage_Background" : "B4XPage_Foreground"));
        stage.getScene().widthProperty().addListener((o, old, v) -> resized(p));
        stage.getScene().heightProperty().addListener((o, old, v) -> resized(p));
        B4XViewWrapper root = new B4XViewWrapper();
        root.setObject(p.form.getRootPane().getObject());
        ba.raiseEvent2(null, false, "B4XPage_Created", true, root);
    }

    private void resized(PageInfo p) {
        if (p.form.stage.isShowing()) BA.of(p.page).raiseEvent(null, "B4XPage_Resize", (int) p.form.getWidth(), (int) p.form.getHeight());
    }

    /** Closes the window only when the page's CloseRequest completes with True. */
    private void requestClose(PageInfo p) {
        BA ba = BA.of(p.page);
        Object r = ba.raiseEvent(null, "B4XPage_CloseRequest");
        if (r == null) {
            p.form.Close();
            return;
        }
        Common.WaitFor("complete", ba, new BA.ResumableSub() {
            @Override
            public void resume(BA ba, Object[] result) {
                if (result[0] != null && BA.ObjectToBoolean(result[0])) p.form.Close();
            }
        }, r);
    }

    void show(String id) throws Exception {
        PageInfo p = pages.get(id.toLowerCase());
        create(p);
        _mstackofpageids._remove(p.id);
        _mstackofpageids._add(p.id);
        p.form.Show();
        p.form.stage.toFront();
        BA.of(p.page).raiseEvent(null, "B4XPage_Appear");
    }

    void close(Object page) {
        PageInfo p = info(page);
        if (p != null && p.form != null) p.form.Close();
    }
}
