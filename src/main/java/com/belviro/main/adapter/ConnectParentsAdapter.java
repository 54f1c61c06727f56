/*
 * Lists the guardian contacts held by UserDataManager, one row per TeacherItem. Each row shows a
 * photo, name, position and course, an optional section header letter, and buttons to phone, open
 * a chat or dial a short number. The list is fetched at construction and can be replaced through
 * setList. Each bind inflates a fresh row and attaches new click listeners that capture the item,
 * the position and the context, so a tap acts on the entry bound to that row. The phone number
 * text is hidden when the app type is 3.
 */
package com.belviro.main.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.TIMConversationType;
import com.belviro.main.R;
import com.belviro.main.activity.imactivity.ActivityChatConversation;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.TeacherItem;

import java.util.ArrayList;
import java.util.List;

public class ConnectParentsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared holder that each getView call reassigns to the row being built.
     */
    private ViewHolder holder;
    private List<TeacherItem> list;
    int color = -1;

    public ConnectParentsAdapter(Context context) {
        this.context = context;
        list = UserDataManager.getInstance().getGuardianListData();
    }

    public void setTxtColor(int color) {
        this.color = color;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listeners below can capture the bound entry.
        final TeacherItem item = (TeacherItem) getItem(position);

        // every row is inflated anew, convertView is not reused
        View itemView = null;
        if (null == itemView) {
            itemView = LayoutInflater.from(this.context).inflate(R.layout.item_teacher, null);
            holder = new ViewHolder();
            holder.head = (ImageView) itemView.findViewById(R.id.teacher_item_image);
            holder.name = (TextView) itemView.findViewById(R.id.teacher_item_name);
            holder.header = (TextView) itemView.findViewById(R.id.title_text);
            holder.phonebutton = (ImageView) itemView.findViewById(R.id.teacher_item_phonebutton);
            holder.messagebutton = (ImageView) itemView.findViewById(R.id.teacher_item_messagebutton);
            holder.phonebuttonShort = (ImageView) itemView.findViewById(R.id.teacher_item_phonebutton_short);
            holder.phoneNumber = (TextView) itemView.findViewById(R.id.teacher_phone);
            holder.teacherid = (TextView) itemView.findViewById(R.id.teacher_item_id);
            holder.bg = (RelativeLayout) itemView.findViewById(R.id.layout_teacher);
            holder.teacher_position = (TextView) itemView.findViewById(R.id.teacher_position);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        if (item == null) {
            holder.name.setText("");
        } else {
            holder.phonebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the entry's full telephone field through Util.callPhone.
                    Util.callPhone(item.telephone, context);
                }
            });
            holder.messagebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at tap time, not bind time, so a list replaced by
                    // setList before the tap yields the entry now at that index. That entry's
                    // position text is passed as the chat's name.
                    String guardianid = list.get(position).getIm_id();
                    String guardianname = list.get(position).position;
                    ActivityChatConversation.navToChat(context, guardianid, TIMConversationType.C2C, guardianname);
                }
            });
            final String cornet = item.cornet;
            // An empty value and the literal text "null" both count as no short number and hide
            // its button; any other value shows the button with its own listener.
            if(TextUtils.isEmpty(cornet)||cornet.equals("null")){
                holder.phonebuttonShort.setVisibility(View.GONE);
            }else{
                holder.phonebuttonShort.setVisibility(View.VISIBLE);
                View.OnClickListener phoneListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On Android 6.0 and later, CALL_PHONE is a runtime permission, so the tap
                        // is checked first and does nothing if it is not granted; older versions
                        // grant it at install, so the call starts at once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cornet));
                            // NEW_TASK is needed when startActivity is called on a context that is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cornet));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                };
                holder.phonebuttonShort.setOnClickListener(phoneListener);
            }
            GlideUtil.showImage(context, item.picture_url, holder.head);
            holder.name.setText(item.teacher_name);
            // App type 3 hides the phone number text; any other type shows the telephone field.
            if (UserDataManager.getInstance().getAppType() == 3) {
                holder.phoneNumber.setVisibility(View.GONE);
            } else {
                holder.phoneNumber.setVisibility(View.VISIBLE);
                holder.phoneNumber.setText(item.telephone);
            }
            holder.teacherid.setText(String.valueOf(item.teacher_id));
            // The course is added after a space only when it is present and is not the text
            // "null"; e.g. position "A" with course "B" shows "A B".
            if(TextUtils.isEmpty(item.course)||item.course.equals("null")){
                holder.teacher_position.setText(item.position);
            }else {
                holder.teacher_position.setText(item.position + " " + item.course);
            }
            // A non-null firstLetter is shown as the row's header text; null hides the header.
            if (item.firstLetter != null) {
                holder.header.setText(item.firstLetter);
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }
        }
        return itemView;
    }

    /**
     * Replaces the backing list, which getCount and getView read from then on; the new list only
     * shows after notifyDataSetChanged is called, since this method does not call it.
     */
    public void setList(ArrayList<TeacherItem> list) {
        this.list = list;
    }

    class ViewHolder {
        ImageView head;
        TextView name;
        TextView header;
        RelativeLayout bg;
        ImageView messagebutton;
        ImageView phonebutton;
        ImageView phonebuttonShort;
        TextView teacherid;
        TextView phoneNumber;
        TextView teacher_position;
    }
}
