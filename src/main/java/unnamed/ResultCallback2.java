/*
 * Callback that receives any number of non-null result objects.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultCallback2 {
    void callback(@NonNull Object... results);
}
