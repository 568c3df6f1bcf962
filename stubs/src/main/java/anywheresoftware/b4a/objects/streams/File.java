// Stand-in for the generated code's runtime: files and streams; DirAssets reads Files/<name> from the class path.
package anywheresoftware.b4a.objects.streams;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class File {
    private static final String ASSETS = "AssetsDir";

    public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static class TextWriterWrapper extends AbsObjectWrapper<Writer> {
        public void Initialize(OutputStream out) {
            setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
        }

        public void Write(String text) throws IOException {
            getObject().write(text);
        }

        public void WriteLine(String text) throws IOException {
            getObject().write(text + "\n");
        }

        public void Close() throws IOException {
            getObject().close();
        }
    }

    public static String getDirAssets() {
        return ASSETS;
    }

    public static String getDirTemp() {
        return System.getProperty("java.io.tmpdir");
    }

    public static String DirData(String app) {
        return System.getProperty("user.home") + java.io.File.separator + app;
    }

    /** The URL of the asset Files/<name>, or null when there is none. */
    public static URL assetURL(String name) {
        return File.class.getClassLoader().getResource("Files/" + name);
    }

    private static InputStream in(String dir, String file) throws IOException {
        if (!ASSETS.equals(dir)) return new FileInputStream(new java.io.File(dir, file));
        InputStream s = File.class.getClassLoader().getResourceAsStream("Files/" + file);
        if (s == null) throw new FileNotFoundException("Asset not found: " + file);
        return s;
    }

    public static String Combine(String dir, String name) {
        return new java.io.File(dir, name).getPath();
    }

    public static boolean Exists(String dir, String file) {
        return ASSETS.equals(dir) ? assetURL(file) != null : new java.io.File(dir, file).exists();
    }

    public static void Delete(String dir, String file) {
        // The result of delete is dropped here, while B4X's File.Delete returns whether the file
        // was deleted.
        new java.io.File(dir, file).delete();
    }

    public static void MakeDir(String parent, String name) {
        new java.io.File(parent, name).mkdirs();
    }

    public static List ListFiles(String dir) {
        String[] names = new java.io.File(dir).list();
        // A folder that can't be listed gives a list built from an empty array here, whereas B4X's
        // File.ListFiles returns an uninitialized list.
        return Common.ArrayToList(names == null ? new Object[0] : names);
    }

    public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
        try (InputStream s = in(dirSource, fileSource)) {
            Files.copy(s, new java.io.File(dirTarget, fileTarget).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Copies the input to the output and closes the input; the caller closes the output. */
    public static void Copy2(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
        in.close();
    }

    public static InputStreamWrapper OpenInput(String dir, String file) throws IOException {
        InputStreamWrapper w = new InputStreamWrapper();
        w.setObject(in(dir, file));
        return w;
    }

    public static OutputStreamWrapper OpenOutput(String dir, String file, boolean append) throws IOException {
        OutputStreamWrapper w = new OutputStreamWrapper();
        w.setObject(new FileOutputStream(new java.io.File(dir, file), append));
        return w;
    }

    public static String ReadString(String dir, String file) throws IOException {
        try (InputStream s = in(dir, file)) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void WriteString(String dir, String file, String text) throws IOException {
        Files.writeString(new java.io.File(dir, file).toPath(), text);
    }

    public static List ReadList(String dir, String file) throws IOException {
        List list = new List();
        list.Initialize();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in(dir, file), StandardCharsets.UTF_8))) {
            r.lines().forEach(list::Add);
        }
        return list;
    }

    /** Reads a properties file (UTF-8) into a Map, in the file's order. */
    public static Map ReadMap(String dir, String file) throws IOException {
        Map map = new Map();
        map.Initialize();
        Map.MyMap target = map.getObject();
        Properties p = new Properties() {
            @Override
            public synchronized Object put(Object key, Object value) {
                return target.put(key, value);
            }
        };
        try (Reader r = new InputStreamReader(in(dir, file), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return map;
    }

    public static void WriteMap(String dir, String file, Map map) throws IOException {
        Properties p = new Properties();
        for (java.util.Map.Entry<Object, Object> e : map.getObject().entrySet()) p.setProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new java.io.File(dir, file)), StandardCharsets.UTF_8)) {
            p.store(w, null);
        }
    }
}
