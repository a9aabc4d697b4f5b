/*
 * Holds a three-level area tree: an integer message code, then top areas, their second areas and
 * third areas, each level with a code and a name. Only the first two levels hold child lists, so
 * the tree is at most three levels deep. Codes are strings, so leading zeros and non-digit
 * characters are kept as sent. No setters exist, so whatever builds the object fills the fields
 * directly.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class AreaInfo {

    private int message;
    private List<AreaBean> area;

    public int getMessage() {
        return message;
    }

    public List<AreaBean> getArea() {
        return area;
    }

    public static class AreaBean {

        private String area_code;
        private String area_name;
        private List<SecondAreaBean> second_area;

        public String getArea_code() {
            return area_code;
        }

        public String getArea_name() {
            return area_name;
        }

        public List<SecondAreaBean> getSecond_area() {
            return second_area;
        }

        public static class SecondAreaBean {

            private String area_code;
            private String area_name;
            private List<ThirdAreaBean> third_area;

            public String getArea_code() {
                return area_code;
            }

            public String getArea_name() {
                return area_name;
            }

            public List<ThirdAreaBean> getThird_area() {
                return third_area;
            }

            public static class ThirdAreaBean {

                private String area_code;
                private String area_name;

                public String getArea_code() {
                    return area_code;
                }

                public String getArea_name() {
                    return area_name;
                }
            }
        }
    }
}
