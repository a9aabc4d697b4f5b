/*
 * Feeds banner entries into a carousel adapter. onCreateHolder makes each page a full-size,
 * centre-cropped ImageView, and onBindView loads that entry's pic_url into it through
 * ImageLoaders. updateData swaps the adapter's list contents in place and redraws every page.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritaza.jganzhiyun.module.new_work.entity.BannerBean;
import com.pritaza.jganzhiyun.util.ImageLoaders;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * <pre>
 *     desc   : 图片地址的适配器
 * </pre>
 */
public class BannerImageAdapter extends BannerAdapter<BannerBean.DataBean, ImageHolder> {

    public BannerImageAdapter(List<BannerBean.DataBean> datas) {
        super(datas);
    }

    //更新数据
    public void updateData(List<BannerBean.DataBean> mData) {
        // Clearing first means mData must be a different list from mDatas, or both end up empty. A
        // null mData throws at addAll and leaves the banner empty.
        mDatas.clear();
        mDatas.addAll(mData);
        notifyDataSetChanged();
    }
    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT on both axes makes the image fill the whole banner page; CENTER_CROP then
        // trims whatever overflows.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerBean.DataBean data, int position, int size) {
        ImageLoaders.setsendimg(data.getPic_url(),holder.imageView);
    }
}
