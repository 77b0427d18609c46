/*
 * Holds a user profile that Gson reads from JSON and greenDAO also stores, with greenDAO attaching
 * a DaoSession through __setDaoSession. The attached session supports two lazily loaded relations,
 * the mini app list queried by uuid and the CalendarEntity loaded by calendarId. It also supports
 * delete, refresh and update through the entity's own DAO. __setDaoSession must run before these
 * calls, because each of them throws DaoException while the entity is detached. Loads run outside
 * the lock, and only the assignment of the result is synchronized.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;
import com.brilaria.zxy.data.greendao.UserEntityDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

import unnamed.DaoSession;

public class UserEntity extends BaseEntity {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("im_account")
    private String imAccount;
    @SerializedName("im_password")
    private String imPassword;
    @SerializedName("client")
    private String client;
    @SerializedName("school")
    private String school;
    @SerializedName("signature")
    private String signature;
    @SerializedName("sex")
    private String sex;
    @SerializedName("level_score")
    private int levelScore;
    @SerializedName("is_authenticated")
    private String isAuthenticated;
    @SerializedName("token")
    private String token;
    @SerializedName("client_name")
    private String clientName;
    @SerializedName("curriculum_id")
    private String nowCurriculumId;
    public String getIsClientActive() {
        return isClientActive;
    }

    public void setIsClientActive(String isClientActive) {
        this.isClientActive = isClientActive;
    }

    @SerializedName("is_client_active")
    private String isClientActive;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private List<MiniAppEntity> miniAppEntityList;

    /**
     * Sets only uuid, the key that getMiniAppEntityList queries by; calendarId stays 0.
     */
    public UserEntity(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Takes every stored column, including calendarId, but not the relation objects, which stay
     * unresolved until their getters run.
     */
    public UserEntity(String uuid, String nickname, String avatar, String imAccount, String imPassword, String client,
                      String school, String signature, String sex, int levelScore, String isAuthenticated, String token,
                      String clientName, String nowCurriculumId, String isClientActive, long calendarId) {
        this.uuid = uuid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.imAccount = imAccount;
        this.imPassword = imPassword;
        this.client = client;
        this.school = school;
        this.signature = signature;
        this.sex = sex;
        this.levelScore = levelScore;
        this.isAuthenticated = isAuthenticated;
        this.token = token;
        this.clientName = clientName;
        this.nowCurriculumId = nowCurriculumId;
        this.isClientActive = isClientActive;
        this.calendarId = calendarId;
    }

    public UserEntity() {
    }

    /**
     * Prints the relation fields and DAO references as they stand without loading anything, so
     * relations not yet resolved print as null.
     */
    @Override
    public String toString() {
        return "UserEntity{" +
                "uuid='" + uuid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", imAccount='" + imAccount + '\'' +
                ", imPassword='" + imPassword + '\'' +
                ", client='" + client + '\'' +
                ", school='" + school + '\'' +
                ", signature='" + signature + '\'' +
                ", sex='" + sex + '\'' +
                ", levelScore=" + levelScore +
                ", isAuthenticated='" + isAuthenticated + '\'' +
                ", token='" + token + '\'' +
                ", clientName='" + clientName + '\'' +
                ", nowCurriculumId='" + nowCurriculumId + '\'' +
                ", miniAppEntityList=" + miniAppEntityList +
                ", calendarId=" + calendarId +
                ", calendar=" + calendar +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", calendar__resolvedKey=" + calendar__resolvedKey +
                '}';
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLevelScore(int levelScore) {
        this.levelScore = levelScore;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevelScore() {
        return levelScore;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getNowCurriculumId() {
        return nowCurriculumId;
    }

    public void setNowCurriculumId(String nowCurriculumId) {
        this.nowCurriculumId = nowCurriculumId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     */
    public List<MiniAppEntity> getMiniAppEntityList() {
        // Two threads can both see null and both run the query; the second check inside the lock
        // keeps the first result and drops the other one.
        if (miniAppEntityList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<MiniAppEntity> miniAppEntityListNew = daoSession.getMiniAppEntityDao()
                    ._queryUserEntity_MiniAppEntityList(uuid);
            synchronized (this) {
                if (miniAppEntityList == null) {
                    miniAppEntityList = miniAppEntityListNew;
                }
            }
        }
        return miniAppEntityList;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMiniAppEntityList() {
        // Only clears the cache; the next getMiniAppEntityList call queries again and therefore
        // needs an attached session.
        miniAppEntityList = null;
    }

    /**
     * delete, refresh and update act on this object through myDao, which __setDaoSession sets;
     * each throws DaoException when myDao is null.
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
    public String getIsAuthenticated() {
        return isAuthenticated;
    }

    public void setIsAuthenticated(String isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    /**
     * Cached to-one target; it is valid only while calendar__resolvedKey equals calendarId.
     */
    private CalendarEntity calendar;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient UserEntityDao myDao;

    /**
     * A primitive, so it is 0 when nothing sets it, and getCalendar then loads key 0.
     */
    private long calendarId;

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    /** To-one relationship, resolved on first access. */
    public CalendarEntity getCalendar() {
        long __key = this.calendarId;
        // Compares calendarId with the key of the last load, so changing it with setCalendarId
        // makes the next call reload; __key is boxed to Long for equals. For example, with
        // resolved key 3 and calendarId set to 5, load(5) runs.
        if (calendar__resolvedKey == null || !calendar__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // load returns null for a key that has no row, and that null stays cached under the
            // key until calendarId changes.
            CalendarEntity calendarNew = (CalendarEntity) daoSession.getCalendarEntityDao().load(__key);
            synchronized (this) {
                calendar = calendarNew;
                calendar__resolvedKey = __key;
            }
        }
        return calendar;
    }

    /**
     * Rejects null because calendarId is a primitive with a not-null constraint; the object, the
     * id and the resolved key are updated together under the lock, so getCalendar sees them agree
     * and does not reload.
     */
    public void setCalendar(CalendarEntity calendar) {
        if (calendar == null) {
            throw new DaoException(
                    "To-one property 'calendarId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.calendar = calendar;
            calendarId = calendar.getId();
            calendar__resolvedKey = calendarId;
        }
    }

    /**
     * Boxed so that null can mean never resolved; it is transient like daoSession and myDao, so
     * Gson skips it.
     */
    private transient Long calendar__resolvedKey;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * Passing null detaches the entity, after which delete, refresh, update and any relation load
     * not already cached throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserEntityDao() : null;
    }
}
