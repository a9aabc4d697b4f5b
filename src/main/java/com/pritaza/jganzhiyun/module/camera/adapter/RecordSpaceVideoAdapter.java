package com.pritaza.jganzhiyun.module.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseApplication;
import com.pritaza.jganzhiyun.module.camera.entity.RecordInfo;
import com.pritaza.jganzhiyun.util.Constants;
import com.pritaza.jganzhiyun.util.ImageLoaders;

import java.io.File;
import java.util.List;

public class RecordSpaceVideoAdapter extends BaseAdapter {
    private Context context;
    private List<RecordInfo> infoList;
    private LayoutInflater inflater;

    public RecordSpaceVideoAdapter(Context context, List<RecordInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The listeners below capture this item, so a recycled view always acts on the item it was
        // most recently bound to.
        RecordInfo info = infoList.get(position);
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_record_space_video, null);
            vh.ivImg = convertView.findViewById(R.id.iv_img);
            vh.cbPicture = convertView.findViewById(R.id.cb_picture);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        ImageLoaders.setsendimg(info.getPath(), vh.ivImg);
        // popupState shows the selection boxes; checkState 1 checks every bound item, 2 unchecks
        // it and empties the shared list, and any other value shows whether this item is in the
        // shared list. The old listener is cleared first so a recycled box does not fire it.
        if (Constants.popupState) {
            vh.cbPicture.setVisibility(View.VISIBLE);
        } else {
            vh.cbPicture.setVisibility(View.GONE);
        }
        vh.cbPicture.setOnCheckedChangeListener(null);
        if (Constants.checkState == 1) {
            // The listener is detached at this point, so checking the box here does not add the
            // path to the shared list.
            vh.cbPicture.setChecked(true);
        } else if (Constants.checkState == 2) {
            vh.cbPicture.setChecked(false);
            // The shared list is emptied on every bind while `checkState` is 2, not just once.
            BaseApplication.pathList.clear();
        } else {
            // The key is built the same way as in the listener below, so `contains` finds paths
            // that were added there.
            vh.cbPicture.setChecked(BaseApplication.pathList.contains(info.getPath().replace("file://", "").trim()));
        }
        vh.cbPicture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    BaseApplication.pathList.add(info.getPath().replace("file://", "").trim());
                } else {
                    // Every entry equal to this item's key is removed, not just the first one
                    // found.
                    for (int i = 0; i < BaseApplication.pathList.size(); i++) {
                        if (BaseApplication.pathList.get(i).equals(info.getPath().replace("file://", "").trim())) {
                            BaseApplication.pathList.remove(i);
                        }
                    }
                }
            }
        });
        vh.ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // strip the "file://" prefix
                String substring = info.getPath().substring(7,info.getPath().length());
                Uri videoUri;
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    videoUri = FileProvider.getUriForFile(BaseApplication.mContext, BaseApplication.mContext.getPackageName()+".provider", new File(substring));
                }else {
                    videoUri = Uri.fromFile(new File(substring));
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setDataAndType(videoUri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The grant flags let the receiving player open the content URI even though it has
                // no direct access to this app's files.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // `NEW_TASK` is needed because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImg;
        CheckBox cbPicture;
    }
}
