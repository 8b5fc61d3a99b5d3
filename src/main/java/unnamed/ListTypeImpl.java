/*
 * Describes ArrayList parameterized by the given type arguments as a ParameterizedType; new
 * ListTypeImpl(String.class) stands for ArrayList<String>.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListTypeImpl implements ParameterizedType {
    public final Type rawType;
    public final Type[] typeArguments;

    public ListTypeImpl(Type... typeArguments) {
        this.rawType = ArrayList.class;
        // The varargs array is stored and later returned as is, so changes to it by either side
        // show through.
        this.typeArguments = typeArguments;
    }

    @Override
    public final Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public final Type getRawType() {
        return rawType;
    }

    @Override
    public final Type getOwnerType() {
        // ArrayList is a top-level class, so there is no owner type.
        return null;
    }
}
