/*
 * Joins the provider and config contracts, narrowing getServer to return a NetworkScheduler.
 */
package unnamed;

public interface ServerHolder extends ServerProvider, ServerConfig {

    @Override
    NetworkScheduler getServer();
}
