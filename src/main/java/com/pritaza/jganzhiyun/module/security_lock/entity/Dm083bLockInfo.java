package com.pritaza.jganzhiyun.module.security_lock.entity;

import java.util.List;

/**
 * Lock code list. Unlike most responses, message is text here: "0" is success, "1000" an expired login.
 */
public class Dm083bLockInfo {

    private String message;
    private List<CodeBean> codes;

    public String getMessage() {
        return message;
    }

    public List<CodeBean> getCodes() {
        return codes;
    }

    public static class CodeBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
