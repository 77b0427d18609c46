/*
 * Article record used both as a Gson body or response and as a greenDAO-managed row. It has a
 * to-one link to DynamicScheduleEntity through scheduleId and a to-many list of ImageEntity
 * queried by this article's id. Relations and the delete, refresh and update calls need a
 * DaoSession attached through __setDaoSession first. Without one they throw DaoException, unless
 * the requested relation is already cached. Loaded relations are cached in fields, and writes to
 * those caches happen inside synchronized blocks so the value and its key change together.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;
import com.brilaria.zxy.data.greendao.ArticleEntityDao;
import com.brilaria.zxy.data.greendao.DynamicScheduleEntityDao;
import com.brilaria.zxy.data.greendao.ImageEntityDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

import unnamed.DaoSession;

public class ArticleEntity extends BaseEntity {

    /**
     * Codes for type_id. The field starts at 1, which equals DYNAMIC, so an article built with the
     * no-argument constructor is of that type until changed.
     */
    public final static int DYNAMIC = 1;
    public final static int PODT = 2;
    public final static int SCHEDULE = 3;

    /**
     * The transient fields are skipped by Gson by default, so the session, the DAO and the cache
     * key never appear in JSON.
     */
    private transient DaoSession daoSession;
    private transient ArticleEntityDao myDao;
    /**
     * Holds the scheduleId that schedule was last resolved for. When it differs from scheduleId,
     * the next getSchedule call loads again.
     */
    private transient Long schedule__resolvedKey;

    @SerializedName("type_id")
    private int type_id = 1;

    @SerializedName("title")
    private String title = "";

    @SerializedName("content")
    private String content;

    @SerializedName("circle_id")
    private String circle_id;

    @SerializedName("allow_comment")
    private String allow_comment = "Y";

    /**
     * Cache for the image relation. Null means "not loaded", which makes getImageEntities query;
     * setImageEntities pre-fills it and so skips the query.
     */
    private List<ImageEntity> imageEntities;

    @SerializedName("images")
    private String images = "";


    @SerializedName("videos")
    private String videos = "";

    @SerializedName("extension_field")
    private String extension_field = "";

    private Long id;

    private DynamicScheduleEntity schedule;

    /**
     * Primitive long, so it is never null and reads 0 until set.
     */
    private long scheduleId;


    private String circle_name = "";
    private String user_id;
    private String create_time = "";


    public ArticleEntity(int type_id, String content) {
        this.type_id = type_id;
        this.content = content;
    }

    public ArticleEntity(int type_id, String content, String circle_id) {
        this.type_id = type_id;
        this.content = content;
        this.circle_id = circle_id;
    }

    /**
     * Fills the stored columns. It sets neither images nor extension_field, so both keep their ""
     * defaults, and both relations stay unloaded.
     */
    public ArticleEntity(Long id, int type_id, String title, String content, String circle_id,
                         String allow_comment, String videos, String circle_name, String user_id, String create_time, long scheduleId) {
        this.id = id;
        this.type_id = type_id;
        this.title = title;
        this.content = content;
        this.circle_id = circle_id;
        this.allow_comment = allow_comment;
        this.videos = videos;
        this.circle_name = circle_name;
        this.user_id = user_id;
        this.create_time = create_time;
        this.scheduleId = scheduleId;
    }

    public ArticleEntity() {
    }


    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public void setImageEntities(List<ImageEntity> imageEntities) {
        this.imageEntities = imageEntities;
    }

    public int getType_id() {
        return type_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getAllow_comment() {
        return allow_comment;
    }

    public void setAllow_comment(String allow_comment) {
        this.allow_comment = allow_comment;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getExtension_field() {
        return extension_field;
    }

    public void setExtension_field(String extension_field) {
        this.extension_field = extension_field;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    /**
     * Calls getSchedule and getImageEntities. On an entity with no DaoSession it therefore throws
     * DaoException, unless both relations were already set through setSchedule and
     * setImageEntities.
     */
    @Override
    public String toString() {

        String s = super.toString() +
            "\n id == " + this.id +
            "\n type_id == " + this.type_id +
            "\n content == " + this.content +
            "\n circle_id == " + this.circle_id +
            "\n circle_name == " + this.circle_name +
            "\n allow_comment == " + this.allow_comment +
            "\n images == " + this.images +
            "\n user_id == " + this.user_id +
            "\n create_time == " + this.create_time +
            "\n videos == " + this.videos +
            "\n extension_field == " + this.extension_field;

        if (this.getSchedule() != null)
            s += "\n schedule_Info == {" + this.schedule.toString() + "}";

        if (this.getImageEntities() != null) {
            s += "\n images_info == {";
            // Wraps each image in brackets followed by a comma, so two images print as {[a],[b],}.
            for (int i = 0; i < imageEntities.size(); i++) {
                s += "[" + imageEntities.get(i).toString() + "],";
            }
            s += "}";
        }
        return s;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }


    public long getScheduleId() {
        return this.scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public DynamicScheduleEntity getSchedule() {
        // Trace: with scheduleId 5 and no cached key, load(5) runs and 5 is cached. A later
        // setScheduleId(7) makes the keys differ, so the next call loads again.
        long __key = this.scheduleId;
        if (schedule__resolvedKey == null || !schedule__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DynamicScheduleEntityDao targetDao = daoSession.getDynamicScheduleEntityDao();
            // greenDAO's load returns null when no row has this key. That null is cached with the
            // key, so no new query runs until scheduleId changes.
            DynamicScheduleEntity scheduleNew = targetDao.load(__key);
            synchronized (this) {
                schedule = scheduleNew;
                schedule__resolvedKey = __key;
            }
        }
        return schedule;
    }

    public void setSchedule(DynamicScheduleEntity schedule) {
        // scheduleId is a primitive and cannot hold "no schedule", so a null target is rejected.
        if (schedule == null) {
            throw new DaoException(
                "To-one property 'scheduleId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.schedule = schedule;
            // Copying the id and recording it as the resolved key lets the next getSchedule return
            // this object without querying.
            scheduleId = schedule.getId();
            schedule__resolvedKey = scheduleId;
        }
    }

    /**
     * delete, refresh and update all go through myDao, which exists only after __setDaoSession was
     * given a non-null session.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<ImageEntity> getImageEntities() {
        if (imageEntities == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ImageEntityDao targetDao = daoSession.getImageEntityDao();
            // The query is keyed by this article's id, so it only matches images stored against
            // that id.
            List<ImageEntity> imageEntitiesNew = targetDao
                .queryImageEntities(id);
            synchronized (this) {
                // Re-checks inside the lock. If another thread, or setImageEntities, filled the
                // list while the query ran, that list is kept and this result is dropped.
                if (imageEntities == null) {
                    imageEntities = imageEntitiesNew;
                }
            }
        }
        return imageEntities;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetImageEntities() {
        // Only clears the cache; the next getImageEntities call then queries again and needs an
        // attached session.
        imageEntities = null;
    }

    /**
     * Attaches this entity to a DAO session.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and later relation loads or writes
        // throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getArticleEntityDao() : null;
    }
}
