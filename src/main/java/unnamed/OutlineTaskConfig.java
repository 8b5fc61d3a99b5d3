package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * An installed offline H5 package: serves the files under webCache/<cacheKey of its url> for the
 * urls of its host whose path lies in the folder of the package url.
 */
public class OutlineTaskConfig {
    public final SourceData data;

    public OutlineTaskConfig(SourceData data) {
        this.data = data;
    }

    /** null when the url is outside the package or its file is missing */
    public InputStream openStream(String url) {
        try {
            URL base = new URL(data.getUrl());
            URL target = new URL(url);
            String dir = base.getPath().substring(0, base.getPath().lastIndexOf('/') + 1);
            if (!base.getAuthority().equals(target.getAuthority()) || !target.getPath().startsWith(dir)) {
                return null;
            }
            File root = new File(WebOutlineManager.getWebCacheDir(), WebOutlineManager.toCacheKey(data.getUrl()));
            File file = new File(root, target.getPath().substring(dir.length()));
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            Logger2.logError(e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "OutlineTaskConfig{" + data + '}';
    }
}
