/*
 * Gives a task the id that identifies it.
 */
package unnamed;

public interface RecordTask {
    long getTaskId();
}
