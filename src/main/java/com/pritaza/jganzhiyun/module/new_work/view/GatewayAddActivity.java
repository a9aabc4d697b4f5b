/*
 * Runs a timed join window on one gateway: the switch asks the server to open (type 1) or close
 * (type 2) device adding, and each accepted request restarts an on-screen countdown. The gateway
 * and user ids come from intent extras and go with every request. Each countdown tick updates the
 * label, and reaching zero unchecks the switch, which fires the change listener and sends the
 * close request. Leaving the screen while the window is open also sends a close request and
 * disposes the running countdown.
 */
package com.pritaza.jganzhiyun.module.new_work.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseActivity;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MyLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 功能: 网关加网
 */
public class GatewayAddActivity extends BaseActivity {

    /**
     * Seconds the next countdown starts from: set to 100 after an accepted open and to 0 after an
     * accepted close, before timeCountDown reads it.
     */
    private int count = 100; //时间 S单位
    private Observable<Long> observable;
    private TextView tvMinitor;
    private Switch switchBtn;
    /**
     * Last requested operation: 0 before any toggle, 1 for open, 2 for close. onDestroy uses it to
     * decide whether a close still has to be sent.
     */
    private int type = 0;
    /**
     * Handle of the running countdown, kept so that a restart or onDestroy can cancel it.
     */
    private Disposable disposable;
    private int userId;
    private String infraredId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("网关加网模式");

        switchBtn = findViewById(R.id.sw_detection);
        switchBtn.setOnClickListener(this);
        tvMinitor = findViewById(R.id.bt_detection);

        userId = getIntent().getIntExtra("user_id", 0);
        infraredId = getIntent().getStringExtra("infrared_id");

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    type = 1;
                } else {
                    type = 2;
                }
                // Fires for user taps and also for the programmatic uncheck at the end of the
                // countdown, so both paths send a request.
                setInfraredAdd(type);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_infrared_add;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * 型红外管理添加设备接口  type//操作类型 1开启添加设备 2关闭添加设备
     */
    public void setInfraredAdd(int type) {
        AccountRequest.setInfraredAdd(infraredId, userId, type, info -> {
            hideWaitDialog();
            if (info.getMessage() == 1) {
                if (1 == type) {
                    count = 100;
                } else {
                    count = 0;
                }
                // After an accepted close, count is 0, so the countdown shows a single 00 tick
                // with the ended message.
                timeCountDown();//开始计时
            } else if (info.getMessage() == 1000) {
                toast("登录信息失效");
            } else {
                toast(info.getMessageText());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                toast("网络请求异常");
                hideWaitDialog();
            }
        });
    }

    /**
     * 加网时间倒计时
     */
    public void timeCountDown() {
        // Cancels any earlier countdown so that two timers never write to the label at once.
        if (disposable != null) {
            disposable.dispose();
        }
        // interval emits 0, 1, 2, ... starting at once. take(count + 1) keeps count + 1 ticks, and
        // the map turns them into count down to 0. For example, count 100 gives 100, 99, ..., 0
        // over about 100 seconds.
        observable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1)  //自己设定倒计时数, 根据是s还是ms适当调整
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return count - aLong;   //递减效果
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()) //回调主线程
                .subscribeOn(Schedulers.newThread());  // 不在主线程中执行
        observable.subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                MyLog.i(TAG, "onSubscribe");
            }

            @Override
            public void onNext(Long o) {
                MyLog.i(TAG, "倒计时：" + o);
                tvMinitor.setText(String.format("%02d", o.intValue()) + "S\n加网开启成功");
                if (o.intValue() == 0) {
                    // Unchecking fires the change listener with false, which sends the close
                    // request. After that reply, the one-tick countdown reaches this line again,
                    // but the switch is already off, so the listener does not fire and no further
                    // request follows.
                    switchBtn.setChecked(false);
                    tvMinitor.setText(String.format("%02d", o.intValue()) + "S\n加网已结束");
                }
            }

            @Override
            public void onError(Throwable e) {
                MyLog.i(TAG, "onError");
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                MyLog.i(TAG, "onComplete");
            }
        });
    }

    /**
     * 销毁计时
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an open window still needs closing; a type of 0 or 2 means nothing is pending.
        if (1 == type) {
            setInfraredAdd(2);
        }
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
