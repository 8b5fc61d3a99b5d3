package unnamed;

/**
 * One item of the maps that ItemMapListener receives.
 */
public class ItemData {
}
