/*
 * Groups picture paths by an eight-character key cut from each file name and shows one section per
 * key, highest key first, each holding a grid of the matching pictures. The constructor derives
 * the distinct keys from titles. Each bind then scans images for paths carrying the same key and
 * hands them to a fresh PictureSpaceImgAdapter on that section's GridViewXm.
 */
package com.pritaza.jganzhiyun.module.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.camera.entity.PictureInfo;
import com.pritaza.jganzhiyun.module.camera.widget.GridViewXm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureSpaceAdapter extends RecyclerView.Adapter<PictureSpaceAdapter.PictureSpaceViewHolder> {
    private Context context;
    private String[] titles;
    private String[] images;
    private LayoutInflater inflater;

    private List<String> dates = new ArrayList<String>();
    private String date;
    private List<PictureInfo> imageList = null;

    public PictureSpaceAdapter(Context mContext, String[] titles, String[] images) {
        this.context = mContext;
        this.titles = titles;
        this.images = images;
        inflater = LayoutInflater.from(mContext);
        // Every title must contain an underscore followed by at least eight characters, or split
        // or substring throws. For a name like a_12345678b the key is 12345678, and a repeated key
        // is added only once.
        for (int i = 0; i < titles.length; i++) {
            date = titles[i].split("_")[1].substring(0, 8);
            if (!dates.contains(date)) {
                dates.add(date);
            }
        }
        // Reverse natural order sorts keys descending as strings, so 12345679 comes before
        // 12345678.
        Collections.sort(dates,Collections.reverseOrder());
    }

    @Override
    public void onBindViewHolder(final PictureSpaceViewHolder holder, int position) {
        holder.tvDate.setText(dates.get(position));
        // The list is rebuilt on every bind by scanning all of images with the same prefix rule. A
        // key found only in titles yields an empty grid.
        imageList = new ArrayList<>();
        for (int j = 0; j < images.length; j++) {
            PictureInfo pictureInfo = new PictureInfo();
            String date = images[j].split("_")[1];
            if (date.substring(0, 8).equals(dates.get(position))) {
                pictureInfo.setPath(images[j]);
                imageList.add(pictureInfo);
            }
        }
        PictureSpaceImgAdapter pictureSpaceImgAdapter = new PictureSpaceImgAdapter(context, imageList,holder.rvImge);
        holder.rvImge.setAdapter(pictureSpaceImgAdapter);
    }

    @Override
    public PictureSpaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_picture_space, null);
        return new PictureSpaceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public static class PictureSpaceViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate;
        GridViewXm rvImge;

        public PictureSpaceViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tv_pictrue_date);
            rvImge = (GridViewXm) view.findViewById(R.id.rv_picture_img);
        }
    }
}
