package com.braleria.common.ads;

import java.text.NumberFormat;

public class NumberFormats {
    public static class CountFormatter {
        /** A like or play count with grouping, e.g. 1234 as "1,234". */
        public static String format(long count) {
            return NumberFormat.getInstance().format(count);
        }
    }
}
