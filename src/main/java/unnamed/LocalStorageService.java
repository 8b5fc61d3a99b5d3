package unnamed;

import android.content.Context;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储服务: 每个名字一个 {@link LocalStorage}
 */
public class LocalStorageService implements ILocalStorageService {
    private final Context context;
    private final Map<String, ILocalStorage> storages = new HashMap<>();

    public LocalStorageService(Context context) {
        this.context = context;
    }

    @Override
    public synchronized ILocalStorage get(String name) {
        ILocalStorage storage = storages.get(name);
        if (storage == null) {
            storage = new LocalStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            storages.put(name, storage);
        }
        return storage;
    }
}
