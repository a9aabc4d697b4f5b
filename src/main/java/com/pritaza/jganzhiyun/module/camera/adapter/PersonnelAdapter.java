/*
 * Shows exactly one row holding the current user's number, name and department next to a fixed
 * avatar image. The row shows real data only when a UserBean was supplied and the global login
 * flag reads "onLine". Otherwise it falls back to blank fields and a fixed local-user label. Views
 * are cached in a ViewHolder stored as the row's tag.
 */
package com.pritaza.jganzhiyun.module.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.UserInfo;
import com.pritaza.jganzhiyun.util.Constants;

public class PersonnelAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private UserInfo.UserBean userInfo;

    public PersonnelAdapter(Context context, UserInfo.UserBean userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count is fixed at one, so the list shows a single row whatever userInfo holds.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Item and id are the constant 1 for any position, not the UserBean.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.personnel_item, null);
            holder = new ViewHolder();
            holder.tv_userid = convertView.findViewById(R.id.tv_userid);
            holder.tv_username = convertView.findViewById(R.id.tv_username);
            holder.tv_userdepartment = convertView.findViewById(R.id.tv_userdepartment);
            holder.iv_imageuser = convertView.findViewById(R.id.iv_imageuser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Both conditions must hold. A null userInfo or any other login value takes the else
        // branch, which also overwrites text left on a recycled view.
        if (userInfo != null && Constants.isLongin.equals("onLine")){
            holder.tv_userid.setText(userInfo.getUser_number());
            holder.tv_username.setText(userInfo.getUser_name());
            holder.tv_userdepartment.setText(userInfo.getDp_name());
        }else {
            holder.tv_userid.setText("");
            holder.tv_username.setText("本地用户");
            holder.tv_userdepartment.setText("");
        }
        holder.iv_imageuser.setImageResource(R.drawable.user);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_userid, tv_username, tv_userdepartment;
        ImageView iv_imageuser;
    }
}
