/*
 * Turns a list of working areas into rows that show the area name, its sub-area count, and the
 * device counts for locks, smart switches and cameras. The constructor keeps the given list
 * itself, not a copy. getView inflates a row only once and keeps its text views in a ViewHolder
 * stored as the view tag, then reuses them when the list recycles rows.
 */
package com.pritaza.jganzhiyun.module.work_area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.work_area.entity.WorkingAreaMainInfo;

import java.util.List;

public class ManagerHomeAdapter extends BaseAdapter {
    private Context context;
    private List<WorkingAreaMainInfo.WorkingAreasBean> workingarealist;
    private LayoutInflater inflater;

    public ManagerHomeAdapter(Context context, List<WorkingAreaMainInfo.WorkingAreasBean> workingarealist) {
        this.context = context;
        this.workingarealist = workingarealist;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return workingarealist.size();
    }

    @Override
    public Object getItem(int position) {
        return workingarealist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id, so an id follows the row's place, not the area
        // itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // A null convertView means no recycled row is available; only then is the layout inflated
        // and a new holder attached as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.managerhome_list, null);
            viewHolder.areaName = (TextView) convertView.findViewById(R.id.tv_area_name);
            viewHolder.all_count = (TextView) convertView.findViewById(R.id.all_count);
            viewHolder.lock = (TextView) convertView.findViewById(R.id.tv_lock_count);
            viewHolder.switchs = (TextView) convertView.findViewById(R.id.tv_switch_count);
            viewHolder.camera = (TextView) convertView.findViewById(R.id.tv_camera_count);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.areaName.setText(workingarealist.get(position).getWorking_area_name());
        viewHolder.all_count.setText("【子工作区数量："+workingarealist.get(position).getSon_working_area_count() + "】");
        // Counts are reset to "0" first because a recycled row still shows the previous area's
        // numbers, and the loop leaves a view untouched when this area has no device of that type.
        viewHolder.lock.setText("0");
        viewHolder.switchs.setText("0");
        viewHolder.camera.setText("0");
        // Each device entry is matched by its type string, and a later entry of the same type
        // overwrites an earlier one. For entries lock=3 and camera=1 the row shows lock 3, switch
        // 0, camera 1. Other type strings are ignored.
        for (int i = 0; i < workingarealist.get(position).getWorking_area_device().size(); i ++ ){
            if (workingarealist.get(position).getWorking_area_device().get(i).getDevice_type().equals("lock")){
                viewHolder.lock.setText(workingarealist.get(position).getWorking_area_device().get(i).getDevice_num() + "");
            }if (workingarealist.get(position).getWorking_area_device().get(i).getDevice_type().equals("smart_switch")){
                viewHolder.switchs.setText(workingarealist.get(position).getWorking_area_device().get(i).getDevice_num() + "");
            }if (workingarealist.get(position).getWorking_area_device().get(i).getDevice_type().equals("camera")){
                viewHolder.camera.setText(workingarealist.get(position).getWorking_area_device().get(i).getDevice_num() + "");
            }
        }

        return convertView;
    }

    /**
     * Caches a row's views so getView can skip findViewById when it gets a recycled row.
     */
    class ViewHolder {
        TextView areaName, all_count, lock, switchs, camera;
    }
}
