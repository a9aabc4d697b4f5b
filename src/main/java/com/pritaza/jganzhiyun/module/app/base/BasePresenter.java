/*
 * Base for presenters that hold a view of type V. Both constructors call onStart, so subclass
 * overrides run before the subclass's own fields are initialised. onDestroy clears the view
 * reference.
 */
package com.pritaza.jganzhiyun.module.app.base;

public abstract class BasePresenter<V extends IView> implements IPresenter {
    protected final String TAG = this.getClass().getSimpleName();
    protected V mRootView;

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
        onStart();
    }

    public BasePresenter() {
        onStart();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
        this.mRootView = null;
    }
}
