/*
 * Builds an uppercase sort key from a name, replacing each Han character with its Latin
 * transliteration from an ICU Transliterator. getSortKey walks the string one char at a time and
 * asks getTransliterator, which lazily creates the single shared instance on first use.
 */
package common.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * 汉字转拼音，用于联系人、学生列表的排序和索引。拼音由系统的ICU(Android 7.0及以上)得到
 */
public class HanziToPinyin {

    /**
     * Created once by getTransliterator and reused by every later call.
     */
    private static Transliterator sTransliterator;

    /**
     * 得到排序用的key：汉字转为大写拼音(每个字的拼音之间用空格分开)，其它字符转为大写
     * 例如："张三"得到"ZHANG SAN"，"abc"得到"ABC"。Android 7.0以下没有ICU，只转为大写
     * @param name
     * @return name为null时返回""
     */
    public static String getSortKey(String name) {
        if (name == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return name.toUpperCase();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                // Each Han syllable is set off by spaces: one before it unless the key already
                // ends in a space, and one after it. trim removes the outer spaces, so "a张"
                // becomes "A ZHANG".
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
                    sb.append(' ');
                }
                sb.append(getTransliterator().transliterate(String.valueOf(c))).append(' ');
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString().trim();
    }

    /**
     * synchronized, so two first callers cannot both create the instance.
     */
    private static synchronized Transliterator getTransliterator() {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
        }
        return sTransliterator;
    }
}
