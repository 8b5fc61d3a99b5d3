/*
 * Callback that receives either a map of string data or a text message.
 */
package unnamed;

import java.util.Map;

public interface ResultCallback4 {

    void onDataReceived(Map<String,String> data);

    void onMessage(String message);

}
