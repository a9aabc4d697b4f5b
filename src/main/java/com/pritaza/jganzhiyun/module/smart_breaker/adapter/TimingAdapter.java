/*
 * Drives a grid of scheduled switching timers for one device, with one cell per timer plus one
 * extra last cell that has its own background and no text. Each timer cell shows which line or
 * lines it affects, an on or off label, single or daily repeat, and the scheduled time. Tapping a
 * cell's delete area opens a confirmation dialog. Confirming sends a delete request for the
 * device, the timer's serial number, the user and the phone. When the server answers with code 1,
 * the entry is removed from the shared list and the grid refreshes.
 */
package com.pritaza.jganzhiyun.module.smart_breaker.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pritaza.jganzhiyun.R;
import com.pritaza.jganzhiyun.module.security_lock.entity.ResultCodeInfo;
import com.pritaza.jganzhiyun.module.smart_breaker.entity.TimingDevListInfo;
import com.pritaza.jganzhiyun.net.AccountRequest;
import com.pritaza.jganzhiyun.util.DeviceUtils;
import com.pritaza.jganzhiyun.util.StringUitl;
import com.pritaza.jganzhiyun.util.ToastUtil;
import com.pritaza.jganzhiyun.widget.CustomDialog;

import java.util.List;

/**
 * The caller supplies the list, user id and device MAC at construction, and they stay fixed for
 * the adapter's lifetime.
 */
public class TimingAdapter extends BaseAdapter {

    private Context context;

    /**
     * The constructor stores the caller's list reference as given, so the removal after a
     * successful delete also changes the caller's list.
     */
    private List<TimingDevListInfo.ListTimingBean> listTiming;
    private LayoutInflater inflater;
    private int userId;
    private String swichMac;
    /**
     * Set each time a confirmation dialog is built, so the server-response callback can close the
     * dialog it belongs to.
     */
    private CustomDialog dialogkey;

    public TimingAdapter(Context context, List<TimingDevListInfo.ListTimingBean> listTiming, int userId, String swichMac) {
        this.context =context;
        this.listTiming =listTiming;
        this.userId = userId;
        this.swichMac = swichMac;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Adds one cell past the last timer. For example, 3 timers give 4 cells: positions 0 to 2
        // are timers and position 3 is the extra cell.
        return listTiming.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // Maps the grid position straight to the list index.
        return listTiming.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The view holder pattern: a recycled row reuses the child views cached in its tag instead
        // of searching for them again.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with a null parent, so the root layout params from the XML are not applied
            // against the grid.
            convertView = inflater.inflate(R.layout.timing_gv_item, null);
            viewHolder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            viewHolder.repeat = (TextView) convertView.findViewById(R.id.tv_repeat);
            viewHolder.deviceNodes = (TextView) convertView.findViewById(R.id.tv_device_nodes);
            viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
            viewHolder.opcode = (TextView) convertView.findViewById(R.id.tv_opcode);
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.tv_timestamp);

            // 设置标签
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions below the list size are timers. The single position equal to the size is the
        // extra cell, handled in the else branch.
        if(position<listTiming.size()){
            viewHolder.llBg.setBackgroundResource(R.drawable.dingshi_normal);
            // Exactly one affected line shows a specific label. Any other count, including zero,
            // falls through to "多线路".
            if(listTiming.get(position).getDeviceLineNameAndNodeNumbers().size()==1){
                // Node number 1 without a name shows "总路". Any other node without a name shows
                // "线路" plus the node number minus one, so node 3 shows "线路2". A non-empty line
                // name always wins.
                if(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(0).getNodeNumber()==1){
                    if(TextUtils.isEmpty(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(0).getLineName())){
                        viewHolder.deviceNodes.setText("总路");
                    }else viewHolder.deviceNodes.setText(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(0).getLineName());
                }else {
                    if(TextUtils.isEmpty(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(0).getLineName())){
                        viewHolder.deviceNodes.setText("线路"+(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(0).getNodeNumber()-1));
                    }else viewHolder.deviceNodes.setText(listTiming.get(position).getDeviceLineNameAndNodeNumbers().get(0).getLineName());
                }
            }else {
                viewHolder.deviceNodes.setText("多线路");
            }

            // Starts empty, so an opcode other than 0xA1 or 0xA2 leaves the label blank.
            String opcode="";
            if(listTiming.get(position).getOpcode()==0xA1)opcode="开";
            else if(listTiming.get(position).getOpcode()==0xA2)opcode="关";
            viewHolder.opcode.setText(opcode);

            // An empty or "0" repeat value counts as a one-off. It shows the first 16 characters
            // of the formatted timestamp. Any other repeat value counts as daily and shows only
            // characters 11 to 15. Both cases need stampToDate to return at least 16 characters,
            // or substring throws.
            if(TextUtils.isEmpty(listTiming.get(position).getRepeat())||listTiming.get(position).getRepeat().equals("0")){
                viewHolder.repeat.setText("单次");
                viewHolder.timestamp.setText(StringUitl.stampToDate(listTiming.get(position).getTimestamp()).substring(0,16));
            }else {
                viewHolder.repeat.setText("每天");
                viewHolder.timestamp.setText(StringUitl.stampToDate(listTiming.get(position).getTimestamp()).substring(11,16));
            }
            // The listener is set again on every bind, which replaces the one left by the recycled
            // view. It captures this call's final position.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.key_connet, null);
                    TextView text = (TextView) dialogView.findViewById(R.id.key_connet);
                    text.setText("您确定要删除该定时？");

                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setTitle("提示").setContentView(dialogView)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The deletion is identified by the device MAC and the timer's serial
                            // number. It is sent with the user id and this phone's unique id.
                            AccountRequest.delTimingControlA6(swichMac, listTiming.get(position).getTimingSerialNumber(), userId, DeviceUtils.getUniqueId(context),
                                    new Response.Listener<ResultCodeInfo>() {
                                        @Override
                                        public void onResponse(ResultCodeInfo info) {
                                            // The dialog is closed before the result code is
                                            // examined, so it closes whatever the outcome.
                                            dialogkey.cancel();
                                            // Code 1 means success: the entry at the captured
                                            // position is removed and the grid redrawn, so later
                                            // timers shift down one cell. Code 1000 shows a
                                            // re-login message. Any other code shows the server's
                                            // message text.
                                            if (info.message == 1) {
                                                toast("删除成功");
                                                listTiming.remove(position);
                                                notifyDataSetChanged();
                                            } else if (info.message == 1000) {
                                                toast("登录信息失效，请重新登录");
                                            } else {
                                                toast(info.messageText);
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A network failure only shows a toast. The list and grid are
                                    // left unchanged.
                                    toast("网络请求异常");
                                }
                            });
                        }
                    });
                    // Stored in the field before showing, so onResponse can later cancel this
                    // instance.
                    dialogkey = builder.create();
                    dialogkey.show();
                }
            });
        }else {
            // All four texts are cleared because a recycled view may still hold a timer's values
            // from an earlier bind.
            viewHolder.llBg.setBackgroundResource(R.drawable.dingshi_add_normal);
            viewHolder.repeat.setText("");
            viewHolder.deviceNodes.setText("");
            viewHolder.opcode.setText("");
            viewHolder.timestamp.setText("");
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter. It caches the six child views found once
     * per inflated row.
     */
    static class ViewHolder {

        LinearLayout llBg;
        TextView repeat;
        TextView deviceNodes;
        RelativeLayout delete;
        TextView opcode;
        TextView timestamp;

    }

    /**
     * All user messages in this adapter go through this short-toast helper.
     */
    private void toast(String text) {
        ToastUtil.showShort(text);
    }
}
