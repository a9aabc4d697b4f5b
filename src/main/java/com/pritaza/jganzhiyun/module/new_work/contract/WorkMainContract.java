/*
 * Declares the view and presenter pair for the work main page. The abstract Presenter, bound to
 * this View type through BasePresenter, exposes six requests. View declares a matching ...Success
 * callback for each one, such as getBanner with getBannerSuccess. refreshDeviceFunction and
 * closeRefresh have no matching request.
 */
package com.pritaza.jganzhiyun.module.new_work.contract;

import com.pritaza.jganzhiyun.module.app.base.BasePresenter;
import com.pritaza.jganzhiyun.module.app.base.IView;
import com.pritaza.jganzhiyun.module.new_work.entity.BannerBean;
import com.pritaza.jganzhiyun.module.new_work.entity.WorkSelectBean;
import com.pritaza.jganzhiyun.module.security_lock.entity.AuditTaskInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.LockNameInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.TaskByDeviceIdInfo;

import java.util.List;

public interface WorkMainContract {

    interface View extends IView {

        //刷新设备功能
        void refreshDeviceFunction();

        void getBannerSuccess(List<BannerBean.DataBean> dataBeans);

        //查询未读消息数量回调
        void getWorkMessageSuccess(int unreadCount);

        //获取主页任务列表
        void getWorkMainTaskListSuccess(AuditTaskInfo auditTaskInfo);

        //根据设备id查询名称
        void getLockNameSuccess(LockNameInfo lockNameInfo);

        //根据设备id查询任务
        void getVerifyTaskSuccess(TaskByDeviceIdInfo info);

        void closeRefresh();

        void getChildWorkListSuccess(WorkSelectBean.DataBean data);
    }


    /**
     * Concrete subclasses must implement all six requests. Because this class also implements
     * IView, such a subclass carries IView's methods as well as BasePresenter's.
     */
    abstract class Presenter extends BasePresenter<WorkMainContract.View> implements IView {
        public abstract void getWorkMessage(int userId);

        public abstract void getBanner();

        public abstract void getWorkMainTaskList(int userId);

        public abstract void getLockName(String deviceId);

        /**
         * The user id and the device id are passed together. The result comes back through
         * getVerifySuccess-style callbacks on the View, here getVerifyTaskSuccess.
         */
        public abstract void getVerifyTask(int userId, String deviceId);

        /**
         * Takes a working-area id alongside the user id; its result type, WorkSelectBean.DataBean,
         * is the one getChildWorkListSuccess accepts.
         */
        public abstract void getChildWorkList(int userId, int workingAreaId);
    }
}
