package unnamed;

/**
 * A row of a settings or action list.
 */
public interface ListItem {
}
