/*
 * Shows recordings grouped by date: each row displays one date string and, beneath it, a grid of
 * the recordings whose path contains that string. The constructor takes the full list of dates and
 * the full list of recordings. Each time a row is bound, `getView` filters the full recording list
 * for that row's date and hands the result to a new `RecordSpaceVideoAdapter` for the row's grid.
 */
package com.pritaza.jganzhiyun.module.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.entity.RecordInfo;
import com.pritaza.jganzhiyun.module.camera.widget.GridViewXm;

import java.util.ArrayList;
import java.util.List;

public class RecordSpaceAdapter extends BaseAdapter {
    private Context context;
    private List<String> dateList;
    private List<RecordInfo> recordList;
    private LayoutInflater inflater;

    public RecordSpaceAdapter(Context context, List<String> dataList, List<RecordInfo> recordList) {
        this.context = context;
        this.recordList = recordList;
        this.dateList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is one row per date string. The size of the recording list does not affect the
        // count.
        return dateList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_record_space, null);
            vh.tvDate = convertView.findViewById(R.id.tv_record_date);
            vh.gvRecord = convertView.findViewById(R.id.gv_record);
            // The holder is stored in the tag so that a recycled row reuses its looked-up views
            // instead of searching for them again.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvDate.setText(dateList.get(position));
        // This is a plain substring test on each path, repeated over the whole recording list
        // every time a row binds. A recording whose path contains two of the date strings appears
        // under both rows, and one that matches no date string is never shown.
        List<RecordInfo> recordList1 = new ArrayList<RecordInfo>();
        for (int i = 0; i < recordList.size(); i++) {
            String path = recordList.get(i).getPath();
            if (path.contains(dateList.get(position))) {
                recordList1.add(recordList.get(i));
            }
        }
        // A new grid adapter replaces the old one on every bind, so a recycled row never keeps the
        // previous date's items.
        RecordSpaceVideoAdapter recordVideoAdapter = new RecordSpaceVideoAdapter(context, recordList1);
        vh.gvRecord.setAdapter(recordVideoAdapter);
        return convertView;
    }

    static class ViewHolder {
        TextView tvDate;
        GridViewXm gvRecord;
    }
}
