// Local stand-in for the app's server (the real one can't be had here): a user's curriculum
// (timetable) and its courses, answered with the CurriculumEntity / CourseEntity keys.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Curriculum {
    public final String id;
    public final String userUuid;
    public String name;
    public String firstMonday;
    public int maxWeekCount;
    public String sectionTime;
    public long createTime;
    public long updateTime;
    public String canImport = "N";
    public int status;
    public final List<Course> courses = new ArrayList<>();

    Curriculum(String id, String userUuid) {
        this.id = id;
        this.userUuid = userUuid;
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("curriculum_name", name);
        o.addProperty("first_monday", firstMonday);
        o.addProperty("max_week_count", maxWeekCount);
        o.addProperty("section_time", sectionTime);
        o.addProperty("create_time", createTime);
        o.addProperty("update_time", updateTime);
        o.addProperty("can_import", canImport);
        o.addProperty("user_uuid", userUuid);
        o.addProperty("status", status);
        return o;
    }

    /** One period of a course: periods of one course name share courseId. */
    public static final class Course {
        public final String id;
        public String courseId;
        public final String curriculumId;
        public String courseName;
        public String week;
        public int weekday;
        public int startSection;
        public int endSection;
        public String place;
        public String teacher;
        public long importTime;
        public long updateTime;
        public String uuid;
        public int status;

        Course(String id, String curriculumId) {
            this.id = id;
            this.curriculumId = curriculumId;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("course_id", courseId);
            o.addProperty("curriculum_id", curriculumId);
            o.addProperty("course_name", courseName);
            o.addProperty("week", week);
            o.addProperty("weekday", weekday);
            o.addProperty("start_section", startSection);
            o.addProperty("end_section", endSection);
            o.addProperty("place", place);
            o.addProperty("teacher", teacher);
            o.addProperty("import_time", importTime);
            o.addProperty("update_time", updateTime);
            o.addProperty("user_uuid", uuid);
            o.addProperty("status", status);
            return o;
        }
    }
}
