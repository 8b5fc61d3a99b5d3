/*
 * Wraps any non-null object as a key. Equality and hashing delegate to the wrapped object, and the
 * digest is fed from its toString() encoded with the inherited CHARSET.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements ErrorInfo {
    public final Object object;

    public ObjectKey(@NonNull Object object) {
        Preconditions.checkNotNull(object);
        this.object = object;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Equal objects whose toString differs produce different digests, so wrapped values need a
        // stable string form.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
