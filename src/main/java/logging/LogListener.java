/*
 * Receiver for every message that Logger passes on, with its level.
 */
package logging;

public interface LogListener {
    void onLog(int level, String tag,String message);
}
