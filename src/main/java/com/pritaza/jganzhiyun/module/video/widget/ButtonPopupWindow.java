/*
 * Runs a popup of light-control buttons: each click sends a numeric code to the LightControl
 * singleton, and the four mode buttons also update a small static state machine. The constructor
 * inflates the layout, attaches every button to onClick and hides the six sport and flood
 * adjustment buttons. It then sets up the popup and dims the owning activity. The mode handlers
 * rewrite the static flags and state, send their code, and call updataUI to show or hide the
 * adjustment buttons as a group. The state is static, so it carries over between popup instances
 * in the same process.
 */
package com.pritaza.jganzhiyun.module.video.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.pritaza.jganzhiyun.R;
import com.cyrevo.omxvideo.LightControl;

public class ButtonPopupWindow extends PopupWindow implements View.OnClickListener {
    private final static String TAG = "LightPopupWindow";
    /**
     * 控件
     */
    private Button buttonFlood;
    private Button buttonFloodAdd;
    private Button buttonFloodMin;
    private Button buttonSport;
    private Button buttonSportAdd;
    private Button buttonSportMin;

    /**
     * 布局
     */
    private Activity context;
    private final View view;

    /**
     * Init is the state reached when any mode is switched off. HandInfrared and HandPlate are
     * entered only from onLightManual, while infrared or plate is on.
     */
    enum LightState {Init, Auto, Manual, Infrared, Plate, HandInfrared, HandPlate}

    /**
     * These are static, so a newly built popup starts from whatever mode the previous one left
     * rather than from Init. Every handler rewrites all of these fields together, so at most one
     * of the four flags is true at a time.
     */
    static LightState g_LightState = LightState.Init;
    static boolean g_AutoOn = false;
    static boolean g_ManualOn = false;
    static boolean g_InfraredOn = false;
    static boolean g_PlateOn = false;

    LightControl lightControl = LightControl.getInstance();


    /**
     * initView must run after the layout is inflated because it looks up views in it. The dimming
     * in initPopWindow takes effect as soon as the popup is constructed, before any show call.
     */
    public ButtonPopupWindow(Activity context) {
        super(context);
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.window_light_button, null);
        this.context = context;
        initView();
        initPopWindow();
    }

    private void initPopWindow() {
        this.setContentView(view);
        // With focusable and outside-touchable both set, a touch outside the popup dismisses it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        backgroundAlpha(context, 0.3f);
    }


    /**
     * 初始化控件
     */
    private void initView() {
        view.findViewById(R.id.win_auto).setOnClickListener(this);
        view.findViewById(R.id.win_manual).setOnClickListener(this);
        view.findViewById(R.id.win_infrared).setOnClickListener(this);
        view.findViewById(R.id.win_plate).setOnClickListener(this);
        view.findViewById(R.id.win_sportlight).setOnClickListener(this);
        view.findViewById(R.id.win_sportlight_add).setOnClickListener(this);
        view.findViewById(R.id.win_sportlight_min).setOnClickListener(this);
        view.findViewById(R.id.win_floodlight).setOnClickListener(this);
        view.findViewById(R.id.win_floodlight_add).setOnClickListener(this);
        view.findViewById(R.id.win_floodlight_min).setOnClickListener(this);
        view.findViewById(R.id.win_reset).setOnClickListener(this);
        buttonFlood = view.findViewById(R.id.win_floodlight);
        buttonFloodAdd = view.findViewById(R.id.win_floodlight_add);
        buttonFloodMin = view.findViewById(R.id.win_floodlight_min);
        buttonSport = view.findViewById(R.id.win_sportlight);
        buttonSportAdd = view.findViewById(R.id.win_sportlight_add);
        buttonSportMin = view.findViewById(R.id.win_sportlight_min);
        // The six adjustment buttons start hidden, and only onLightManual makes them visible.
        buttonSport.setVisibility(View.INVISIBLE);
        buttonSportAdd.setVisibility(View.INVISIBLE);
        buttonSportMin.setVisibility(View.INVISIBLE);
        buttonFlood.setVisibility(View.INVISIBLE);
        buttonFloodAdd.setVisibility(View.INVISIBLE);
        buttonFloodMin.setVisibility(View.INVISIBLE);
    }

    /**
     * 弹出背景填充色修改
     *
     * @param alpha
     */
    public void backgroundAlpha(Activity context, float alpha) {
        // This changes the activity's own window, not the popup. With alpha 0.3 the activity
        // window is drawn at 30% opacity, and FLAG_DIM_BEHIND is added to it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    /**
     * The sport, flood and reset buttons pass their codes straight to lightControl without
     * touching the static state. The four mode buttons go through handlers that also update the
     * state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.win_auto:
                //自动模式
                onLightAuto();
                break;
            case R.id.win_manual:
                //手动模式
                onLightManual();
                break;
            case R.id.win_infrared:
                //红外线
                onLightInfrared();
                break;
            case R.id.win_plate:
                //车牌灯
                onLightPlate();
                break;
            case R.id.win_sportlight:
                //运动补光灯
                lightControl.control(5);
                break;
            case R.id.win_sportlight_add:
                //运动补光灯加亮
                lightControl.control(51);
                break;
            case R.id.win_sportlight_min:
                //运动补光灯变暗
                lightControl.control(52);
                break;
            case R.id.win_floodlight:
                //泛温补光灯
                lightControl.control(6);
                break;
            case R.id.win_floodlight_add:
                //泛温补光灯加亮
                lightControl.control(61);
                break;
            case R.id.win_floodlight_min:
                //泛温补光灯变暗
                lightControl.control(62);
                break;
            case R.id.win_reset:
                //复位
                lightControl.control(7);
                break;
            default:
                break;
        }
    }

    /**
     * Auto 按钮点击
     */
    private void onLightAuto() {
        // Switching auto on clears the other flags; switching it off returns to Init. Code 1 is
        // sent in both directions, and the adjustment buttons are hidden either way.
        g_AutoOn = !g_AutoOn;
        if (g_AutoOn) {
            g_LightState = LightState.Auto;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
        } else {
            g_LightState = LightState.Init;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
        }
        lightControl.control(1);
        updataUI(false);
    }

    /**
     * Manual 按钮点击
     */
    private void onLightManual() {
        // The branches are checked in priority order: infrared on, then plate on, then already in
        // a Hand state, then a plain manual toggle. Example: after Infrared (state Infrared,
        // g_InfraredOn true, code 3), pressing Manual gives HandInfrared with all flags false and
        // code 21. Pressing Manual again takes the Hand branch, returning to Init with code 23.
        if (g_InfraredOn) {
            g_LightState = LightState.HandInfrared;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
            lightControl.control(21);
            updataUI(true);
        } else if (g_PlateOn) {
            g_LightState = LightState.HandPlate;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
            lightControl.control(22);
            updataUI(true);
        } else if (g_LightState == LightState.HandInfrared || g_LightState == LightState.HandPlate) {
            g_LightState = LightState.Init;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
            lightControl.control(23);
            // The adjustment buttons stay visible here even though the state goes back to Init.
            updataUI(true);
        } else {
            // This branch is reached only outside the Hand states with infrared and plate both
            // off. Both toggle directions show the adjustment buttons, and code 2 is sent after
            // the state change.
            g_ManualOn = !g_ManualOn;
            if (g_ManualOn) {
                g_LightState = LightState.Manual;
                g_AutoOn = false;
                g_InfraredOn = false;
                g_PlateOn = false;
                updataUI(true);
            } else {
                g_LightState = LightState.Init;
                g_AutoOn = false;
                g_ManualOn = false;
                g_InfraredOn = false;
                g_PlateOn = false;
                updataUI(true);
            }
            lightControl.control(2);
        }
    }

    /**
     * Infrared 按钮点击
     */
    private void onLightInfrared() {
        // Unlike auto and plate, the code sent depends on the new direction: 3 when switching on,
        // 31 when switching off.
        g_InfraredOn = !g_InfraredOn;
        if (g_InfraredOn) {
            g_LightState = LightState.Infrared;
            g_AutoOn = false;
            g_ManualOn = false;
            g_PlateOn = false;
        } else {
            g_LightState = LightState.Init;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
        }
        if (g_InfraredOn) {
            lightControl.control(3);
        } else {
            lightControl.control(31);
        }
        updataUI(false);
    }

    /**
     * Plate 按钮点击
     */
    private void onLightPlate() {
        // Code 4 is sent for both on and off, as code 1 is in onLightAuto.
        g_PlateOn = !g_PlateOn;
        if (g_PlateOn) {
            g_LightState = LightState.Plate;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
        } else {
            g_LightState = LightState.Init;
            g_AutoOn = false;
            g_ManualOn = false;
            g_InfraredOn = false;
            g_PlateOn = false;
        }
        lightControl.control(4);
        updataUI(false);
    }

    /**
     * 更新UI界面
     *
     * @param visible
     */
    private void updataUI(boolean visible) {
        // All six adjustment buttons change together. INVISIBLE keeps their layout space, so the
        // popup keeps its size when they appear or disappear.
        if (visible) {
            buttonSport.setVisibility(View.VISIBLE);
            buttonSportAdd.setVisibility(View.VISIBLE);
            buttonSportMin.setVisibility(View.VISIBLE);
            buttonFlood.setVisibility(View.VISIBLE);
            buttonFloodAdd.setVisibility(View.VISIBLE);
            buttonFloodMin.setVisibility(View.VISIBLE);
        } else {
            buttonSport.setVisibility(View.INVISIBLE);
            buttonSportAdd.setVisibility(View.INVISIBLE);
            buttonSportMin.setVisibility(View.INVISIBLE);
            buttonFlood.setVisibility(View.INVISIBLE);
            buttonFloodAdd.setVisibility(View.INVISIBLE);
            buttonFloodMin.setVisibility(View.INVISIBLE);
        }
    }


}
