// Stand-in for the CSSUtils library: only a field type here.
package b4j.example;

public class cssutils {
}
