package unnamed;

/**
 * 一个 bundle 的回滚对: 要撤下的补丁与回滚到的前一个补丁 (没有时为 null, 即回到 base)
 */
public class PatchPair {
    public final String bundleName;
    public final BundlePatch patch;
    public final BundlePatch previousPatch;

    public PatchPair(String bundleName, BundlePatch patch, BundlePatch previousPatch) {
        this.bundleName = bundleName;
        this.patch = patch;
        this.previousPatch = previousPatch;
    }
}
