package unnamed;

import com.valdevia.android.pages.api.IPagesService;

import java.util.Map;

/**
 * Opens pages on the current page stack, with the given parameters as their arguments.
 */
public class PagesService implements IPagesService {

    @Override
    public void startPage(Class<?> page, Map<String, Object> params) {
        PageNavigator navigator = PageLifecycleRegistry.getContext();
        if (navigator == null) {
            return;
        }
        PageArguments args = new PageArguments();
        if (params != null) {
            args.values.putAll(params);
        }
        navigator.startPage(page, args);
    }
}
