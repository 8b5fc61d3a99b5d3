package unnamed;

/**
 * 内存信息, 同 {@link MemoryUtils}
 */
public class MemoryHelper extends MemoryUtils {
}
