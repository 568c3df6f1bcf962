// Stand-in for the BCToast library: the toast message.
package b4j.udxlog_win;

public class bctoast {
}
