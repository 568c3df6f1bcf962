// Stand-in for the B4X DateUtils library: only a field type here.
package b4j.example;

public class dateutils {
}
