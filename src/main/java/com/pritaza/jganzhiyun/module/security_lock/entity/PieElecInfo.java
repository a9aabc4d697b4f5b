/*
 * Holds an electrical load response: an int message code, a message text, and a DataBean with one
 * main load entry and a list of node loads. The classes only store values; no sums, percentages or
 * colours are computed here.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

public class PieElecInfo {

    /**
     * Null until set, so reading main_load or node_loads requires checking data first.
     */
    private DataBean data;
    private int message;
    private String messageText;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getMessage() {
        return message;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public static class DataBean {

        private MainLoadBean main_load;
        private List<NodeLoadsBean> node_loads;

        public MainLoadBean getMain_load() {
            return main_load;
        }

        public void setMain_load(MainLoadBean main_load) {
            this.main_load = main_load;
        }

        public List<NodeLoadsBean> getNode_loads() {
            return node_loads;
        }

        public void setNode_loads(List<NodeLoadsBean> node_loads) {
            this.node_loads = node_loads;
        }

        public static class MainLoadBean {

            /**
             * A double load for the main line; it is not checked against the node loads, so their
             * total may differ from it.
             */
            private double main_road_load;
            private String main_road_name;

            public double getMain_road_load() {
                return main_road_load;
            }

            public void setMain_road_load(double main_road_load) {
                this.main_road_load = main_road_load;
            }

            public String getMain_road_name() {
                return main_road_name;
            }

            public void setMain_road_name(String main_road_name) {
                this.main_road_name = main_road_name;
            }
        }

        public static class NodeLoadsBean {

            /**
             * An int colour value, 0 when unset; its encoding is not defined in this class.
             */
            private int color;
            private String line_name;
            private double load;
            /**
             * Kept as text and not derived from load. For example, a node with load 2.5 under a
             * main load of 10.0 holds whatever percentage string was set, not a computed 25%.
             */
            private String percentage;

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public String getLine_name() {
                return line_name;
            }

            public void setLine_name(String line_name) {
                this.line_name = line_name;
            }

            public double getLoad() {
                return load;
            }

            public void setLoad(double load) {
                this.load = load;
            }

            public String getPercentage() {
                return percentage;
            }

            public void setPercentage(String percentage) {
                this.percentage = percentage;
            }
        }
    }
}
