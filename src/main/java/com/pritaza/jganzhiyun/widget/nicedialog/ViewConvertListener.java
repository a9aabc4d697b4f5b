package com.pritaza.jganzhiyun.widget.nicedialog;

/**
 * Fills a nice dialog's views once its layout is inflated.
 */
public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
