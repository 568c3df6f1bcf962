// Stand-in for the DateUtils library: only a field type here.
package b4j.example;

public class dateutils {
}
