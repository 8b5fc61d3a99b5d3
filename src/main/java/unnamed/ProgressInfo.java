package unnamed;

/**
 * What a finished progress run reports on completion.
 */
public class ProgressInfo {
}
