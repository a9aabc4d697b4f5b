/*
 * Banner page holder whose root view is itself the image; the constructor casts it, so a view that
 * is not an ImageView throws ClassCastException.
 */
package com.pritaza.jganzhiyun.module.new_work.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(@NonNull View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
