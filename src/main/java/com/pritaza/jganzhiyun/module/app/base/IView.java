/*
 * Minimal contract for a view that can show a text message.
 */
package com.pritaza.jganzhiyun.module.app.base;

/**
 * view接口
 */

public interface IView {
    void showMessage(String message);
}
