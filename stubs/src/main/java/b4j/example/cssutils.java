// Stand-in for the B4X CSSUtils library: only a field type here.
package b4j.example;

public class cssutils {
}
