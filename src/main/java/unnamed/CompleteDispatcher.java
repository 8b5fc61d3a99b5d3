/*
 * Fans completion events out to listeners from one process-wide dispatcher. getInstance lazily
 * creates the shared instance. notifyComplete passes each result code and URL to every non-null
 * entry of the public listener list, in list order.
 */
package unnamed;

import java.util.ArrayList;

public class CompleteDispatcher {
    public static volatile CompleteDispatcher instance;

    public ArrayList<CompletionListener2> listeners = new ArrayList<>();

    public static CompleteDispatcher getInstance() {
        if (instance == null) {
            synchronized (CompleteDispatcher.class) {
                // The second check under the class lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new CompleteDispatcher();
                }
            }
        }
        return instance;
    }

    public void notifyComplete(int result, String url) {
        for (int i = 0; i < listeners.size(); i++) {
            CompletionListener2 listener = listeners.get(i);
            if (listener != null) {
                listener.onComplete(result, url);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }
}
