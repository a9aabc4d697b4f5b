/*
 * Lists saved login entries for LoginActivity, showing each one as its ip, a slash and the part of
 * its name before the first comma. The delete icon on each row removes that entry from the shared
 * list and deletes it through AccountDao by ip and full name. It then calls the activity's
 * uncheckHistoryIfEmpty and redraws the list.
 */
package com.pritaza.jganzhiyun.module.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.LoginActivity;
import com.pritaza.jganzhiyun.module.app.entity.SaveLoginInfo;
import com.pritaza.jganzhiyun.module.app.util.AccountDao;

import java.util.ArrayList;

public class OptionsAdapter extends BaseAdapter {

    private ArrayList<SaveLoginInfo> list;
    private LoginActivity activity = null;
    AccountDao dao;

    public OptionsAdapter(Activity activity, ArrayList<SaveLoginInfo> list, AccountDao dao) {
        // The cast makes the constructor throw ClassCastException unless it is given a
        // LoginActivity, whose uncheckHistoryIfEmpty the delete handler needs.
        this.activity = (LoginActivity) activity;
        this.dao = dao;
        // The list is kept by reference, so removals in the delete handler also change the
        // caller's list.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_option, null);
            holder.textView = (TextView) convertView.findViewById(R.id.item_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.delImage);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SaveLoginInfo info = list.get(position);
        holder.textView.setText(info.getIp() + "/" + info.getName().split(",")[0]);
        // A new listener is set on every bind so that a recycled row's icon deletes the entry it
        // now shows. Because the listener captures info, removal is by object, not by position.
        holder.imageView.setOnClickListener(v -> {
            list.remove(info);
            dao.delete(info.getIp(), info.getName());
            activity.uncheckHistoryIfEmpty();
            notifyDataSetChanged();
        });
        return convertView;
    }

    //创建一个类来进行数据的保存
    static class ViewHolder {
        TextView textView;
        RelativeLayout rl_item;
        ImageView imageView;
    }
}
