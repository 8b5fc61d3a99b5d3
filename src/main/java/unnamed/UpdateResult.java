/*
 * Mutable holder with public fields; the empty constructor leaves every counter at zero for
 * filling in later.
 */
package unnamed;

/**
 * 一次补丁更新检查的结果: 补丁数与总大小, 已下载的字节与完成数
 */
public class UpdateResult {
    public int count;
    public long totalSize;
    public long downloaded;
    public long total;

    public UpdateResult() {
    }

    public UpdateResult(int count, long totalSize) {
        this.count = count;
        this.totalSize = totalSize;
    }
}
