/*
 * Maps the circle-details reply as a three-level Gson tree. The top object holds one CircleEntity
 * under "circle", which holds an id, a name and a list of TabBean under "tab", and each tab has a
 * name and a URL. Any missing level is left null, so readers must null-check the circle and its
 * tab list before walking them.
 */
package com.brilaria.zxy.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Circle details (circle/circle-details): the circle and its page tabs.
 */
public class OpenCircleEntity extends BaseEntity {
    @SerializedName("circle")
    private CircleEntity circleEntity;

    public OpenCircleEntity() {
    }

    public CircleEntity getCircleEntity() {
        return circleEntity;
    }

    public void setCircleEntity(CircleEntity circleEntity) {
        this.circleEntity = circleEntity;
    }

    /**
     * Static nested, so Gson can create it without an instance of the outer class.
     */
    public static class CircleEntity {
        @SerializedName("circle_id")
        private String circleId;
        @SerializedName("name")
        private String name;
        /**
         * Keeps the tabs in the order they appear in the JSON array.
         */
        @SerializedName("tab")
        private List<TabBean> tab;

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<TabBean> getTab() {
            return tab;
        }

        public void setTab(List<TabBean> tab) {
            this.tab = tab;
        }

        /**
         * Static nested for the same reason as CircleEntity; it has no id, so two tabs with the
         * same name are told apart only by their position in the list.
         */
        public static class TabBean {
            @SerializedName("name")
            private String name;
            /** Page URL; one not starting with "http" is relative to the H5 pages. */
            @SerializedName("url")
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
