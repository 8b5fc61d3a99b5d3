package unnamed;

/**
 * 扫码类型枚举
 */
public enum ScanType {
    /**
     * 全部的都识别
     */
    ALL,
    /**
     * 只识别一维码类型
     */
    ONE_DIMENSION,
    /**
     * 只识别二维码类型
     */
    TWO_DIMENSION,

    /**
     * 只识别QRCode,其余的都过滤
     */
    ONLY_QR_CODE,

    /**
     * 只识别CODE128 ,其余过滤
     */
    ONLY_CODE_128,

    /**
     * 只识别 EAN13, 其余过滤
     */
    ONLY_EAN_13,
    
    /**
     * 高频码过滤
     */
    HIGH_FREQUENCY,

    /**
     * 自定义可识别列表
     */
    CUSTOM;
}
