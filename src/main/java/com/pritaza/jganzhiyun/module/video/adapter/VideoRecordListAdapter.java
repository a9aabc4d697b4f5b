/*
 * Binds RecordFile entries to item_video_record rows, with the file time on one line and a device
 * line below it.
 */
package com.pritaza.jganzhiyun.module.video.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.video.entity.RecordFile;

public class VideoRecordListAdapter extends BaseQuickAdapter<RecordFile, BaseViewHolder> {

    public VideoRecordListAdapter() {
        super(R.layout.item_video_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordFile item) {
        helper.setText(R.id.id_record_list_time, item.getFileTime());
        // The channel is stored zero-based and shown one-based, and the text for the file type
        // comes from RecordFile.sGetFileTypeRsID. Example: device A1 on chn 0 gives "A1 1   "
        // followed by that text.
        helper.setText(R.id.id_record_list_device, item.getDevIdno() + " " + (item.getChn() + 1) + "   " + RecordFile.sGetFileTypeRsID(item.getFileType()));
    }


}
