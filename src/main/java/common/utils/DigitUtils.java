package common.utils;

import java.math.BigDecimal;

/**
 * 数字处理工具类
 */
public class DigitUtils {

    /**
     * 保留指定位数的小数(四舍五入)
     * @param value
     * @param digitCount 小数位数
     * @return
     */
    public static float getFloat(float value, int digitCount) {
        return new BigDecimal(Float.toString(value))
                .setScale(digitCount, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
