/*
 * Three priority levels, declared in order from LOW to HIGH.
 */
package unnamed;

public enum PriorityLevel {
    LOW,
    NORMAL,
    HIGH
}
