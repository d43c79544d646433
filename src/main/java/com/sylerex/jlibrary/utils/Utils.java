package com.sylerex.jlibrary.utils;

/**
 * 通用工具，与 common.utils.Utils 相同
 */
public class Utils extends common.utils.Utils {
}
