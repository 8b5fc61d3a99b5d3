/*
 * Shared, preconfigured Gson instance plus wrappers that turn any parse or serialize failure into
 * null or an empty string instead of throwing.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.lang.reflect.Type;

public class GsonUtils {

    public static final Gson GSON;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Untyped numbers become Long when they are integral and Double otherwise, so 3 parses as
        // 3L instead of Gson's default 3.0.
        gsonBuilder.setNumberToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE);
        gsonBuilder.disableHtmlEscaping();
        // Null fields are written as null instead of being omitted, and characters such as < or =
        // are not HTML-escaped.
        gsonBuilder.serializeNulls();
        GSON = gsonBuilder.create();
    }

    /**
     * Callers cannot tell malformed input apart from a JSON null, because both give null.
     */
    public static <T> T fromJsonType(String json,Type type) {
        try {
            return GSON.fromJson(json,type);
        } catch (Throwable throwable){
            return null;
        }
    }

    public static <T> T fromJson(String json,Class<T> clazz) {
        try {
            return GSON.fromJson(json,clazz);
        } catch (Throwable throwable) {
            return null;
        }
    }


    public static <T> String toJson(T t) {
        try {
            return GSON.toJson(t);
        } catch (Throwable e){
            return "";
        }
    }
}
