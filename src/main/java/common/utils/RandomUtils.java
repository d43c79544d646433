package common.utils;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * 取[0, max]之间的随机整数
     * @param max 上限(包含)
     * @return
     */
    public static int limitInt(int max) {
        return RANDOM.nextInt(max + 1);
    }
}
