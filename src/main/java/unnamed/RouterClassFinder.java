/*
 * Looks up router classes for a given string key.
 */
package unnamed;

import java.util.List;

public interface RouterClassFinder extends RouterProvider {
    List<Class<?>> findRouterClass(String str);
}
