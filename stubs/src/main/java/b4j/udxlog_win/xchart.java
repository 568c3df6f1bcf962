// Stand-in for the xChart library: a line chart drawn on a canvas in its placeholder pane.
package b4j.udxlog_win;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.LabelWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

/**
 * Lines (name, ARGB colour) over points (x label, one value per line). Line 0 has its scale on the
 * left; with different scales line 1 has its own on the right. Moving the mouse over the chart
 * raises CursorTouch(2, index of the nearest point).
 */
public class xchart {
    public final java.util.List<String> lines = new ArrayList<String>();
    public final java.util.List<Integer> colors = new ArrayList<Integer>();
    public final java.util.List<String> labels = new ArrayList<String>();
    public final java.util.List<double[]> points = new ArrayList<double[]>();
    public final java.util.Map<Integer, Double> minValues = new HashMap<Integer, Double>();
    public final java.util.Map<Integer, Double> maxValues = new HashMap<Integer, Double>();
    public boolean automaticScale = true;
    public boolean differentScales = false;
    public boolean drawXScale = true;
    public String scaleValues = "1!2!5";
    public String title = "";
    public String xAxisName = "";
    public String yAxisName = "";
    public String yAxisName2 = "";
    private BA ba;
    private String eventName;
    private Pane base;
    private Canvas canvas;
    private int cursor = -1;
    private double plotLeft;
    private double plotWidth;

    /**
     * The callback argument is ignored, so CursorTouch is raised through the BA passed in, not on
     * the callback object as the library does.
     */
    public String _initialize(BA _ba, Object _callback, String _eventname) {
        ba = _ba;
        eventName = _eventname;
        return "";
    }

    /**
     * The label and the designer properties are not read, so settings that the library takes from
     * the designer, such as the chart type, are not applied; every chart here is drawn as lines.
     */
    public String _designercreateview(Object _base, LabelWrapper _lbl, Map _props) {
        base = (Pane) _base;
        canvas = new Canvas();
        canvas.widthProperty().bind(base.widthProperty());
        canvas.heightProperty().bind(base.heightProperty());
        canvas.widthProperty().addListener(o -> draw());
        canvas.heightProperty().addListener(o -> draw());
        canvas.setOnMouseMoved(e -> {
            if (points.isEmpty() || plotWidth <= 0) return;
            int i = (int) Math.round((e.getX() - plotLeft) / plotWidth * (points.size() - 1));
            i = Math.max(0, Math.min(points.size() - 1, i));
            if (i == cursor) return;
            cursor = i;
            draw();
            // Only the move action 2 is raised, and it comes from plain mouse movement; the
            // library also reports touch down and touch up actions.
            ba.raiseEvent(this, eventName + "_cursortouch", 2, i);
        });
        canvas.setOnMouseExited(e -> {
            cursor = -1;
            draw();
        });
        base.getChildren().add(canvas);
        return "";
    }

    public String _addline(String _name, int _color) {
        lines.add(_name);
        colors.add(_color);
        return "";
    }

    /**
     * Each point becomes a vertex of the lines rather than a group of bars as in the library's bar
     * charts. A point with fewer values than there are lines is drawn at 0 for the missing lines.
     */
    public String _addbarmultiplepoint(String _x, double[] _values) {
        labels.add(_x);
        points.add(_values);
        return "";
    }

    public String _cleardata() {
        lines.clear();
        colors.clear();
        labels.clear();
        points.clear();
        cursor = -1;
        return "";
    }

    public String _drawchart() {
        draw();
        return "";
    }

    public String _setautomaticscale(boolean _value) {
        automaticScale = _value;
        return "";
    }

    public String _setdifferentscales(boolean _value) {
        differentScales = _value;
        return "";
    }

    public String _setdrawxscale(boolean _value) {
        drawXScale = _value;
        return "";
    }

    public String _setscalevalues(String _values) {
        scaleValues = _values;
        return "";
    }

    public String _settitle(String _title) {
        title = _title;
        return "";
    }

    public String _setvisible(boolean _value) {
        base.setVisible(_value);
        return "";
    }

    public String _setxaxisname(String _name) {
        xAxisName = _name;
        return "";
    }

    public String _setyaxisname(String _name) {
        yAxisName = _name;
        return "";
    }

    public String _setyaxisname2(String _name) {
        yAxisName2 = _name;
        return "";
    }

    public String _setyscalenmaxvalue(int _axis, double _value) {
        maxValues.put(_axis, _value);
        return "";
    }

    public String _setyscalenminvalue(int _axis, double _value) {
        minValues.put(_axis, _value);
        return "";
    }

    /** {min, max} of the scale that line i is drawn against. */
    private double[] scale(int i) {
        int k = differentScales ? i : 0;
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        if (!automaticScale && minValues.containsKey(k) && maxValues.containsKey(k)) {
            min = minValues.get(k);
            max = maxValues.get(k);
        } else {
            for (double[] p : points) {
                for (int j = 0; j < p.length; j++) {
                    if (differentScales && j != k) continue;
                    min = Math.min(min, p[j]);
                    max = Math.max(max, p[j]);
                }
            }
        }
        return new double[] {min, max > min ? max : min + 1};
    }

    /** The smallest step of the form value * 10^n (values from the scale values) giving at most 10 steps. */
    private double tickStep(double range) {
        for (double p = Math.pow(10, Math.floor(Math.log10(range / 10)) - 1); ; p *= 10) {
            for (String v : scaleValues.split("!")) {
                double step = Double.parseDouble(v.trim()) * p;
                if (step * 10 >= range) return step;
            }
        }
    }

    private static Color color(int argb) {
        return Color.rgb((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, ((argb >>> 24) & 255) / 255.0);
    }

    private void draw() {
        if (canvas == null) return;
        GraphicsContext g = canvas.getGraphicsContext2D();
        double w = canvas.getWidth(), h = canvas.getHeight();
        g.clearRect(0, 0, w, h);
        int n = points.size();
        double left = 70, right = differentScales ? 70 : 20, top = title.isEmpty() ? 15 : 35;
        double bottom = (drawXScale ? 40 : 15) + (xAxisName.isEmpty() ? 0 : 20);
        double pw = w - left - right, ph = h - top - bottom;
        plotLeft = left;
        plotWidth = pw;
        if (n == 0 || lines.isEmpty() || pw <= 0 || ph <= 0) return;
        g.setStroke(Color.GRAY);
        g.setLineWidth(1);
        g.strokeRect(left, top, pw, ph);
        g.setFill(Color.BLACK);
        g.setTextBaseline(VPos.CENTER);
        g.setTextAlign(TextAlignment.CENTER);
        g.fillText(title, w / 2, 18);
        g.fillText(xAxisName, left + pw / 2, h - 10);
        axisName(g, yAxisName, 12, top + ph / 2, -90);
        axisName(g, yAxisName2, w - 12, top + ph / 2, 90);
        if (drawXScale) {
            for (int j = 0; j < n; j += Math.max(1, n / 10)) g.fillText(labels.get(j), x(j, n), top + ph + 15);
        }
        for (int i = 0; i < lines.size(); i++) {
            double[] s = scale(i);
            if (i == 0 || differentScales && i == 1) {
                g.setTextAlign(i == 0 ? TextAlignment.RIGHT : TextAlignment.LEFT);
                double step = tickStep(s[1] - s[0]);
                for (double v = Math.ceil(s[0] / step) * step; v <= s[1] + step / 1e6; v += step) {
                    double y = top + ph - (v - s[0]) / (s[1] - s[0]) * ph;
                    g.fillText(BA.NumberToString(Math.round(v * 1000) / 1000.0), i == 0 ? left - 5 : left + pw + 5, y);
                }
            }
            g.setStroke(color(colors.get(i)));
            g.setLineWidth(2);
            g.beginPath();
            for (int j = 0; j < n; j++) {
                double v = i < points.get(j).length ? points.get(j)[i] : 0;
                double y = top + ph - (v - s[0]) / (s[1] - s[0]) * ph;
                if (j == 0) g.moveTo(x(j, n), y);
                else g.lineTo(x(j, n), y);
            }
            g.stroke();
        }
        if (cursor >= 0 && cursor < n) {
            g.setStroke(Color.BLUE);
            g.setLineWidth(1);
            g.strokeLine(x(cursor, n), top, x(cursor, n), top + ph);
            StringBuilder sb = new StringBuilder(labels.get(cursor));
            for (int i = 0; i < lines.size() && i < points.get(cursor).length; i++) sb.append("   ").append(lines.get(i)).append(": ").append(BA.NumberToString(Math.round(points.get(cursor)[i])));
            g.setTextAlign(TextAlignment.LEFT);
            g.fillText(sb.toString(), left + 5, top + 10);
        }
    }

    private double x(int j, int n) {
        return plotLeft + (n == 1 ? plotWidth / 2 : plotWidth * j / (n - 1));
    }

    private static void axisName(GraphicsContext g, String name, double x, double y, double angle) {
        g.save();
        g.translate(x, y);
        g.rotate(angle);
        g.fillText(name, 0, 0);
        g.restore();
    }
}
