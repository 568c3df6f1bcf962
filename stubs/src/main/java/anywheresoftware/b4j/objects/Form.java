// Stand-in for the generated code's runtime: a window (JavaFX Stage with an AnchorPane root).
package anywheresoftware.b4j.objects;

import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class Form {
    /** Read by name through JavaObject.GetFieldJO("stage"). */
    public Stage stage;
    private AnchorPane root;

    /**
     * eventName is ignored, so this stub raises no form events, unlike B4J's Form, which raises
     * events such as CloseRequest and Closed under that name.
     */
    public void Initialize(String eventName, double width, double height) {
        stage = new Stage();
        root = new AnchorPane();
        stage.setScene(new Scene(root, width, height));
    }

    public PaneWrapper.ConcretePaneWrapper getRootPane() {
        PaneWrapper.ConcretePaneWrapper p = new PaneWrapper.ConcretePaneWrapper();
        p.setObject(root);
        return p;
    }

    public void Show() {
        stage.show();
    }

    public void Close() {
        stage.close();
    }

    public void setTitle(String title) {
        stage.setTitle(title);
    }

    public String getTitle() {
        return stage.getTitle();
    }

    public void setIcon(Image icon) {
        stage.getIcons().setAll(icon);
    }

    public double getWidth() {
        return stage.getScene().getWidth();
    }

    public double getHeight() {
        return stage.getScene().getHeight();
    }

    public double getWindowLeft() {
        return stage.getX();
    }

    public double getWindowTop() {
        return stage.getY();
    }

    /** Before the first show the window has the size of its scene. */
    public double getWindowWidth() {
        return Double.isNaN(stage.getWidth()) ? stage.getScene().getWidth() : stage.getWidth();
    }

    public double getWindowHeight() {
        return Double.isNaN(stage.getHeight()) ? stage.getScene().getHeight() : stage.getHeight();
    }

    public void setWindowLeft(double x) {
        stage.setX(x);
    }

    public void setWindowTop(double y) {
        stage.setY(y);
    }

    public void setWindowWidth(double w) {
        stage.setWidth(w);
    }

    public void setWindowHeight(double h) {
        stage.setHeight(h);
    }
}
