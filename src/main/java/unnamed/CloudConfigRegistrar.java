/*
 * Registers CloudConfigProvider under the name CloudConfigComponent for two interfaces,
 * ICloudConfigService and IBaseService, passing 1600 and true to both.
 */
package unnamed;

import com.valdevia.android.cloud.api.ICloudConfigService;

public class CloudConfigRegistrar {
    public static void registerComponents() {
        ComponentRegistry.register(
            ICloudConfigService.class,
            "CloudConfigComponent",
            CloudConfigProvider.class,
            1600,
            true
        );
        ComponentRegistry.register(
            IBaseService.class,
            "CloudConfigComponent",
            CloudConfigProvider.class,
            1600,
            true
        );
    }
}
