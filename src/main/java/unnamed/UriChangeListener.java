/*
 * Receives an id and a new URI string when that URI changes.
 */
package unnamed;

public interface UriChangeListener {
    void onUriChanged(int id, String uri);
}
