package unnamed;

/**
 * A source of data on the network loop: an async socket, or a filter stacked on one.
 */
public interface ServerProvider {
    NetworkScheduler getServer();
}
