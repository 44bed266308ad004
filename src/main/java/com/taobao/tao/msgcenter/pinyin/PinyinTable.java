package com.taobao.tao.msgcenter.pinyin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The readings of the Chinese characters, keyed by the upper-case hex of the character
 * ("4E2D"), each a comma-separated list of pinyin without tones ("zhong,zhong"). The table is
 * pinyin4j's Unicode to Hanyu Pinyin table.
 */
public class PinyinTable extends Properties {

    private static final String TABLE = "/pinyindb/unicode_to_hanyu_pinyin.txt";

    public synchronized void init() {
        Properties raw = new Properties();
        try (InputStream in = PinyinTable.class.getResourceAsStream(TABLE)) {
            if (in == null) {
                return;
            }
            raw.load(in);
        } catch (IOException e) {
            return;
        }
        for (Map.Entry<Object, Object> entry : raw.entrySet()) {
            // "(zhong1,zhong4)" -> "zhong,zhong"; "(none0)" marks a character with no reading
            String readings = entry.getValue().toString().replaceAll("[()0-9\\s]", "");
            if (!readings.isEmpty() && !"none".equals(readings)) {
                put(entry.getKey().toString().toUpperCase(), readings);
            }
        }
    }
}
