/*
 * Works out the current teaching week of a timetable and the current class section. loadCalendar
 * runs on a new thread and uses the calendar stored on the current user if there is one. Otherwise
 * it fetches one from the server, saves it through the DAO session and links it to the user. The
 * week reaches the caller as a Message with what 1 and the week in arg1, so the Handler decides
 * which thread handles it. Section lookup and two-digit formatting are stateless static helpers.
 * The class is a lazily created singleton kept in a nested holder class.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.CalendarEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetCalendarEntity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CalendarHelper {
    private CalendarHelper() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and only
     * once.
     */
    public static CalendarHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getCurrentDate() {
        GregorianCalendar calendar = new GregorianCalendar();
        // Month and day are not zero-padded, and the formatter uses the default locale and time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/M/d");
        return formatter.format(calendar.getTime());
    }

    /**
     * @return 当前日期（周日为1，周一为2 ... 周六为7）
     */
    public int getDayOfWeek() {
        return new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
    }

    /**
     * @param handler 用于向主线程发送结果信息
     */
    public void loadCalendar(@NonNull final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the stored calendar off the main thread; getCurrentUser() must not return
                // null here or this thread fails.
                CalendarEntity calendar = AppApplication.getCurrentUser().getCalendar();
                if (calendar == null) {
                    fetchCalendarFromServer(handler);
                    return;
                }
                // A stored calendar that gives -1 is sent as -1 without a server fetch, because
                // sendResult fetches only on 0.
                int week = calculateCurrentWeek(calendar);
                sendResult(handler, week);
            }
        }).start();
    }

    /**
     * 如果周数不为 0，则发送更新命令，否则从服务器获取。
     *
     * @param handler   用于向主线程发送结果信息
     * @param maxWeek   当前周数
     */
    private void sendResult(Handler handler, int maxWeek) {
        // calculateCurrentWeek returns -1 or a value of at least 1, so -1 is also delivered as
        // arg1 with what 1. The receiver must treat negative values as failure.
        if (maxWeek != 0) {
            Message message = Message.obtain(handler);
            message.what = 1;
            message.arg1 = maxWeek;
            message.sendToTarget();
        } else {
            fetchCalendarFromServer(handler);
        }
    }

    /**
     * @param handler 用于向主线程发送结果信息
     */
    private void fetchCalendarFromServer(final Handler handler) {
        final GetCalendarUseCase getCalendarUseCase = new GetCalendarUseCase();
        // On a failed request the handler receives -1.
        getCalendarUseCase.execute(new ErrorHandlingObserver<GetCalendarEntity>(true) {
            @Override
            public void onNext(GetCalendarEntity getCalendarEntity) {
                super.onNext(getCalendarEntity);

                int maxWeek = calculateCurrentWeek(getCalendarEntity.getCalendar());

                // The calendar is saved and linked to the user before the result is sent. The user
                // row is updated so the link persists and the stored copy is used on the next
                // load.
                if (maxWeek != 0) {
                    // 保存日历数据到本地
                    DaoSessionHolder.getDaoSession().getCalendarEntityDao().insertOrReplace(getCalendarEntity.getCalendar());
                    AppApplication.getCurrentUser().setCalendarId(getCalendarEntity.getCalendar().getId());
                    DaoSessionHolder.getDaoSession().getUserEntityDao().update(AppApplication.getCurrentUser());
                } else {
                    maxWeek = -1;
                }

                sendResult(handler, maxWeek);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                sendResult(handler, -1);
            }
        });
    }

    /**
     * @param calendar  本地或服务器的课表日历实体
     * @return 当前周数；最大周数非数字、日期解析失败或当前日期早于第一周周一时返回 -1
     */
    private int calculateCurrentWeek(CalendarEntity calendar) {
        // firstMonday must match yyyy/MM/dd; it is parsed as local midnight in the default time
        // zone.
        String firstMonday = calendar.getFirstMonday();
        String maxWeekStr = calendar.getMaxWeekCount();
        int max = -1;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        try {
            // Parsed only to check that the text is numeric. The value itself is not used, and the
            // week number is not capped by it.
            Integer.parseInt(maxWeekStr);
            long monday = sdf.parse(firstMonday).getTime() / 1000;
            long today  = System.currentTimeMillis() / 1000;

            // 604800 is the number of seconds in a week. Ten days after the first Monday gives
            // 864000 / 604800 + 1 = 1 + 1 = 2, the second week. Before the first Monday, max stays
            // -1.
            if (today >= monday) {
                // if it is the first week, max would be equal to one.
                max = (int) ((today - monday) / 604800 + 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return max;
    }

    /**
     * Each entry of sections is a pair of [hour, minute] lists, a start and an end. The method
     * returns 0 when it reaches a section starting in a later hour before any match, which covers
     * times before the first section or in a gap of whole hours. It returns a 1-based value once a
     * section's hours contain the current hour, and -1 when the loop ends with no match.
     */
    public static int getCurrentSection(Calendar now, CurriculumEntity curriculum) {
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);

        List<List<List<Integer>>> sections = curriculum.getSections();

        int currentSection = -1;

        for (int i = 0; i < sections.size(); i++) {
            List<Integer> startTime = sections.get(i).get(0);
            List<Integer> endTime = sections.get(i).get(1);

            // Take sections 8:00 to 8:45 and then 9:00 to 9:45. At 8:30 the end minute 45 is not
            // before 30, so currentSection is 0 and 1 is returned. At 8:50 it is 1 and 2 is
            // returned. At 7:10 the first start hour 8 is later, so 0 is returned.
            if (startTime.get(0) <= nowHour && endTime.get(0) >= nowHour) {
                if (startTime.get(0).equals(endTime.get(0))) {
                    if (endTime.get(1) < nowMinute) {
                        currentSection = i + 1;
                    } else {
                        currentSection = i;
                    }
                } else {
                    // For a section spanning several hours, being in its start hour sets i + 1, so
                    // the returned value is i + 2.
                    if (startTime.get(0) == nowHour) {
                        currentSection = i + 1;
                    } else {
                        if (endTime.get(0) <= nowHour && endTime.get(1) < nowMinute) {
                            currentSection = i + 1;
                        } else {
                            currentSection = i;
                        }
                    }
                }
            } else if (startTime.get(0) > nowHour) {
                currentSection = 0;
                return currentSection;
            }

            // The first section whose hours contain the current hour decides the result; later
            // sections are not checked.
            if (currentSection != -1) {
                return currentSection + 1;
            }
        }

        return currentSection;
    }

    /**
     * Pads values below 10 with a leading zero: 5 gives "05", 12 stays "12".
     */
    public static String formatTwoDigits(int value){
        String valueStr = value + "";
        if (value < 10) valueStr = "0" + value;
        return valueStr;
    }

    static class SingletonHolder {
        private static final CalendarHelper INSTANCE = new CalendarHelper();
    }
}
