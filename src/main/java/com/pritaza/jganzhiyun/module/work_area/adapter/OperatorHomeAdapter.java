/*
 * Turns a list of working areas into compact rows with the area name and the lock, smart switch
 * and camera counts; no sub-area count appears here. A row is inflated once and its views are kept
 * in a ViewHolder on the view tag, so recycled rows are only refilled.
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

public class OperatorHomeAdapter extends BaseAdapter {
    private Context context;
    private List<WorkingAreaMainInfo.WorkingAreasBean> workingarealist;
    private LayoutInflater inflater;

    public OperatorHomeAdapter(Context context, List<WorkingAreaMainInfo.WorkingAreasBean> workingarealist) {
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
        // Uses the row position as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflation and holder setup happen only when the list hands in no recycled view.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_operatorhome_list, null);
            viewHolder.areaName = (TextView) convertView.findViewById(R.id.tv_area_name);
            viewHolder.lock = (TextView) convertView.findViewById(R.id.tv_lock);
            viewHolder.switchs = (TextView) convertView.findViewById(R.id.tv_switchs);
            viewHolder.camera = (TextView) convertView.findViewById(R.id.tv_camera);
            convertView.setTag(viewHolder);

        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.areaName.setText(workingarealist.get(position).getWorking_area_name());
        // Each count starts at "0" so that a recycled row does not keep numbers from another area
        // when this area lacks that device type.
        viewHolder.lock.setText("0");
        viewHolder.switchs.setText("0");
        viewHolder.camera.setText("0");
        // Devices are matched by type string, and the last entry of each type wins. An area with
        // only smart_switch=4 shows lock 0, switch 4, camera 0.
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
     * Holds the row's four text views between recycles.
     */
    class ViewHolder {
        TextView areaName,  lock, switchs, camera;
    }
}
