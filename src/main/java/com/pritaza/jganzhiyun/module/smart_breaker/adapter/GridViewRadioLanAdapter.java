/*
 * Draws breaker node cells from the node status list of one SmartSwitch, asking the switch for
 * that list on each call rather than holding its own. Each node's on/off state is not read from a
 * status string. Instead getSwitchStatus derives it from the node's alarm word, and only the cell
 * background reflects it. setSelection just stores the highlighted index, and getView applies it
 * when cells are next drawn.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.SmartSwitch;

public class GridViewRadioLanAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private SmartSwitch smartSwitchLan;
	private Context context;
	private int lastPosition = 0;
	private String status = "";
	public GridViewRadioLanAdapter(Context context,SmartSwitch smartSwitchLan) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.smartSwitchLan = smartSwitchLan;
	}

	@Override
	public int getCount() {
		return smartSwitchLan.getDeviceNodeStatuses().size();
	}

	@Override
	public Object getItem(int position) {
		return smartSwitchLan.getDeviceNodeStatuses().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setSelection(int position){
		lastPosition=position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_smart_item, null);
			viewHolder.tvRoad= (TextView) convertView.findViewById(R.id.tv_road);
			viewHolder.tvVoltage = (TextView) convertView.findViewById(R.id.tv_voltage);
			viewHolder.imgType = (ImageView) convertView.findViewById(R.id.img_type);
			viewHolder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Node 1 is labelled 总路 and every other node n is labelled 线路 followed by n-1, with no
		// line-name override, so node 2 reads 线路1.
		if (smartSwitchLan.getDeviceNodeStatuses().get(position).getDeviceNodeNumber()==1){
			viewHolder.tvRoad.setText("总路");
		}else{
			viewHolder.tvRoad.setText("线路"+(smartSwitchLan.getDeviceNodeStatuses().get(position).getDeviceNodeNumber()-1));
		}
		viewHolder.tvVoltage.setText(smartSwitchLan.getDeviceNodeStatuses().get(position).getVoltage()+"V");
		// getSwitchStatus only ever returns "开" or "关", so every node is treated as either on or off.
		String status = getSwitchStatus(smartSwitchLan.getDeviceNodeStatuses().get(position).getAlarm());
		if (smartSwitchLan.getDeviceNodeStatuses().get(position).getDeviceNodeNumber()==1){
			if ("开".equals(status)){
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_on_bg);
			}else if ("关".equals(status)){
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_off_bg);
			}else {
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_bg);
			}
		}

		// The selected cell shows the on background when bit 30 of its alarm is set and the off
		// background otherwise. Every other cell gets the plain background.
		if (lastPosition == position) {
			if ("开".equals(status)){
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_on_bg);
			}else {
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_off_bg);
			}
		} else {
			viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_bg);
		}
		return convertView;
	}
	// Bit 30 of the alarm word tells whether the line is switched on
	private String getSwitchStatus(long alarm) {
		// Shifting right by 30 moves bit 30 to bit 0, shifting left by 7 puts it at bit 7, and the
		// mask keeps only that byte, so shifting right by 7 leaves 0 or 1. For alarm 0x40000000L
		// this gives 1, 128, 128, 1, so "开". For 0x80000000L (bit 31 only) it gives 2, 256, then 0
		// after masking, so "关".
		int byte0Check = (int) ((alarm >> 30 << 7) & (0x000000ff));
		int flagOne = byte0Check >> 7;
		String status;
		if (flagOne == 1) {
			status = "开";
		} else {
			status = "关";
		}
		return status;
	}
	class ViewHolder{
	TextView tvRoad,tvVoltage;
	ImageView imgType;
	LinearLayout llBg;
}

}
