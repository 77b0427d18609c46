// Stand-in for blankj utilcode (no registry serves a support-library version): only the members this app calls.
package com.blankj.utilcode.util;

public final class TimeUtils {
    private static final long[] UNIT_MS = {86400000L, 3600000L, 60000L, 1000L, 1L};
    private static final String[] UNIT_NAME = {"天", "小时", "分钟", "秒", "毫秒"};

    private TimeUtils() {
    }

    /**
     * Time from millis to now as text with at most precision units (1..5: day, hour, minute,
     * second, millisecond), e.g. "2天3小时" for a time 2 days 3 hours ago (ScheduleActivity reads
     * the days since the first Monday from it); a future time gets a leading "-".
     */
    public static String getFitTimeSpanByNow(long millis, int precision) {
        long span = System.currentTimeMillis() - millis;
        if (precision <= 0) return null;
        precision = Math.min(precision, 5);
        StringBuilder sb = new StringBuilder();
        if (span < 0) {
            sb.append("-");
            span = -span;
        } else if (span == 0) {
            return "0" + UNIT_NAME[precision - 1];
        }
        for (int i = 0; i < precision; i++) {
            if (span >= UNIT_MS[i]) {
                long mode = span / UNIT_MS[i];
                span -= mode * UNIT_MS[i];
                sb.append(mode).append(UNIT_NAME[i]);
            }
        }
        return sb.toString();
    }
}
