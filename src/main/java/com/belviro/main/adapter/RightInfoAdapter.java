/*
 * Builds the list of paid-membership features that is shown with an icon, a title and an intro
 * line. In the constructor it asks ComponentManager for all server modules and keeps those that
 * are both VIP and visible. Each kept module is mapped by its identifier to a local drawable,
 * title and description; unknown identifiers use the server's own name and description. Entries
 * from vipMoudleInfoList whose name matches a title then override the intro and the icon URL.
 * Finally a fixed membership entry is put at the top. The list is fixed after construction.
 */
package com.belviro.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.main.R;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.component.VipMoudleInfo;
import com.belviro.main.model.VIPListItem;

import java.util.ArrayList;
import java.util.List;

public class RightInfoAdapter extends BaseAdapter {

    private Context context;
    private List<VIPListItem> items;
    /**
     * Matched against item titles by exact string equality, so its names must equal the local
     * Chinese titles used below.
     */
    private List<VipMoudleInfo> vipMoudleInfoList;

    public RightInfoAdapter(Context context, List<VipMoudleInfo> vipMoudleInfoList){
        this.context=context;
        this.vipMoudleInfoList = vipMoudleInfoList;
        init();
    }
    /**
     * Must run in the constructor, because getCount and getView read items without a null check.
     */
    private void init(){
        ComponentManager componentManager = new ComponentManager(context);
        ArrayList<ComponentParent> componentParents = componentManager.getAllServerModules();
        items = new ArrayList<VIPListItem>();
        for(ComponentParent parent : componentParents){
            // Modules that are not VIP, or not visible, are dropped entirely rather than shown
            // disabled.
            if(parent.isVip() && parent.isVisiable()){
                switch (parent.getIdentify()){
                    case "sRealtimeMsg":
                        items.add(new VIPListItem("", R.drawable.message, "消息",
                                "云端留言，和老师即时沟通"));
                        break;
                    case "sMyAttendance":
                        items.add(new VIPListItem("", R.drawable.my_attendance, "考勤记录",
                                "学校考勤全知道,孩子安全有保障"));
                        break;
                    case "sAnnounce":
                        items.add(new VIPListItem("",R.drawable.notice_school,"通知",
                                "及时有效的接收学校通知、公告、动态等信息"));
                        break;
                    case "sStudentComment":
                        items.add(new VIPListItem("",R.drawable.comment,"学生点评",
                                "随时查看老师评价，及时解决问题"));
                        break;

                    case "sContact":
                        items.add(new VIPListItem("",R.drawable.adress_list,"通讯录",
                                "云端通讯录，短信电话一键触发"));
                        break;
                    case "sClassSpace":
                        items.add(new VIPListItem("",R.drawable.zone,"班级空间",
                                "班级空间,查看孩子的精彩瞬间和校园生活"));
                        break;
                    case "sCourse":
                        items.add(new VIPListItem("",R.drawable.course_list,"课程表",
                                "课程表在线查询，关注孩子成长计划"));
                        break;
                    case "sClassScore":
                    // Both identifiers map to the same "成绩" entry, so a server that sends both
                    // gives two identical rows.
                    case "sYuanGaoFen":
                        items.add(new VIPListItem("",R.drawable.achievement,"成绩",
                                "孩子成绩实时记录，全面对比分析"));
                        break;
                    case "sHomework":
                        items.add(new VIPListItem("",R.drawable.homework,"作业管理",
                                "作业在线查看，方便检查作业完成情况"));
                        break;
                    case "sECard":
                        items.add(new VIPListItem("",R.drawable.icon_one_card,"一卡通",
                                "提供消费明细查询等功能"));
                        break;
                    case "sOnlineVideo":
                        items.add(new VIPListItem("",R.drawable.online_video,"校园直播",
                                "“透明办学”的展现，让您看得见，更放心"));
                        break;
                    case "sMasterNote":
                        items.add(new VIPListItem("",R.drawable.mail_box,"校长信箱",
                                "直接给校长反应情况，第一时间解决问题"));
                        break;
                    case "sAbsenceManage":
                        items.add(new VIPListItem("",R.drawable.leave_manage,"请假管理",
                                "先进的请假管理系统，了解孩子请假情况"));
                        break;
                    default:
                        // The fallback reuses the card icon, so it only changes once a matching
                        // server entry supplies an icon URL.
                        items.add(new VIPListItem("",R.drawable.icon_one_card,parent.getName(),parent.getDesc()));
                        break;
                }
            }
        }

        // Every list entry is compared with every item, so when several entries share a name, the
        // last non-empty value wins.
        for(int i = 0; i < items.size(); i++){
            String localName = items.get(i).getName(); //本地名字
            for(int n = 0; n < vipMoudleInfoList.size(); n++){
                if(vipMoudleInfoList.get(n).getName().equals(localName)
                        && !vipMoudleInfoList.get(n).getIntroduce().equals("")){
                    items.get(i).setInfo(vipMoudleInfoList.get(n).getIntroduce());
                }
                if(vipMoudleInfoList.get(n).getName().equals(localName)
                        && !vipMoudleInfoList.get(n).getIcon().equals("")){
                    items.get(i).setUrl(vipMoudleInfoList.get(n).getIcon());
                }
            }

        }

        // Inserted after the matching loop, so this membership row is never changed by server data
        // and always sits at index 0.
        items.add(0, new VIPListItem("", R.drawable.icon_vip, "会员", "会员特殊标记，会员标记老师可见"));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Read before the view is recycled, and the position comes straight from the list, so it
        // must be within range.
        VIPListItem vipListItem = items.get(position);
        if(view == null){
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.list_pay_right,null);
            viewHolder.img = (ImageView)  view.findViewById(R.id.img_right_src);
            viewHolder.info = (TextView) view.findViewById(R.id.txt_right_info);
            viewHolder.name = (TextView) view.findViewById(R.id.txt_right_name);

            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.info.setText(vipListItem.getInfo());
        viewHolder.name.setText(vipListItem.getName());

        // A non-empty URL is loaded with GlideUtil; otherwise the local drawable is shown. getUrl
        // must not return null here.
        if(!vipListItem.getUrl().equals("")){
            GlideUtil.showAngleImage(context,vipListItem.getUrl(),viewHolder.img);
        }else{
            viewHolder.img.setImageResource(vipListItem.getImg());
        }
        return view;
    }




    class ViewHolder{
        ImageView img;
        TextView info,name;
    }
}
