// Stand-in for the HttpUtils2 library: the HTTP job.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class httpjob {
    public boolean _success = false;
    public String _errormessage = "";

    public String _initialize(BA _ba, String _name, Object _target) {
        return "";
    }

    public String _download(String _link) {
        return "";
    }

    public String _poststring(String _link, String _text) {
        return "";
    }

    public okhttprequest _getrequest() {
        return null;
    }

    public String _getstring() {
        return "";
    }

    public File.InputStreamWrapper _getinputstream() {
        return null;
    }

    public String _release() {
        return "";
    }

    public static class okhttprequest {
        public void SetContentType(String _contenttype) {
        }
    }
}
