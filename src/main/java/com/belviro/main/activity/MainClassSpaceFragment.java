/*
 * Shows the class-space home screen: a grid of module buttons built from component configuration,
 * a header naming the current class, and a floating button that opens a publish dialog.
 * onCreateView binds the views, loads the component list with setModule, then builds the grid and,
 * outside app type 3, the dialog from that list, so setModule must come first. Each time the
 * fragment resumes or is shown again, it refreshes the title and requests red-dot flags; the
 * shared mResponse handler maps them onto grid buttons by TAG. Picking a class in
 * ActivitySwitchClassActivity loads that class's students, stores the class and reloads school
 * rights.
 */
package com.belviro.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.absence.LeaveActivity;
import com.belviro.main.achievement.ListTestActivity;
import com.belviro.main.adapter.CommonButtonGridViewAdapter;
import com.belviro.main.albumn.ClassSpaceActivity;
import com.belviro.main.attendance.AttendanceWebViewActivity;
import com.belviro.main.comment_student.ListSingleStudentCommentsActivity;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.component.AppJsonFileReader;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.config.AppRightUtil;
import com.belviro.main.course.DetailCourseActivity;
import com.belviro.main.homework.ListHomeWorkActivity;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.ClassItem;
import com.belviro.main.model.MainButtonEntity;
import com.belviro.main.model.School;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.User;
import com.belviro.main.new_web_modular.NewWebModularActivity;
import com.belviro.main.redpoint.RedData;
import com.belviro.main.report.managermailreport.ListManagerMailActivity;
import com.belviro.main.student_comments.ListStudentsActivity;
import com.belviro.main.student_comments.NewPointActivity;
import com.belviro.main.view.PublishDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own listener for both header and floating-button clicks (onClick) and grid taps
 * (onItemClick).
 */
public class MainClassSpaceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    @BindView(R.id.public_select) TextView publicSelect;
    @BindView(R.id.public_change) RelativeLayout publicChange;
    @BindView(R.id.public_head_title) TextView publicHeadTitle;
    @BindView(R.id.public_head_in) Button publicTitleRight;
    @BindView(R.id.layout_progress) RelativeLayout layoutProgress;
    @BindView(R.id.record_choose_fab)
    ImageView recordChooseFab;
    /**
     * Set only when setDialog finds at least one publish entry; otherwise the floating button is
     * hidden instead.
     */
    private PublishDialog mDialog;
    /**
     * Released in onDestroyView; after that every bound view field is null.
     */
    private Unbinder unbinder;
    @BindView(R.id.mana_gridView)
    GridView manaGridView;
    private CommonButtonGridViewAdapter adapter;
    /**
     * Grid cells in display order, padded with empty entities so the count is a multiple of four.
     */
    private ArrayList<MainButtonEntity> entitys;
    @BindView(R.id.layout_head)
    RelativeLayout layout_head;
    @BindView(R.id.head_me_layout)
    LinearLayout head_me_layout;

    /**
     * Holds the red-dot flags parsed from the latest successful response; setRedPoint reads them
     * from here.
     */
    private RedData redData = new RedData();

    private ComponentManager componentManager;
    /**
     * Components registered under this fragment's class name; loaded anew on each onCreateView and
     * read by both initListview and setDialog.
     */
    private ArrayList<ComponentParent> componentParents;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.n_main_class_space, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Sets the header to 30% of the second value from Util.getScreenHW, truncated by the cast;
        // for example, 1080 gives 324 pixels.
        head_me_layout.getLayoutParams().height = (int) ((Util.getScreenHW(getActivity()))[1]*0.3);
        setModule();
        initView();
        initListview();
        setListen();
        // App type 3 gets no publish dialog, so its floating button is removed from the layout.
        if(UserDataManager.getInstance().getAppType() != 3){
            setDialog();
        }else{
            recordChooseFab.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The string passed to sycToParent is the key for this screen's components; the order of the
     * result sets the order of the grid.
     */
    private void setModule(){
        componentManager=new ComponentManager(BbcApplication.context);
        componentParents=componentManager.sycToParent("com.belviro.main.activity.MainClassSpaceFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initView();
            upDataRedDot();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        initView();
        upDataRedDot();
    }
    /*
        需要检查红点的模块应该在这里添加
     */
    private void upDataRedDot(){
        String[] redDotKeys;
        if (UserDataManager.getInstance().getAppType() == 3) {
            redDotKeys = new String[]{"CLASS_PLAN", "CLASS_HOMEWORK", "CLASS_SPACE", "CLASS_ABSENCE", "STUDENT_SCORE", "BABY_POINT"};
        } else {
            redDotKeys = new String[]{"CLASS_PLAN", "CLASS_HOMEWORK", "CLASS_SPACE", "CLASS_ABSENCE", "TEACHER_SCORE"};
        }
        redData.requestRedDot(redDotKeys,mResponse);
    }
    /**
     * Copies flags from redData onto buttons whose TAG matches one of the known teacher or student
     * tags. Buttons with any other TAG keep their current dot state.
     */
    private void setRedPoint(){
        HashMap<String,Boolean> redPoints = redData.getRedpoint();
        for (MainButtonEntity button : entitys) {
            // Padding cells added by initListview never get a name, so they are skipped here
            // before their TAG is compared.
            if (button.getName() == null) {
                continue;
            }
            //日历课程
            if (button.getTAG().equals("sCourse") || button.getTAG().equals("tCourse")) {
                button.setShowDot(redPoints.get("CLASS_PLAN"));

            } else if (button.getTAG().equals("sHomework") || button.getTAG().equals("tHomework")) {
                button.setShowDot(redPoints.get("CLASS_HOMEWORK"));

            } else if (button.getTAG().equals("sClassSpace") || button.getTAG().equals("tClassSpace")) {
                button.setShowDot(redPoints.get("CLASS_SPACE"));

            } else if (button.getTAG().equals("tAbsenceManage") || button.getTAG().equals("sAbsenceManage")) {
                button.setShowDot(redPoints.get("CLASS_ABSENCE"));

            } else if (button.getTAG().equals("sClassScore")) {     //小孩成绩单
                button.setShowDot(redPoints.get("STUDENT_SCORE"));

            } else if (button.getTAG().equals("tClassScore")) {     //学生成绩管理
                button.setShowDot(redPoints.get("TEACHER_SCORE"));

            } else if (button.getTAG().equals("sStudentComment")) {
                button.setShowDot(redPoints.get("BABY_POINT"));
            }
        }
        // A single refresh after all flags are set redraws the grid once.
        adapter.notifyDataSetChanged();
    }

    private void setListen(){
        publicChange.setOnClickListener(this);
        recordChooseFab.setOnClickListener(this);
        publicTitleRight.setVisibility(View.GONE);
        // The switch-class control stays only when the app type is not 3 and either
        // Macro.isMultiTargetID() holds or the current role is 1; otherwise it is hidden.
        if(UserDataManager.getInstance().getAppType() != 3 && ((Macro.isMultiTargetID())||(Macro.getCurrentAppRole() == 1))){
            publicChange.setOnClickListener(this);
        }else{
            publicChange.setVisibility(View.GONE);
        }
        manaGridView.setOnItemClickListener(this);
    }

    /**
     * Turns each component into a grid entity, dropping online-video buttons that the school or
     * student rights do not allow. Native components get a resource icon and the rest an icon URL.
     * The entity's type later decides whether a tap opens a web page or a native screen.
     */
    private void initListview() {
        entitys = new ArrayList<MainButtonEntity>();
        int i;
        MainButtonEntity entity;
        for (i = 0; i < componentParents.size(); i++) {
            entity = new MainButtonEntity();

            if("tOnlineVideo".equals(componentParents.get(i).getIdentify())){
                // A school right of "0" drops the teacher video button; any other value keeps it,
                // which is why the true branch is empty.
                if (!"0".equals(AppRightUtil.getSchoolRight().get("online_video"))) {
                }else {
                    continue;
                }
            }else if("sOnlineVideo".equals(componentParents.get(i).getIdentify())){
                // The student video button is kept only while the student right online_video is
                // true.
                if (!AppRightUtil.getStudentRight().online_video){
                    continue;
                }
            }
            ComponentParent parent=componentParents.get(i);
            entity.setType(parent.getType());
            entity.setName(componentParents.get(i).getName());
            if(AppJsonFileReader.NATIVE.equals(parent.getType())) {
                entity.setImage(parent.geticonID());
            }else{
                entity.setHttpImage(parent.getIcon());
            }
            entity.setTAG(componentParents.get(i).getIdentify());
            entity.setWebUrl(parent.getWebUrl());
            entity.setTextColor(R.color.text_color_me);
            entity.setClassname(parent.getModuleClass());
            entity.setVip(parent.isVip());
            entitys.add(entity);
        }
        int entityCount = entitys.size();
        // Pads the grid to whole rows of four: 6 entities give (4 - 2) % 4 = 2 blanks for 8 cells,
        // while 8 entities give (4 - 0) % 4 = 0.
        int emptyCount = (4 - entityCount % 4) % 4;
        for (i = 0; i < emptyCount; i++) {
            entity = new MainButtonEntity();
            entitys.add(entity);
        }

        // The adapter is built over the same list object, so later setShowDot changes appear after
        // notifyDataSetChanged.
        adapter = new CommonButtonGridViewAdapter(getContext(), entitys);
        manaGridView.setAdapter(adapter);
    }

    /**
     * Expects UserDataManager to hold a class item; when its name is null the title keeps its
     * previous text.
     */
    private void initView(){
        publicSelect.setText(R.string.switch_class);
        if(UserDataManager.getInstance().getClassiterm().getClass_name()!=null){
            publicHeadTitle.setText(UserDataManager.getInstance().getClassiterm().getClass_name());
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.record_choose_fab:
                mDialog.show();
                break;
            case R.id.public_change:
                Intent intent = new Intent(BbcApplication.context, ActivitySwitchClassActivity.class);
                // Request code 0 marks the class picker; its answer is handled in
                // onActivityResult.
                startActivityForResult(intent, 0);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 together with a returned Intent starts a class change; the progress
        // layer stays up until the student request finishes.
        if (resultCode == 0 && data != null) {
            showLoad();
            changeClassSuccess(data);
        }
    }
    /**
     * Sends a GET for the students of the chosen class, with class_id as the only query parameter.
     */
    private void getStudentInfoByClass(final ClassItem classItem) {
        MyAsyncHttpClient.get(getActivity(), Macro.classStudentsUrl + "?class_id=" + classItem.class_id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                // On success the student list is replaced first, then the class is stored and
                // shown (if the view still stands), then rights are reloaded. On failure the
                // previous class stays current.
                super.onMySuccess(response);
                parseStudentsJsonObject(response);
                UserDataManager.getInstance().setClassiterm(classItem);
                if (publicHeadTitle != null) publicHeadTitle.setText(classItem.class_name);
                getPrivilegesInfo();
                Toast.makeText(BbcApplication.context, "切换成功", Toast.LENGTH_SHORT).show();
                dissLoad();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(BbcApplication.context, R.string.net_error, Toast.LENGTH_SHORT).show();
                dissLoad();
            }
        });
    }
    /**
     * The shared list is cleared before parsing so students of the old class do not remain; the
     * sort then uses the items' own natural order.
     */
    private void parseStudentsJsonObject(JSONObject json) {
        (UserDataManager.getInstance().getStudentListData()).getDataList().clear();
        (UserDataManager.getInstance().getStudentListData()).parseStudentListData(json);
        Collections.sort(UserDataManager.getInstance().getStudentListData().getDataList());

    }
    private void changeClassSuccess(Intent data) {
        // The picker must put the chosen ClassItem under the "class" extra; the cast relies on
        // that type.
        ClassItem classItem = (ClassItem) data.getSerializableExtra("class");
        getStudentInfoByClass(classItem);
    }
    /**
     * Sends account_id and school_id of the stored user and school and saves the returned school
     * rights. The grid is not rebuilt here, so rights-based filtering in initListview applies only
     * when the view is next created.
     */
    public void getPrivilegesInfo() {
        User curUser = UserDataManager.getInstance().getUser();
        School school = UserDataManager.getInstance().getSchool();
        String[] paramkey = {"account_id", "school_id"};
        Object[] paramvalue = {curUser.account_id, school.school_id};
        // The leading 2 matches the length of both the key and value arrays.
        String params = Util.buildGetParams(2, paramkey, paramvalue);
        MyAsyncHttpClient.get(getActivity(), Macro.getPrivileges + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                AppRightUtil.saveSchoolRight(response);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(BbcApplication.context, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showLoad() {
        layoutProgress.setVisibility(View.VISIBLE);
    }
    private void dissLoad() {
        // The answer can come after onDestroyView has unbound the views.
        if (layoutProgress != null) layoutProgress.setVisibility(View.GONE);
    }

    /**
     * Shared by every red-dot request. On success it parses into redData and then maps the flags
     * onto buttons; on failure it clears the dots.
     */
    private MyJsonResponse mResponse = new MyJsonResponse() {
        @Override
        public void onMySuccess(JSONObject response) {
            super.onMySuccess(response);
            redData.analysis(response);
            setRedPoint();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onMyFailure(JSONObject response) {
            super.onMyFailure(response);
            // Failure turns off the dot on every cell, padding included, so no stale flags stay
            // visible.
            for (MainButtonEntity mainButtonEntity : entitys) {
                mainButtonEntity.setShowDot(false);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onEnd() {
            super.onEnd();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When Util.showVipNotice returns true for a VIP module, the tap ends there and nothing
        // opens.
        MainButtonEntity mainButtonEntity = adapter.getItem(position);
        if(Util.showVipNotice(getContext(),mainButtonEntity.isVip())){
            return;
        }
        //如果是web模块
        if(AppJsonFileReader.WEB.equals(mainButtonEntity.getType())){
            // A web module with a null or empty URL only shows a toast; otherwise the name and URL
            // go to NewWebModularActivity as pageTitle and url.
            if (mainButtonEntity.getWebUrl() == null || mainButtonEntity.getWebUrl().length() == 0) {
                Toast.makeText(getActivity(), "该模块的链接设置有误", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(getActivity(), NewWebModularActivity.class);
                intent.putExtra("pageTitle", mainButtonEntity.getName());
                intent.putExtra("url", mainButtonEntity.getWebUrl());
                startActivity(intent);
            }
        }else{
            String tag = mainButtonEntity.getTAG();
            // Padding cells have neither a web type nor a TAG, so tapping them ends here.
            if (tag == null || tag.length() == 0) {
                return;
            }
            Intent intent = new Intent();
            // FLAG_ACTIVITY_SINGLE_TOP reuses the target screen if it is already on top instead of
            // stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("pageTitle", mainButtonEntity.getName());
            if ("tCourse".equals(tag) || "sCourse".equals(tag)) {
                intent.setClass(BbcApplication.context, DetailCourseActivity.class);
            } else if ("tHomework".equals(tag) || "sHomework".equals(tag)) {
                intent.setClass(BbcApplication.context, ListHomeWorkActivity.class);
            } else if ("tOnlineVideo".equals(tag) || "sOnlineVideo".equals(tag)) {
                // For app type 3, video also needs the student right include_video; without it a
                // notice is shown and nothing opens.
                if (UserDataManager.getInstance().getAppType() == 3) {
                    if (!AppRightUtil.getStudentRight().include_video) {
                        Util.showShort(getActivity(), "您暂未开通该业务,请向学校申请开通");
                        return;
                    }
                }
                intent.setClass(BbcApplication.context, ListOnlineVideoActivity.class);
            } else if ("tClassSpace".equals(tag) || "sClassSpace".equals(tag)) {
                intent.setClass(BbcApplication.context, ClassSpaceActivity.class);
            } else if ("tUsedReport".equals(tag)) {
                intent.setClass(BbcApplication.context, ListClassUsageActivity.class);
            } else if ("tAbsenceManage".equals(tag)) {
                intent.putExtra("itemtype", 3);
                intent.setClass(BbcApplication.context, LeaveActivity.class);
            } else if ("gManualSign".equals(tag) || "tManualSign".equals(tag)) {
                intent.setClass(BbcApplication.context, StudentOrTeacherAttendanceActivity.class);
            } else if ("tStudentComment".equals(tag) || "sStudentComment".equals(tag)) {
                // App type 3 opens the comments of the stored current student, passed as the
                // "item" extra; other types open the student list.
                if (UserDataManager.getInstance().getAppType() == 3) {
                    StudentItem item = UserDataManager.getInstance().getStudentiterm();
                    intent.putExtra("item", item);
                    intent.setClass(BbcApplication.context, ListSingleStudentCommentsActivity.class);
                } else {
                    intent.setClass(BbcApplication.context, ListStudentsActivity.class);
                }
            } else if ("tClassScore".equals(tag) || "sClassScore".equals(tag)) {
                // Only app type 3 passes a business_id, set to the current student's id.
                if (UserDataManager.getInstance().getAppType() == 3) {
                    intent.putExtra("business_id", UserDataManager.getInstance().getStudentiterm().student_id);
                }
                intent.setClass(BbcApplication.context, ListTestActivity.class);

            } else if ("tMasterNote".equals(tag) || "sMasterNote".equals(tag)) {
                intent.setClass(BbcApplication.context, ListManagerMailActivity.class);
            } else if ("tClassAttendance".equals(tag)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(BbcApplication.context, AttendanceWebViewActivity.class);
                intent.putExtra("showhistroy", true);
                intent.putExtra("isclass", true);
                intent.putExtra("title", mainButtonEntity.getName());
            } else if("tShuangShiHomeworkComment".equals(tag)){
                // These module tags take their target activity class from the component
                // configuration rather than from a fixed class.
                intent.setClass(BbcApplication.context, mainButtonEntity.getClassname());
            } else if("sShuangShiHomeworkComment".equals(tag)){
                intent.setClass(BbcApplication.context, mainButtonEntity.getClassname());
                intent.putExtra("studentId", UserDataManager.getInstance().getStudentiterm().student_id);
            } else if("tShuangShiHomework".equals(tag)|| "sShuangShiHomework".equals(tag)){
                intent.setClass(BbcApplication.context, mainButtonEntity.getClassname());
            } else{
                // Any other tag also opens the configured module class, so a new native module can
                // be added through configuration alone.
                intent.setClass(getContext(), mainButtonEntity.getClassname());
            }
            startActivity(intent);
        }
    }

    /**
     * A field that outlives the view, so setDialog empties it before filling it again.
     */
    ArrayList<PublishDialog.PublishButtonEntity> entityList = new ArrayList<>();
    /**
     * Collects publish entries from this fragment's components that have a publish icon (course,
     * homework, class space, student comment). It then adds at most one student-work entry found
     * among the components registered for MainPubSchoolFragment.
     */
    private void setDialog() {
        // A view created again builds the list anew.
        entityList.clear();
        for(ComponentParent c:this.componentParents){
            PublishDialog.PublishButtonEntity entity = new PublishDialog.PublishButtonEntity();
            entity.name = c.getName();
            entity.identify = c.getIdentify();
            if (c.getIdentify().equals("sCourse") || c.getIdentify().equals("tCourse")) {
                entity.imageId = R.drawable.icon_publish_learn_plan;
            }else if (c.getIdentify().equals("sHomework") || c.getIdentify().equals("tHomework")) {
                entity.imageId = R.drawable.icon_publish_homework;
            }
            else if (c.getIdentify().equals("sClassSpace") || c.getIdentify().equals("tClassSpace")) {
                entity.imageId = R.drawable.icon_publish_zone;
            }
            else if (c.getIdentify().equals("sStudentComment") || c.getIdentify().equals("tStudentComment")) {
                entity.imageId = R.drawable.icon_publish_student_comment;
            }
            else {
                continue;
            }
            entityList.add(entity);
        }
        // This local list shadows the field of the same name and holds the other screen's
        // components.
        ArrayList<ComponentParent> componentParents=componentManager.sycToParent("com.belviro.main.school.MainPubSchoolFragment");
        for (ComponentParent c:componentParents){
            if(c.getIdentify().equals("gStudentWork") || c.getIdentify().equals("sStudentWork")
                    || c.getIdentify().equals("tStudentWork")) {
                PublishDialog.PublishButtonEntity entity = new PublishDialog.PublishButtonEntity();
                entity.name = c.getName();
                entity.imageId = R.drawable.icon_publish_student_production;

                entity.identify = c.getIdentify();
                entityList.add(entity);
                // Stopping at the first match keeps the dialog to a single student-work entry,
                // whichever of the three tags matched.
                break;
            }
        }
        // With no entries the button is hidden and mDialog is never created.
        if(entityList.size() == 0) {
            recordChooseFab.setVisibility(View.GONE);
        }else{
            mDialog = new PublishDialog(getActivity(), entityList);
            mDialog.setOnItemClickListener(new PublishDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position, PublishDialog.PublishButtonEntity entity) {
                    String tag = entity.identify;
                    Intent intent = new Intent();
                    if (tag.equals("gStudentWork") || tag.equals("sStudentWork") || tag.equals("tStudentWork")) {
                        intent.setClass(getActivity(), NewBabyWorksActivity.class);
                        intent.putExtra("isFromTeacherMe", true);
                        startActivity(intent);
                    }  else if (tag.equals("sCourse") || tag.equals("tCourse")) {
                        intent.setClass(getActivity(), NewCourseActivity.class);
                        startActivity(intent);
                    } else if (tag.equals("sHomework") || tag.equals("tHomework")) {
                        intent.setClass(getActivity(), NewHomeWorkActivity.class);
                        startActivity(intent);
                    } else if (tag.equals("sClassSpace") || tag.equals("tClassSpace")) {
                        // Class-space posts go through RecordActivity, with businesstype set to
                        // CLASS_SPACE to select that kind of record.
                        intent.putExtra("businesstype", RecordActivity.PublishType.CLASS_SPACE);
                        intent.setClass(getActivity(), RecordActivity.class);
                        startActivity(intent);
                    }
                    else if (tag.equals("sStudentComment") || tag.equals("tStudentComment")) {
                        intent.setClass(getActivity(), NewPointActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

    }
}
