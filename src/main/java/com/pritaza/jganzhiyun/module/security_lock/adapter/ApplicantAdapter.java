/*
 * Lists applicants by user name in a ListView, inflating a row only when none is recycled and
 * keeping a ViewHolder in each row's tag so recycled rows skip the view lookups.
 */
package com.pritaza.jganzhiyun.module.security_lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.ApplicantInfo;

import java.util.List;

public class ApplicantAdapter extends BaseAdapter {
    private List<ApplicantInfo.DataBean> list;
    private Context context;

    public ApplicantAdapter(Context context, List<ApplicantInfo.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {

        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means no row to recycle: inflate one, find its child views once and store
        // the holder as its tag; otherwise the tag already carries them.
        if (null == view) {
            viewHolder = new ViewHolder();
            //加载布局
            view = LayoutInflater.from(context).inflate(R.layout.item_applicant, null);
            //实例化
            viewHolder.textView = view.findViewById(R.id.tv_item_text);
            viewHolder.imageView = view.findViewById(R.id.iv_select);
            viewHolder.rl_item = view.findViewById(R.id.rl_item);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only the name text changes per position; the holder's image and layout keep their layout
        // defaults.
        ApplicantInfo.DataBean dataBean = list.get(position);


        viewHolder.textView.setText(dataBean.getUser_name());
        return view;
    }

    /**
     * Static nested, so holders carry no reference to the adapter.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        RelativeLayout rl_item;
    }
}
