/*
 * Mutable holder for one config entry: a required key set in the constructor, an optional title
 * and subtitle, and a nullable ActionItem payload that callers may leave unset.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ConfigItem {

    public String key;
    public String title;
    public String subtitle;

    public ActionItem payload;

    /**
     * The key is passed in only here, but the field is public and can still be reassigned
     * directly.
     */
    public ConfigItem(@NonNull  String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public ActionItem getPayload() {
        return payload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setPayload(@Nullable ActionItem payload) {
        this.payload = payload;
    }
}
