/*
 * Forwards each proxied call to the public method with the same name and parameter types on an
 * instance of className. That instance is built once, on the first call, with its no-argument
 * constructor. If loading fails, the error is logged and every call returns null.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 把接口调用转给按类名加载的实现上的同名方法; 该类不存在时调用不做任何事, 返回 null
 */
public class ReflectInvocationHandler implements InvocationHandler {
    private final String className;
    private Object target;
    private boolean loaded;

    public ReflectInvocationHandler(String className) {
        this.className = className;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object impl = target();
        if (impl == null) {
            return null;
        }
        try {
            return impl.getClass().getMethod(method.getName(), method.getParameterTypes()).invoke(impl, args);
        } catch (InvocationTargetException e) {
            // Rethrows the target's own exception, so the caller sees it as if the call were
            // direct.
            throw e.getCause();
        }
    }

    private synchronized Object target() {
        if (!loaded) {
            // Set before the attempt, so a failed load is never retried.
            loaded = true;
            try {
                target = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Logger2.logError(e);
            }
        }
        return target;
    }
}
