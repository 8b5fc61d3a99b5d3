package unnamed;

/**
 * 生成唯一ID的类
 * 
 * <p>
 * 该类用于生成递增的整数标识符。
 * </p>
 */
public class IdGenerator {
    public static int sequence = 1;

    /**
     * 生成下一个ID
     * 
     * @return 下一个整数ID
     */
    public static synchronized int nextId() {
        // Starts at 1. After Integer.MAX_VALUE the next value wraps to Integer.MIN_VALUE.
        return sequence++;
    }
}
