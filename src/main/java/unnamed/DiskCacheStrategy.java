package unnamed;

/**
 * What a load keeps in the disk cache: DATA keeps the data as it was fetched.
 */
public enum DiskCacheStrategy {
    DATA
}
