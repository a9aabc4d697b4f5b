/*
 * Holds a three-level department tree: an integer message code, then top departments, their second
 * departments and third departments, each with an integer dp_id and a name. Only the first two
 * levels carry child lists, so the tree ends at the third level. The three levels are separate
 * classes, so walking the tree needs nested loops over distinct getters rather than one recursive
 * type.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class DepartmentInfo {

    private int message;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int dp_id;
        private String dp_name;
        private List<SecondDepartmentsBean> second_departments;

        public int getDp_id() {
            return dp_id;
        }

        public String getDp_name() {
            return dp_name;
        }

        public List<SecondDepartmentsBean> getSecond_departments() {
            return second_departments;
        }

        public static class SecondDepartmentsBean {

            private int dp_id;
            private String dp_name;
            private List<ThirdDepartmentsBean> third_departments;

            public int getDp_id() {
                return dp_id;
            }

            public String getDp_name() {
                return dp_name;
            }

            public List<ThirdDepartmentsBean> getThird_departments() {
                return third_departments;
            }

            public static class ThirdDepartmentsBean {

                private int dp_id;
                private String dp_name;

                public int getDp_id() {
                    return dp_id;
                }

                public String getDp_name() {
                    return dp_name;
                }
            }
        }
    }
}
