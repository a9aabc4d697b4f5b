/*
 * Backs a grid of breaker nodes from a list of status beans, with one cell per bean showing the
 * line label, voltage and colours. setSelection only stores the highlighted index, and getView
 * compares each position against it when cells are drawn. A caller must therefore have the grid
 * redrawn, for example with notifyDataSetChanged, before a new selection shows. Cell views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.DeviceNodeStatusInfo;

import java.util.List;

public class GridViewRadioAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> list;
	private Context context;
	/**
	 * Highlighted position. It starts at 0, so the first node is drawn selected until setSelection
	 * is called. An index outside the list matches no cell and highlights nothing.
	 */
	private int lastPosition = 0;
	public GridViewRadioAdapter(Context context,List<DeviceNodeStatusInfo.ListDeviceNodeStatusBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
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
	
	public void setSelection(int position){
		lastPosition=position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new cell inflates the layout and caches its child views in a ViewHolder stored as the
		// tag. A recycled cell takes that holder back instead of searching the layout again.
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
		// Label order: a non-empty line name wins. Otherwise node number 1 is labelled 总路 and any
		// other node n gets 线路 followed by n-1, so an unnamed node 3 reads 线路2.
		if (!TextUtils.isEmpty(list.get(position).getLineName())){
			viewHolder.tvRoad.setText(list.get(position).getLineName());
		}else if (list.get(position).getDeviceNodeNumber()==1){
			viewHolder.tvRoad.setText("总路");
		}else{
			viewHolder.tvRoad.setText("线路"+(list.get(position).getDeviceNodeNumber()-1));
		}
		viewHolder.tvVoltage.setText(list.get(position).getVoltage()+"V");
		if (list.get(position).getDeviceNodeNumber()==1){
			if ("开".equals(list.get(position).getDeviceNodeStatus())){
				viewHolder.tvRoad.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.tvVoltage.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_on_bg);

			}else if ("关".equals(list.get(position).getDeviceNodeStatus())){
				viewHolder.tvRoad.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.tvVoltage.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_off_bg);
			}else {
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_bg);
			}
		}

		// The selected cell always gets white text and a filled background. It uses the on
		// background when the status is exactly "开" and the off background for any other status,
		// null included.
		if (lastPosition == position) {
			if ("开".equals(list.get(position).getDeviceNodeStatus())){
				viewHolder.tvRoad.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.tvVoltage.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_on_bg);
			}else {
				viewHolder.tvRoad.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.tvVoltage.setTextColor(context.getResources().getColor(R.color.white));
				viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_off_bg);
			}
		} else {
			// Unselected cells get the plain background. Their text takes the on or off status
			// colour only for "开" or "关"; any other status leaves the text colour unchanged.
			viewHolder.llBg.setBackgroundResource(R.drawable.switch_deadline_bg);
			if ("开".equals(list.get(position).getDeviceNodeStatus())){
				viewHolder.tvRoad.setTextColor(context.getResources().getColor(R.color.smaet_status_on));
				viewHolder.tvVoltage.setTextColor(context.getResources().getColor(R.color.smaet_status_on));
			}else  if ("关".equals(list.get(position).getDeviceNodeStatus())){
				viewHolder.tvRoad.setTextColor(context.getResources().getColor(R.color.smaet_status_off));
				viewHolder.tvVoltage.setTextColor(context.getResources().getColor(R.color.smaet_status_off));
			}
		}
		return convertView;
	}
class ViewHolder{
	TextView tvRoad,tvVoltage;
	ImageView imgType;
	LinearLayout llBg;

}

}
