package unnamed;

import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;

import org.json.JSONObject;

/**
 * Each business API's request config from the app config: the domain is the api host
 * ("apiHost"), the Host header is "apiHostHeader" (for a domain given as an IP address), and the
 * path is the key's entry in "apiPaths".
 */
public class MultiCloudServiceImpl implements IMultiCloudService {
    public final ActivityCallback appContext;

    public MultiCloudServiceImpl(ActivityCallback appContext) {
        this.appContext = appContext;
    }

    @Override
    public ApiRequestConfig getApiRequestConfigByKey(String key) {
        AppConfig2 config = appContext.getConfig();
        String paths = config.getConfigOr("apiPaths", "{}");
        String path;
        try {
            path = new JSONObject(paths).optString(key);
        } catch (Exception e) {
            path = "";
        }
        return new ApiRequestConfig(config.getApiHost(), config.getConfig("apiHostHeader"), path);
    }
}
