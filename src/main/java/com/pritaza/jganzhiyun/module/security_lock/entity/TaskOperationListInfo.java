/*
 * Holds the operation steps of a task: a numeric message, messageText and a list of steps, each
 * with its sort key, content, finish state and the cabinet locks it touches. A screen can set a
 * step's finish value and swap its lock list, and on each lock set status and the isShowWarm flag.
 * Every list getter returns the stored list itself, so those edits are shared with anyone holding
 * the same object.
 */
package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.io.Serializable;
import java.util.List;

public class TaskOperationListInfo {

    private int message;
    private String messageText;
    private List<DataBean> data;

    public int getMessage() {
        return message;
    }

    public String getMessageText() {
        return messageText;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int id;
        /**
         * Sort is a string, so ordering by it is textual: "10" sorts before "9".
         */
        private String sort;
        private String content;
        private String finish;
        private int hasLock;
        /**
         * Read through isCheck(); there is no setter, so it keeps the value the object was filled
         * with.
         */
        private boolean isCheck;
        private List<CabinetLockListBean> cabinetLockList;

        public int getId() {
            return id;
        }

        public String getSort() {
            return sort;
        }

        public String getContent() {
            return content;
        }

        public String getFinish() {
            return finish;
        }

        public void setFinish(String finish) {
            this.finish = finish;
        }

        public int getHasLock() {
            return hasLock;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public List<CabinetLockListBean> getCabinetLockList() {
            return cabinetLockList;
        }

        /**
         * Replaces the whole lock list reference; the old list is not copied or cleared.
         */
        public void setCabinetLockList(List<CabinetLockListBean> cabinetLockList) {
            this.cabinetLockList = cabinetLockList;
        }

        public static class CabinetLockListBean implements Serializable {

            private int lockId;
            private String mac;
            private String lockName;
            private int mustOpen;
            private int status;
            /**
             * The getter is isShowWarm and the setter setShowWarm, both working on this one field.
             */
            private boolean isShowWarm;

            public int getLockId() {
                return lockId;
            }

            public String getMac() {
                return mac;
            }

            public String getLockName() {
                return lockName;
            }

            public int getMustOpen() {
                return mustOpen;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Lets a screen record a lock's new status on the shared object after an operation.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public boolean isShowWarm() {
                return isShowWarm;
            }

            public void setShowWarm(boolean isShowWarm) {
                this.isShowWarm = isShowWarm;
            }
        }
    }
}
