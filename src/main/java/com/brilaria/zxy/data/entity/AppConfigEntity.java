/*
 * Gson model of an app configuration document: window colours, network timeouts, a version, a
 * debug flag and a list of tab descriptions. The top-level class only holds the parsed
 * sub-objects. Each nested bean mirrors one JSON object, and TabBarBean nests further beans for
 * its icons, top bar, inner tab layout and new-page entry. Nothing here checks values, so a key
 * missing from the input leaves its field at the Java default: null for strings, objects and
 * lists, 0 for ints and false for booleans. It does not extend BaseEntity, so it carries no err_
 * fields.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfigEntity {
    /**
     * Null when the "window" object is absent, so callers must check before reading any colour.
     */
    @SerializedName("window")
    private WindowBean window;
    /**
     * Null when "networkTimeout" is absent; the four ints are only zero-filled once the object
     * itself is present.
     */
    @SerializedName("networkTimeout")
    private NetworkTimeoutBean networkTimeout;
    @SerializedName("version")
    private VersionBean version;
    /**
     * A missing "debug" key reads as false, so it cannot be told apart from an explicit false.
     */
    @SerializedName("debug")
    private boolean debug;
    /**
     * One entry per tab, in the order of the JSON array; a missing key yields null rather than an
     * empty list.
     */
    @SerializedName("tabBar")
    private List<TabBarBean> tabBar;

    public WindowBean getWindow() {
        return window;
    }

    public void setWindow(WindowBean window) {
        this.window = window;
    }

    public NetworkTimeoutBean getNetworkTimeout() {
        return networkTimeout;
    }

    public void setNetworkTimeout(NetworkTimeoutBean networkTimeout) {
        this.networkTimeout = networkTimeout;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public List<TabBarBean> getTabBar() {
        return tabBar;
    }

    public void setTabBar(List<TabBarBean> tabBar) {
        this.tabBar = tabBar;
    }

    /**
     * Delegates to each nested bean's toString, so printing this object prints the whole
     * configuration tree, with absent members shown as "null".
     */
    @Override
    public String toString() {
        return "AppConfigEntity{" +
            "window=" + window +
            ", networkTimeout=" + networkTimeout +
            ", version=" + version +
            ", debug=" + debug +
            ", tabBar=" + tabBar +
            '}';
    }

    /**
     * Five colour settings kept as the raw strings from the JSON; no parsing or format check
     * happens here.
     */
    public static class WindowBean {
        @SerializedName("topBarBackgroundColor")
        private String topBarBackgroundColor;
        @SerializedName("topBarTextColor")
        private String topBarTextColor;
        @SerializedName("tabBarBackgroundColor")
        private String tabBarBackgroundColor;
        @SerializedName("indicatorLineColor")
        private String indicatorLineColor;
        @SerializedName("notificationDotColor")
        private String notificationDotColor;

        public String getTopBarBackgroundColor() {
            return topBarBackgroundColor;
        }

        public void setTopBarBackgroundColor(String topBarBackgroundColor) {
            this.topBarBackgroundColor = topBarBackgroundColor;
        }

        public String getTopBarTextColor() {
            return topBarTextColor;
        }

        public void setTopBarTextColor(String topBarTextColor) {
            this.topBarTextColor = topBarTextColor;
        }

        public String getTabBarBackgroundColor() {
            return tabBarBackgroundColor;
        }

        public void setTabBarBackgroundColor(String tabBarBackgroundColor) {
            this.tabBarBackgroundColor = tabBarBackgroundColor;
        }

        public String getIndicatorLineColor() {
            return indicatorLineColor;
        }

        public void setIndicatorLineColor(String indicatorLineColor) {
            this.indicatorLineColor = indicatorLineColor;
        }

        public String getNotificationDotColor() {
            return notificationDotColor;
        }

        public void setNotificationDotColor(String notificationDotColor) {
            this.notificationDotColor = notificationDotColor;
        }

        /**
         * String values are wrapped in single quotes so an empty value stays visible, e.g. an
         * empty topBarTextColor prints as topBarTextColor=''.
         */
        @Override
        public String toString() {
            return "WindowBean{" +
                "topBarBackgroundColor='" + topBarBackgroundColor + '\'' +
                ", topBarTextColor='" + topBarTextColor + '\'' +
                ", tabBarBackgroundColor='" + tabBarBackgroundColor + '\'' +
                ", indicatorLineColor='" + indicatorLineColor + '\'' +
                ", notificationDotColor='" + notificationDotColor + '\'' +
                '}';
        }
    }

    /**
     * Four integer timeouts. An absent key leaves its field at 0, so a zero here may mean either
     * "given as 0" or "not given".
     */
    public static class NetworkTimeoutBean {
        @SerializedName("request")
        private int request;
        @SerializedName("downloadFile")
        private int downloadFile;
        @SerializedName("uploadFile")
        private int uploadFile;
        @SerializedName("connectSocket")
        private int connectSocket;

        public int getRequest() {
            return request;
        }

        public void setRequest(int request) {
            this.request = request;
        }

        public int getDownloadFile() {
            return downloadFile;
        }

        public void setDownloadFile(int downloadFile) {
            this.downloadFile = downloadFile;
        }

        public int getUploadFile() {
            return uploadFile;
        }

        public void setUploadFile(int uploadFile) {
            this.uploadFile = uploadFile;
        }

        public int getConnectSocket() {
            return connectSocket;
        }

        public void setConnectSocket(int connectSocket) {
            this.connectSocket = connectSocket;
        }

        @Override
        public String toString() {
            return "NetworkTimeoutBean{" +
                "request=" + request +
                ", downloadFile=" + downloadFile +
                ", uploadFile=" + uploadFile +
                ", connectSocket=" + connectSocket +
                '}';
        }
    }

    /**
     * Pairs a free-form version name with an integer code; only the code can be compared
     * numerically.
     */
    public static class VersionBean {
        @SerializedName("name")
        private String name;
        @SerializedName("code")
        private int code;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "VersionBean{" +
                "name='" + name + '\'' +
                ", code=" + code +
                '}';
        }
    }

    /**
     * Describes one tab: its selected and unselected icons, a flag marking it as the default, its
     * top bar, an optional inner tab layout and a newPage object holding one page path.
     */
    public static class TabBarBean {
        @SerializedName("iconPath")
        private IconPathBean iconPath;
        /**
         * The JSON key must be exactly "defalut"; input using any other key leaves this flag
         * false.
         */
        @SerializedName("defalut")
        private boolean defalut;
        @SerializedName("topBar")
        private TopBarBean topBar;
        /**
         * Inner tabs shown within this tab. Each has its own "default" flag, and the list is null
         * when the key is missing.
         */
        @SerializedName("tabLayout")
        private List<TabLayoutBean> tabLayout;
        @SerializedName("newPage")
        private NewPageBean newPage;

        public IconPathBean getIconPath() {
            return iconPath;
        }

        public void setIconPath(IconPathBean iconPath) {
            this.iconPath = iconPath;
        }

        public boolean isDefalut() {
            return defalut;
        }

        public void setDefalut(boolean defalut) {
            this.defalut = defalut;
        }

        public TopBarBean getTopBar() {
            return topBar;
        }

        public void setTopBar(TopBarBean topBar) {
            this.topBar = topBar;
        }

        public NewPageBean getNewPage() {
            return newPage;
        }

        public void setNewPage(NewPageBean newPage) {
            this.newPage = newPage;
        }

        public List<TabLayoutBean> getTabLayout() {
            return tabLayout;
        }

        public void setTabLayout(List<TabLayoutBean> tabLayout) {
            this.tabLayout = tabLayout;
        }

        /**
         * Prints newPage before tabLayout, which differs from the field order, so read the output
         * by label rather than by position.
         */
        @Override
        public String toString() {
            return "TabBarBean{" +
                "iconPath=" + iconPath +
                ", defalut=" + defalut +
                ", topBar=" + topBar +
                ", newPage=" + newPage +
                ", tabLayout=" + tabLayout +
                '}';
        }

        /**
         * Two icon path strings, one for the selected state and one for the unselected state;
         * either is null if its key is absent.
         */
        public static class IconPathBean {
            @SerializedName("selected")
            private String selected;
            @SerializedName("unselected")
            private String unselected;

            public String getSelected() {
                return selected;
            }

            public void setSelected(String selected) {
                this.selected = selected;
            }

            public String getUnselected() {
                return unselected;
            }

            public void setUnselected(String unselected) {
                this.unselected = unselected;
            }

            @Override
            public String toString() {
                return "IconPathBean{" +
                    "selected='" + selected + '\'' +
                    ", unselected='" + unselected + '\'' +
                    '}';
            }
        }

        /**
         * All four top bar settings are plain strings with no defaults, so any one that is absent
         * from the JSON is null.
         */
        public static class TopBarBean {
            @SerializedName("pagePath")
            private String pagePath;
            @SerializedName("leftIconPath")
            private String leftIconPath;
            @SerializedName("rightText")
            private String rightText;
            @SerializedName("text")
            private String text;

            public String getPagePath() {
                return pagePath;
            }

            public void setPagePath(String pagePath) {
                this.pagePath = pagePath;
            }

            public String getLeftIconPath() {
                return leftIconPath;
            }

            public void setLeftIconPath(String leftIconPath) {
                this.leftIconPath = leftIconPath;
            }

            public String getRightText() {
                return rightText;
            }

            public void setRightText(String rightText) {
                this.rightText = rightText;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            @Override
            public String toString() {
                return "TopBarBean{" +
                    "pagePath='" + pagePath + '\'' +
                    ", leftIconPath='" + leftIconPath + '\'' +
                    ", rightText='" + rightText + '\'' +
                    ", text='" + text + '\'' +
                    '}';
            }
        }

        /**
         * Holds only a page path; the whole object is null on the tab when "newPage" is missing.
         */
        public static class NewPageBean {
            @SerializedName("pagePath")
            private String pagePath;

            public String getPagePath() {
                return pagePath;
            }

            public void setPagePath(String pagePath) {
                this.pagePath = pagePath;
            }

            @Override
            public String toString() {
                return "NewPageBean{" +
                    "pagePath='" + pagePath + '\'' +
                    '}';
            }
        }

        /**
         * One inner tab: a page path, a label and a flag marking it as the default inner tab.
         */
        public static class TabLayoutBean {
            @SerializedName("pagePath")
            private String pagePath;
            @SerializedName("text")
            private String text;
            /**
             * "default" is a Java keyword, so the field is named defaultX and the annotation maps
             * the JSON key onto it. The field can be renamed, but the annotation value must stay
             * "default".
             */
            @SerializedName("default")
            private boolean defaultX;

            public String getPagePath() {
                return pagePath;
            }

            public void setPagePath(String pagePath) {
                this.pagePath = pagePath;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public boolean isDefaultX() {
                return defaultX;
            }

            public void setDefaultX(boolean defaultX) {
                this.defaultX = defaultX;
            }

            /**
             * Labels the flag as defaultX, the field name, not the JSON key "default".
             */
            @Override
            public String toString() {
                return "TabLayoutBean{" +
                    "pagePath='" + pagePath + '\'' +
                    ", text='" + text + '\'' +
                    ", defaultX=" + defaultX +
                    '}';
            }
        }
    }
}
