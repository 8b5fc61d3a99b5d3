/*
 * Declares a queue that accepts non-null items and whose poll may return null or throw.
 */
package unnamed;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.Nullable;

public interface ItemQueue<T> {
   boolean offer(@NonNull T item);

   @Nullable
   T poll() throws Throwable;

   boolean isEmpty();

   void clear();
}
