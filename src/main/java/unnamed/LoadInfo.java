package unnamed;

/**
 * What is known of one finished image load.
 */
public class LoadInfo {
}
