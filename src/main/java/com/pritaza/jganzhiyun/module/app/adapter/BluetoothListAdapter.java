/*
 * Supplies rows for a list widget from the public macList of MacInfo entries, which callers fill
 * and change directly; the adapter never adds or removes entries itself. Each row shows an entry's
 * address, macNmae and macNmaes values. Recycled row views reuse a holder stored in the view's
 * tag.
 */
package com.pritaza.jganzhiyun.module.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.entity.MacInfo;

import java.util.ArrayList;

public class BluetoothListAdapter extends BaseAdapter {
    private Context context;
    private String macName;
    private String mac;
    /**
     * Count, items and rows all read this list directly, so changes to it appear only after the
     * list is redrawn.
     */
    public ArrayList<MacInfo> macList;
    private LayoutInflater inflater;

    public BluetoothListAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        macList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return macList.size();
    }

    @Override
    public Object getItem(int position) {
        return macList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MacViewHodler holder = null;
        // On first use a row inflates the layout and caches its three TextViews in a holder on the
        // tag; recycled rows fetch that holder instead of looking the views up again.
        if (convertView == null) {
            holder = new MacViewHodler();
            convertView = inflater.inflate(R.layout.mac_ad_name_list, null);
            holder.tvMacAd = convertView.findViewById(R.id.tvmacad);
            holder.tvMacNa = convertView.findViewById(R.id.tvmacna);
            holder.tvLockName = convertView.findViewById(R.id.tvlockname);
            convertView.setTag(holder);
        } else {
            holder = (MacViewHodler) convertView.getTag();
        }
        macName = macList.get(position).getMacNmae();
        mac = macList.get(position).getMacAdress();
        holder.tvMacAd.setText(mac);
        holder.tvMacNa.setText(macName);
        holder.tvLockName.setText(macList.get(position).getMacNmaes());
        // Visibility is set in both branches because a recycled row keeps the previous item's
        // state; an entry whose macNmaes is "ABJGC" shows its address, and one with "ABC" hides
        // it.
        if (macList.get(position).getMacNmaes().contains("JG")) {
            holder.tvMacAd.setVisibility(View.VISIBLE);
        } else {
            holder.tvMacAd.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class MacViewHodler {
        public TextView tvLockName;
        public TextView tvMacAd;
        public TextView tvMacNa;
    }
}
