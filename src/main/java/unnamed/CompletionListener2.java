/*
 * Callback that receives a completion status code and a result string.
 */
package unnamed;

public interface CompletionListener2 {
    void onComplete(int status, String result);
}
