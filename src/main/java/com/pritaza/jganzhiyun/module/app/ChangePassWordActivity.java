/*
 * Lets the logged-in user change their password. It validates the three inputs, sends MD5 hashes
 * of the old and new passwords with the user's id, and reacts to the server's result code. On
 * success it clears the saved password and returns to login. initData reads the user from the
 * intent, so it must run before a confirm click uses that user's id.
 */
package com.pritaza.jganzhiyun.module.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.MD5;
import com.pritaza.jganzhiyun.util.SPUtil;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.widget.CustomDialogSingle;

public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_oldPassword;
    private EditText et_newPassword;
    private EditText et_againPassword;
    private TextView tvUserName;

    /**
     * Built on the first session-expired reply and reused for any later one.
     */
    private CustomDialogSingle dialogin;
    private UserInfo.UserBean userInfo;
    @Override
    protected int getLayout() {
        return R.layout.activity_change_pass_word;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTbTitle("修改登录密码");
        et_oldPassword=findViewById(R.id.et_old_password);
        et_newPassword=findViewById(R.id.et_new_password);
        et_againPassword=findViewById(R.id.et_again_password);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        tvUserName=findViewById(R.id.id_user_account);
    }

    @Override
    public void initData() {
        // Expects the user under the extra user_info; its name is displayed and its id is sent
        // with the request.
        userInfo= (UserInfo.UserBean) getIntent().getSerializableExtra("user_info");
        tvUserName.setText(userInfo.getUser_name());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.bt_confirm){
            // Inputs are trimmed, so spaces at either end never count toward the length checks or
            // comparisons.
            String old=et_oldPassword.getText().toString().trim();
            String newPas=et_newPassword.getText().toString().trim();
            String againPas=et_againPassword.getText().toString().trim();
            if(TextUtils.isEmpty(old)){
                toast("旧密码不能为空！");return;
            }
            if(TextUtils.isEmpty(newPas)){
                toast("新密码不能为空！");return;
            }
            if(!newPas.equals(againPas)){
                toast("新密码输入不一致！");return;
            }
            // Lengths 8 to 18 inclusive pass: 8 and 18 are accepted, while 7 and 19 are rejected.
            if (newPas.length() < 8 || newPas.length() > 18) {
                toast("密码不能少于8位或大于18位");
                return;
            }
            if (!StringUitl.isCorrectPwd(newPas)) {
                toast("新密码必须包含字母和数字");
                return;
            }
            // This check runs last, so an unchanged password is reported only after it has passed
            // every other rule.
            if(old.equals(newPas)){
                toast("新密码不能与旧密码相同！");
                return;
            }
            showWaitDialog("正在修改");
            // Only MD5 hashes of the passwords are sent; the wait dialog stays up until the reply
            // or error handler hides it.
            getPasswordHttps(MD5.getMd5(old),MD5.getMd5(newPas));
        }

    }

    private void getPasswordHttps(String oldPas,String newPas){
        AccountRequest.getChangePasswordHttp(userInfo.getUser_id(), oldPas, newPas, new Response.Listener<ResultCodeInfo>() {
            @Override
            public void onResponse(ResultCodeInfo resultCodeInfo) {
                hideWaitDialog();
                if(resultCodeInfo==null) {toast("数据错误");return;}
                // On success the remembered password and the isUsed flag are cleared, login opens
                // with CLEAR_TOP, and the application's exit is called.
                if(resultCodeInfo.message == 1) {
                    toast("密码修改成功！");
                    SPUtil.setBoolean("isUsed",false);
                    SPUtil.setString("PASSWORD","");
                    Intent intent= new Intent(ChangePassWordActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    BaseApplication.getInstance().exit();
                }else if(resultCodeInfo.message == 1000){
                    if(dialogin==null) {
                        View viewin = LayoutInflater.from(ChangePassWordActivity.this).inflate(R.layout.key_connet, null);
                        TextView keyconnet = viewin.findViewById(R.id.key_connet);
                        keyconnet.setText("登录信息已失效，请重新登录");
                        CustomDialogSingle.Builder builderin = new CustomDialogSingle.Builder(ChangePassWordActivity.this);
                        builderin.setTitle("提示").setContentView(viewin).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                BaseApplication.getInstance().exit();
                            }
                        });
                        dialogin = builderin.create();
                    }
                    dialogin.show();
                }else {
                    // Any other code shows the server's own message text.
                    toast(resultCodeInfo.getMessageText());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error hides the wait dialog, shows a toast and closes the screen.
                hideWaitDialog();
                toast("网络请求异常！");
                finish();
            }
        });
    }
}
