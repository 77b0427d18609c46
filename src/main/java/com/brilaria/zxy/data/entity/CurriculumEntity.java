/*
 * Holds one timetable definition read from JSON through Gson's @SerializedName keys, and turns two
 * of its string fields into values that can be used directly. getSections decodes the sectionTime
 * JSON text into begin/end hour-minute integers. getFirstMondayDate parses firstMonday as a
 * "yyyy/MM/dd" date. Both methods swallow parse failures and return an empty list or null instead
 * of throwing. ScheduleEntity.toWeekViewEvents reads firstMonday through these getters to choose
 * the year window for its events.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CurriculumEntity extends BaseEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("curriculum_name")
    private String curriculumName;
    /**
     * firstMonday is kept as raw text; getFirstMondayDate expects "yyyy/MM/dd", while
     * ScheduleEntity also accepts a count of Unix seconds here.
     */
    @SerializedName("first_monday")
    private String firstMonday;
    @SerializedName("max_week_count")
    private int maxWeekCount;
    /**
     * A JSON array of [begin, end] string pairs, decoded again on every getSections call rather
     * than cached.
     */
    @SerializedName("section_time")
    private String sectionTime;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("update_time")
    private long updateTime;
    public String getCanImport() {
        return canImport;
    }

    public void setCanImport(String canImport) {
        this.canImport = canImport;
    }

    /**
     * Set only by the ten-argument constructor or by setCanImport; the nine-argument constructor
     * leaves it null, and toString leaves it out.
     */
    @SerializedName("can_import")
    private String canImport;

    @SerializedName("user_uuid")
    private String uuid;
    private int status = 0;

    public CurriculumEntity() {
    }

    public CurriculumEntity(String id, String curriculumName, String firstMonday, int maxWeekCount, String sectionTime, long createTime, long updateTime, String uuid, int status) {
        this.id = id;
        this.curriculumName = curriculumName;
        this.firstMonday = firstMonday;
        this.maxWeekCount = maxWeekCount;
        this.sectionTime = sectionTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.uuid = uuid;
        this.status = status;
    }

    public CurriculumEntity(String id, String curriculumName, String firstMonday, int maxWeekCount, String sectionTime, long createTime, long updateTime,String can, String uuid, int status) {
        this.id = id;
        this.curriculumName = curriculumName;
        this.firstMonday = firstMonday;
        this.maxWeekCount = maxWeekCount;
        this.sectionTime = sectionTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.canImport=can;
        this.uuid = uuid;
        this.status = status;
    }

    /**
     * Parses the section times ("HH:mm" begin/end pairs) into integer parts.
     */
    public List<List<List<Integer>>> getSections(){
        List<List<List<Integer>>> sections = new ArrayList<>();
        try {
            Gson jsonHelper = new Gson();
            // When sectionTime is null, fromJson returns null, so the loop below throws and the
            // catch returns an empty list.
            List<List<String>> stringSections = (List<List<String>>) jsonHelper.fromJson(getSectionTime(), new TypeToken<List<List<String>>>(){}.getType());

            for (List<String> section : stringSections) {
                List<List<Integer>> intSection = new ArrayList<>();
                List<Integer> intSectionBegin = new ArrayList<>();
                // Each "HH:mm" string is split on ':' into integers, so "08:05" gives [8, 5]; for
                // example [["08:00","08:45"]] becomes [[[8,0],[8,45]]]. A pair with fewer than two
                // entries, or a part that is not a number, throws and ends the loop.
                for (String s : section.get(0).split(":")) {
                    intSectionBegin.add(Integer.valueOf(s));
                }
                List<Integer> intSectionEnd = new ArrayList<>();
                for (String s : section.get(1).split(":")) {
                    intSectionEnd.add(Integer.valueOf(s));
                }
                intSection.add(intSectionBegin);
                intSection.add(intSectionEnd);
                sections.add(intSection);
            }

        } catch (Exception e) {
            // The failure is only printed; sections converted before the bad entry stay in the
            // returned list.
            e.printStackTrace();
        }
        return sections;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurriculumName() {
        return curriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        this.curriculumName = curriculumName;
    }

    public String getFirstMonday() {
        return firstMonday;
    }

    /**
     * Returns null when firstMonday is null or does not match "yyyy/MM/dd".
     */
    public Date getFirstMondayDate() {
        if (this.firstMonday == null) return null;
        // The parsed Date is local midnight of that day in the default time zone.
        SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // parse reads from the start of the string and is lenient by default, so an
            // out-of-range day such as "2021/02/30" rolls into March instead of failing.
            return ft.parse(this.firstMonday);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setFirstMonday(String firstMonday) {
        this.firstMonday = firstMonday;
    }

    public int getMaxWeekCount() {
        return maxWeekCount;
    }

    public void setMaxWeekCount(int maxWeekCount) {
        this.maxWeekCount = maxWeekCount;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSectionTime() {
        return sectionTime;
    }

    public void setSectionTime(String sectionTime) {
        this.sectionTime = sectionTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "CurriculumEntity{" +
                "id='" + id + '\'' +
                ", curriculumName='" + curriculumName + '\'' +
                ", firstMonday=" + firstMonday +
                ", maxWeekCount=" + maxWeekCount +
                ", sectionTime='" + sectionTime + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", uuid='" + uuid + '\'' +
                ", status=" + status +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
