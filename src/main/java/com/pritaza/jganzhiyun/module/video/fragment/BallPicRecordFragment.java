/*
 * Lists saved recordings and pictures from a thumbnail directory as a three-column sectioned grid,
 * and opens the file that is tapped. initView reads the "type" argument, sets up the grid and
 * adapter, creates ThumbnailsWindows for that type and resolves the thumbnail directory from
 * Constant.PICSPath. initData then scans that directory's subfolders. For each folder it has
 * ThumbnailsWindows load the thumbnails and publishes a header row plus one row per thumbnail. A
 * tap maps the thumbnail path back to the PICS tree and either plays an mp4 in BallViewActivity or
 * shows a jpg in BigPictureActivity.
 */
package com.pritaza.jganzhiyun.module.video.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.app.BaseFragment;
import com.pritaza.jganzhiyun.module.camera.activity.BigPictureActivity;
import com.pritaza.jganzhiyun.module.camera.entity.ImageBDInfo;
import com.pritaza.jganzhiyun.module.camera.entity.PictureInfo;
import com.pritaza.jganzhiyun.module.video.activity.BallViewActivity;
import com.pritaza.jganzhiyun.module.video.adapter.BallRecordSectionAdapter;
import com.pritaza.jganzhiyun.module.video.entity.BallSectionBean;
import com.pritaza.jganzhiyun.module.video.entity.VideoFile;
import com.pritaza.jganzhiyun.module.video.util.thumbnails.ThumbnailsWindows;
import com.cyrevo.Constant;
import com.cyrevo.client.StringSort;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 球机图片　录像
 */
public class BallPicRecordFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private BallRecordSectionAdapter mAdapter;
    /**
     * Folders found by initData. initData appends to this list without clearing it first.
     */
    private List<VideoFile> items = new ArrayList<>();
    private File curDir;
    /**
     * Index into extens and filters: 0 accepts all three media types, while 1, 2 and 3 select mp4,
     * wav and jpg.
     */
    private int mType;
    private ThumbnailsWindows thumbnailsWindows;

    /**
     * Index 0 is null because type 0 never reads it; for type 0 the filter tests all three
     * suffixes directly.
     */
    String extens[] = {null, ".mp4", ".wav", ".jpg"};
    /**
     * Uses the same indexing as extens. Slot 0 is unused because type 0 accepts every directory
     * without listing it.
     */
    FilenameFilter[] filters = {null, new FilenameFilter() {
        public boolean accept(File file, String str) {
            return str.endsWith(".mp4");
        }
    }, new FilenameFilter() {
        public boolean accept(File file, String str) {
            return str.endsWith(".wav");
        }
    }, new FilenameFilter() {
        public boolean accept(File file, String str) {
            return str.endsWith(".jpg");
        }
    }};

    @Override
    protected int getLayout() {
        return R.layout.picture_fragment;
    }

    @Override
    protected void initView(View v) {
        // Bundle.getInt returns 0 when "type" is absent, which selects the accept-everything mode.
        mType = getArguments().getInt("type");
        mRecyclerView = v.findViewById(R.id.id_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new BallRecordSectionAdapter(R.layout.item_ball_grid, R.layout.item_video_group, new ArrayList<BallSectionBean>());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        thumbnailsWindows = new ThumbnailsWindows(mType, mContext);

        String path = getThumbPath();
        // Without a thumbnail path, curDir stays null and initData skips the whole scan.
        if (TextUtils.isEmpty(path)) return;
        curDir = new File(path);
    }

    @Override
    public void initData() {
        if (curDir != null && curDir.exists() && curDir.isDirectory()) {
            VideoFileFilter filter = new VideoFileFilter(mType);
            // The filtered entries become a name array via StringSort.softDir. The loop below
            // walks that array from its last index down to 0.
            String[] strFList = StringSort.softDir(curDir.listFiles(filter));
            if (strFList != null && strFList.length > 0) {
                for (int i = strFList.length - 1; i >= 0; i--) {
                    // Only directories become sections. A media file that passes the filter at
                    // this level is skipped.
                    if (TextUtils.isEmpty(strFList[i])) continue;
                    File tempFile = new File(curDir.toString() + "/" + strFList[i]);
                    if (tempFile.isDirectory()) {
                        VideoFile vf = new VideoFile(tempFile, 0);
                        items.add(vf);
                    }
                }
            }
            List<BallSectionBean> mItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                // Each folder adds one header row with its name, followed by one content row per
                // thumbnail.
                mItems.add(new BallSectionBean(true, items.get(i).getName()));
                // The static getters read whatever the latest refreshList call loaded, so this
                // folder's rows must be read before the next folder is refreshed.
                thumbnailsWindows.refreshList(items.get(i).getFile());
                for (int j = 0; j < ThumbnailsWindows.getListSize(); j++) {
                    String f = ThumbnailsWindows.getPath(j);
                    File file = new File(f);
                    VideoFile videoFile = new VideoFile(file, 0);
                    videoFile.setBitmap(ThumbnailsWindows.getBitmap(j));
                    videoFile.setPath(f);
                    videoFile.setFile(file);
                    mItems.add(new BallSectionBean(videoFile));
                }
            }
            // Replaces all rows shown by the adapter with the newly built list.
            mAdapter.setNewData(mItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    class VideoFileFilter implements FilenameFilter {
        int filetype = 0;

        public VideoFileFilter(int type) {
            this.filetype = type;
        }

        /**
         * Directories pass for type 0. For any other type, a directory passes only if it holds at
         * least one file with that type's suffix. Plain files pass by suffix: any of mp4, jpg or
         * wav for type 0, otherwise only extens[type]. Example: type 3 keeps a folder containing
         * a.jpg and drops a folder holding only b.mp4.
         */
        public boolean accept(File dir, String filename) {
            File file = new File(dir, filename);
            if (file.isDirectory()) {
                if (filetype == 0) {
                    return true;
                } else {
                    File[] strflist = file.listFiles(filters[filetype]);
                    if (strflist.length > 0) {
                        return true;
                    } else {
                        return false;

                    }
                }
            } else {
                if (filetype == 0) {
                    if (file.isDirectory()) {
                        return true;
                    } else if (filename.endsWith(".mp4") || filename.endsWith(".jpg") || filename.endsWith(".wav")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return (filename.endsWith(extens[filetype]));
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes the combined list of headers and content rows; taps on header rows do
        // nothing.
        BallSectionBean sectionBean = (BallSectionBean) adapter.getData().get(position);
        if (!sectionBean.isHeader) {
            VideoFile item = sectionBean.t;
            // The name is lower-cased, so a .JPG thumbnail still opens as a picture. Any other
            // suffix, such as wav, does nothing.
            String filename = item.getFile().getName().toLowerCase();
            // The tapped entry is a thumbnail, so its path is mapped to the PICS tree first.
            // Example: /x/THUMB/d/a.jpg becomes /x/PICS/d/a.jpg.
            String path = getPicPath(item.getPath());
            if (filename.endsWith(".mp4")) {
                Intent intent = new Intent(mContext, BallViewActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
            } else if (filename.endsWith(".jpg")) {
                showImage(path);
            }
        }
    }

    private void showImage(String path) {
        List<PictureInfo> data = new ArrayList<>();
        PictureInfo info = new PictureInfo();
        info.setPath("file://" + path);
        data.add(info);
        ImageBDInfo areaInfo = new ImageBDInfo();
        Intent intent = new Intent(mContext, BigPictureActivity.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("type", 2);
        intent.putExtra("index", 0);
        intent.putExtra("bdinfo", areaInfo);
        startActivity(intent);
    }

    /**
     * Builds the thumbnail root by replacing every PICS in Constant.PICSPath with THUMB, and
     * creates that directory if it does not exist. Example: /sd/app/PICS gives /sd/app/THUMB.
     * Returns null when PICSPath is unset.
     */
    public String getThumbPath() {
        String picsPath = Constant.PICSPath;
        if (picsPath != null) {
            String path = picsPath.replace("PICS", "THUMB");
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return path;
        } else {
            return null;
        }
    }

    /**
     * Reverses getThumbPath's mapping by replacing every THUMB in the path with PICS. Null or
     * empty input returns null.
     */
    public String getPicPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            return path.replace("THUMB", "PICS");
        } else {
            return null;
        }
    }
}
