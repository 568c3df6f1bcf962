package b4j.udxlog_win;

/**
 * B4XPage "Setup Page": the program settings, the own position and the log folder.
 */
public class setuppage {
public anywheresoftware.b4a.objects.B4XViewWrapper _root = null;
public setupservice _kvs = null;
public String _varlogpfad = "";
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _box_setup_lat = null;
public anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _box_setup_lon = null;
public anywheresoftware.b4j.objects.ButtonWrapper.RadioButtonWrapper _rb_listen_extern = null;
}
