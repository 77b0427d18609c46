/*
 * Builds every hybrid page URL once, at class initialization, by appending a page path to a base
 * chosen between the bundled assets and a remote address.
 */
package unnamed;

import com.brilaria.zxy.utils.configs.SystemConfigUtil;

public class HybridUrls {
    /**
     * Ends in a slash, so the page paths below are appended with no separator.
     */
    public static String assetBaseUrl = "file:///android_asset/hybrid/";
    public static String htmlVersionPath = "app-html/v4.0/";

    public static String SCHEME = "https://";
    /**
     * Read through AppFileUtils when the class first loads; a later change to the system address
     * does not reach these fields.
     */
    public static String remoteBaseUrl = AppFileUtils.getSystemUrl(null);

    // Pages are loaded from the bundled assets or from the remote base, depending on the system config
    public static String configBaseUrl = SystemConfigUtil.isUpdateFailed ? assetBaseUrl : remoteBaseUrl;
    /**
     * Static fields initialize top to bottom, so each page URL below is concatenated once from the
     * base selected at load time; reassigning pagesBaseUrl afterwards does not update them.
     */
    public static String pagesBaseUrl = configBaseUrl;
    /**
     * With the asset base, this resolves to the login page inside the app's bundled hybrid folder.
     */
    public static String loginPageUrl = pagesBaseUrl + "loginpages/login.html";
    public static String articleDetailUrl = pagesBaseUrl + "homepages/article-detail.html";
    public static String circlesUrl = pagesBaseUrl + "homepages/circles.html";
    public static String topTenUrl = pagesBaseUrl + "homepages/top-ten.html";
    public static String classmateUrl = pagesBaseUrl + "homepages/classmate.html";
    public static String mineUrl = pagesBaseUrl + "minepages/mine.html";
    public static String settingsUrl = pagesBaseUrl + "minepages/settings.html";
    public static String feedBackUrl = pagesBaseUrl + "minepages/feed-back.html";
    public static String selectSchoolUrl = pagesBaseUrl + "minepages/select-school.html";
    public static String noticeUrl = pagesBaseUrl + "messagepages/notice.html";
    public static String noticeTrackUrl = pagesBaseUrl + "messagepages/notice-track.html";
    public static String replyListUrl = pagesBaseUrl + "homepages/reply-list.html";
    public static String blackListUrl = pagesBaseUrl + "searchpages/black-list.html";
    public static String shareFriendsUrl = pagesBaseUrl + "searchpages/share-friends.html";
    public static String recommendsUrl = pagesBaseUrl + "searchpages/recommends.html";
    public static String selectCircleUrl = pagesBaseUrl + "searchpages/select-circle.html";
    public static String addActivityUrl = pagesBaseUrl + "activitypages/add-activity.html";
    public static String createCourseTableUrl = pagesBaseUrl + "timetablepages/createcoursetable.html";
    public static String addCourseUrl = pagesBaseUrl + "timetablepages/addcourse.html";
    public static String courseMoreUrl = pagesBaseUrl + "timetablepages/course-more.html";
    public static String myCourseTableUrl = pagesBaseUrl + "timetablepages/mycoursetable.html";
    public static String courseDetailUrl = pagesBaseUrl + "timetablepages/course-detail.html";
    /**
     * Built from SCHEME rather than pagesBaseUrl, so this address stays remote even when pages
     * load from assets.
     */
    public static String importCourseHtmlUrl = SCHEME + "app.service.example/api-miniapps/curriculum/import-course-html";
    public static String userHomeUrl = pagesBaseUrl + "userpages/userhome.html";
    public static String appListUrl = pagesBaseUrl + "searchpages/app-list.html";
    public static String verifyIndexUrl = pagesBaseUrl + "verifiedpages/verify-index.html";
}
