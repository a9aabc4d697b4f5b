package com.pritaza.jganzhiyun.module.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.activity.BigPictureActivity;
import com.pritaza.jganzhiyun.module.camera.entity.ImageBDInfo;
import com.pritaza.jganzhiyun.module.camera.entity.PictureInfo;
import com.pritaza.jganzhiyun.module.camera.fragment.PhoneSpaceActivity;
import com.pritaza.jganzhiyun.module.camera.widget.GridViewXm;
import com.pritaza.jganzhiyun.util.AppUtils;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.ImageLoaders;

import java.io.Serializable;
import java.util.List;

public class PictureSpaceImgAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * One ImageBDInfo per adapter, overwritten on each tap before it is placed in the Intent.
     */
    private ImageBDInfo bdInfo;
    private List<PictureInfo> images;
    private GridViewXm rvImge;


    public PictureSpaceImgAdapter(Context context, List<PictureInfo> images,GridViewXm rvImge) {
        this.context = context;
        this.images = images;
        this.rvImge = rvImge;
        inflater = LayoutInflater.from(context);
        bdInfo = new ImageBDInfo();
    }

    static class ViewHolder{
        ImageView ivImg;
        CheckBox cbPicture;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final PictureInfo info = images.get(position);
        if (null == convertView){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_picture_space_img, null);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.cbPicture = (CheckBox)convertView.findViewById(R.id.cb_picture);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        ImageLoaders.setsendimg(info.getPath(), holder.ivImg);

        // A new click listener is attached on every bind, so a recycled cell reports its current
        // position.
        holder.ivImg.setOnClickListener(new ImageOnclick(position,holder.ivImg));

        if (Constants.popupState){
            holder.cbPicture.setVisibility(View.VISIBLE);
        }else {
            holder.cbPicture.setVisibility(View.GONE);
        }

        // checkState 1 ticks every bound cell. 2 unticks it and empties pathList. Other values
        // show whether this picture is in pathList. The old listener is cleared first, so on a
        // recycled view this does not fire the listener of the previous picture.
        holder.cbPicture.setOnCheckedChangeListener(null);
        if (Constants.checkState == 1){
            holder.cbPicture.setChecked(true);
        }else if (Constants.checkState == 2){
            holder.cbPicture.setChecked(false);
            BaseApplication.pathList.clear();
        }else {
            holder.cbPicture.setChecked(BaseApplication.pathList.contains(info.getPath().replace("file://","").trim()));
        }

        holder.cbPicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    BaseApplication.pathList.add(info.getPath().replace("file://","").trim());
                }else {
                    // The loop steps i back after each removal so the element shifted into slot i
                    // is also checked, which removes every duplicate copy of the path.
                    for (int i =0;i<BaseApplication.pathList.size();i++){
                        if (BaseApplication.pathList.get(i).equals(info.getPath().replace("file://","").trim())){
                            BaseApplication.pathList.remove(i);
                            i--;
                        }
                    }
                }
            }
        });

        return convertView;
    }


    private class ImageOnclick implements ImageView.OnClickListener {
        ImageView imageView;
        private int index;

        public ImageOnclick(int index,ImageView imageView) {
            this.index = index;
            this.imageView = imageView;;
        }

        @Override
        public void onClick(View v) {
            // The cast requires the adapter's context to be a PhoneSpaceActivity, otherwise it
            // throws ClassCastException.
            PhoneSpaceActivity pictureSpaceActivity = (PhoneSpaceActivity)context;
            // The first child's top, relative to the grid, is the offset of the first visible row,
            // negative when that row is partly scrolled out of view.
            int parentY = rvImge.getChildAt(0).getTop();
            int scrollParentY = rvImge.getFirstVisiblePosition() / 3;  //GridView滚动到第几排(除以单行个数)
            int row = index / 3; //被点击的位置--行
            int column = index % 3; //被点击的位置--列
            // Cell size assumes three columns with 2dp per column taken for spacing. At width 1080
            // and density 3, dip2px(2) is 6 and width is (1080-18)/3 = 354.
            bdInfo.width = (AppUtils.getDeviceWidth(pictureSpaceActivity)-dip2px(2)*3)/3;
            bdInfo.height = bdInfo.width;
            // For index 4, row 1 and column 1, x = 354 + 3 + 6 = 363 in that example.
            bdInfo.x = column * bdInfo.width + dip2px(1) + column * dip2px(2);
            // y counts rows below the first visible row, adds each row's height and 2dp gap, then
            // the partial scroll offset and the grid's own top; the +1dp and -1dp terms cancel.
            bdInfo.y = (row - scrollParentY) * bdInfo.height + dip2px(1) + (row - scrollParentY) * dip2px(2) + parentY + rvImge.getTop()-dip2px(1);
            Intent intent = new Intent(context, BigPictureActivity.class);
            intent.putExtra("data", (Serializable) images);
            intent.putExtra("bdinfo", bdInfo);
            intent.putExtra("index", index);
            intent.putExtra("type",2);
            context.startActivity(intent);
        }
    }

    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for positive values: 2dp at density 2.75 gives
        // 5.5 + 0.5 = 6.
        return (int) (dpValue * scale + 0.5f);
    }
}
