package com.pritaza.jganzhiyun.module.app.base;

/**
 * Presenter的基本接口
 */
public interface IPresenter{

    /**
     * 在框架中 {@link BasePresenter#onStart()} 会被调用
     */
    void onStart();

    /**
     * 在框架中 {@link BasePresenter#onDestroy()} 会被调用
     */
    void onDestroy();

}
