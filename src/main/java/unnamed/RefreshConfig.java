/*
 * Refresh settings that default to enabled with a one-hour interval (3600000 ms).
 */
package unnamed;

public class RefreshConfig {
    public long intervalMs;
    public boolean enabled;

    public RefreshConfig() {
        this.intervalMs = 3600000L;
        this.enabled = true;
    }
}
