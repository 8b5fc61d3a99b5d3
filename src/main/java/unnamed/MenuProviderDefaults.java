package unnamed;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;

/**
 * Default implementations of non-abstract methods for {@link MenuProvider}.
 *
 *
 * @see androidx.core.view.MenuProvider
 */
public final class MenuProviderDefaults {

    /**
     * @see androidx.core.view.MenuProvider#onPrepareMenu(Menu)
     */
    public static void onPrepareMenu(@NonNull MenuProvider _this, @NonNull Menu menu) {}

    /**
     * @see androidx.core.view.MenuProvider#onMenuClosed(Menu)
     */
    public static void onMenuClosed(@NonNull MenuProvider _this, @NonNull Menu menu) {}
}
