/*
 * Drives the personal tab, which has a header for the current person and a grid of the modules
 * registered for this fragment. The header is filled by showPerson from the UserDataManager
 * singleton on every resume and every time the fragment is shown again. Parents (app type 3) see
 * the current child, and other roles see their own account. Tapping a grid cell opens either a web
 * page or the module's native activity. Switching child goes through
 * ActivitySwitchStudentActivity. Its result replaces the current student, redraws the header, and
 * fetches that child's privileges, which then set the VIP mark.
 */
package com.belviro.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.adapter.CommonButtonGridViewAdapter;
import com.belviro.main.common.base.BaseMainFragment;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.DateUtil;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.component.AppJsonFileReader;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.config.AppRightUtil;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.MainButtonEntity;
import com.belviro.main.model.StudentItem;
import com.belviro.main.model.User;
import com.belviro.main.new_web_modular.NewWebModularActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * “我的”页面：家长端显示孩子的姓名、年龄、头像和会员标识，可切换孩子；其它角色显示本人姓名和职务。
 * 下方是本页的功能模块网格。右上角“会员”（家长端）打开“我的会员”页面。
 */
public class MainPersonalFragment extends BaseMainFragment implements AdapterView.OnItemClickListener {

    /**
     * Identifies the switch-student result when it comes back in onActivityResult.
     */
    private static final int REQUEST_SWITCH_STUDENT = 1;

    TextView stuNameTxt;
    TextView stuAgeTxt;
    FrameLayout layout_head;
    RelativeLayout rl_head;
    RelativeLayout rl_top;
    ImageView imageView;
    GridView manaGridView;
    TextView publicHeadTitle;
    TextView changeChild;
    TextView publicHeadIn;
    RelativeLayout layoutProgress;
    ImageView vipIcon;

    private Unbinder unbinder;
    private CommonButtonGridViewAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_personal, container, false);
        unbinder = ButterKnife.bind(this, view);
        publicHeadTitle.setText("我的");
        // App type 3 marks the parent role here and again in showPerson, so both checks must stay
        // in step.
        boolean isParent = UserDataManager.getInstance().getAppType() == 3;
        if (isParent) {
            publicHeadIn.setText("会员");
        } else {
            publicHeadIn.setVisibility(View.GONE);
        }
        // Only a parent with more than one followed child can switch.
        changeChild.setVisibility(isParent && Macro.isMultiTargetID() ? View.VISIBLE : View.GONE);
        changeChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the fragment, so its result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getActivity(), ActivitySwitchStudentActivity.class),
                        REQUEST_SWITCH_STUDENT);
            }
        });
        initGrid();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the data again on each resume picks up changes made on other screens while this
        // tab was covered.
        showPerson();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide through fragment transactions don't call onResume, so the header is
        // refreshed here when the tab becomes visible.
        if (!hidden) {
            showPerson();
        }
    }

    /**
     * A parent sees the current child; other roles see themselves.
     */
    private void showPerson() {
        if (UserDataManager.getInstance().getAppType() == 3) {
            // The parent branch needs a current student to be set in UserDataManager.
            StudentItem student = UserDataManager.getInstance().getStudentiterm();
            stuNameTxt.setText(student.student_name);
            stuAgeTxt.setText(DateUtil.getAgeByBirthday(student.birthday));
            stuAgeTxt.setVisibility(View.VISIBLE);
            GlideUtil.showImage(getContext(), student.picture_url, imageView);
            // The mark comes from the cached student right, which requestStudentRight replaces
            // after a child switch.
            vipIcon.setVisibility(AppRightUtil.getStudentRight().is_vip ? View.VISIBLE : View.GONE);
        } else {
            User user = UserDataManager.getInstance().getUser();
            stuNameTxt.setText(user.name);
            // For staff roles the age field shows the person's position instead.
            stuAgeTxt.setText(user.getPosition());
            GlideUtil.showImage(getContext(), user.picture_url, imageView);
            vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * One button per module registered for this page, padded to a multiple of four like the class
     * tab.
     */
    private void initGrid() {
        // Modules are looked up by this class's name written as a string literal, so renaming or
        // moving the class does not update the lookup.
        ArrayList<ComponentParent> componentParents = new ComponentManager(BbcApplication.context)
                .sycToParent("com.belviro.main.activity.MainPersonalFragment");
        ArrayList<MainButtonEntity> entitys = new ArrayList<>();
        for (ComponentParent parent : componentParents) {
            MainButtonEntity entity = new MainButtonEntity();
            entity.setType(parent.getType());
            entity.setName(parent.getName());
            // Native modules carry a local icon resource, and every other type carries an image
            // URL.
            if (AppJsonFileReader.NATIVE.equals(parent.getType())) {
                entity.setImage(parent.geticonID());
            } else {
                entity.setHttpImage(parent.getIcon());
            }
            entity.setTAG(parent.getIdentify());
            entity.setWebUrl(parent.getWebUrl());
            entity.setTextColor(R.color.text_color_me);
            entity.setClassname(parent.getModuleClass());
            entity.setVip(parent.isVip());
            entitys.add(entity);
        }
        // Pads the list to a multiple of four with blank entries. With 5 modules, (4 - 5 % 4) % 4
        // = 3 blanks gives 8 cells. With 8 modules, (4 - 0) % 4 = 0 blanks, and an empty list
        // stays empty.
        int emptyCount = (4 - entitys.size() % 4) % 4;
        for (int i = 0; i < emptyCount; i++) {
            entitys.add(new MainButtonEntity());
        }
        adapter = new CommonButtonGridViewAdapter(getContext(), entitys);
        manaGridView.setAdapter(adapter);
        manaGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainButtonEntity entity = adapter.getItem(position);
        // When showVipNotice returns true, the tap goes no further.
        if (Util.showVipNotice(getContext(), entity.isVip())) {
            return;
        }
        // Web modules are handled first. A null or empty URL only shows a toast and never opens a
        // page.
        if (AppJsonFileReader.WEB.equals(entity.getType())) {
            if (entity.getWebUrl() == null || entity.getWebUrl().length() == 0) {
                Toast.makeText(getActivity(), "该模块的链接设置有误", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), NewWebModularActivity.class);
                intent.putExtra("pageTitle", entity.getName());
                intent.putExtra("url", entity.getWebUrl());
                startActivity(intent);
            }
            return;
        }
        // Blank padding cells have no tag and open nothing.
        if (entity.getTAG() == null || entity.getTAG().length() == 0 || entity.getClassname() == null) {
            return;
        }
        // The module's class becomes the target. SINGLE_TOP reuses that activity if it is already
        // on top instead of stacking a second copy.
        Intent intent = new Intent(getContext(), entity.getClassname());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pageTitle", entity.getName());
        if ("tMyAttendance".equals(entity.getTAG()) || "sMyAttendance".equals(entity.getTAG())) {
            intent.putExtra("showhistroy", true); // as MainActivity.identifyNoticeTurnPage opens 我的考勤
        }
        startActivity(intent);
    }

    /**
     * 右上角“会员”：打开“我的会员”页面。
     */
    void onViewClicked() {
        startActivity(new Intent(getActivity(), ListSettingVipActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled switch, or one without data, keeps the current child.
        if (requestCode == REQUEST_SWITCH_STUDENT && resultCode == Activity.RESULT_OK && data != null) {
            // The new child is stored before showPerson runs. Until the privilege request answers,
            // the header shows the new name and photo with the old VIP mark.
            StudentItem student = (StudentItem) data.getSerializableExtra("student");
            UserDataManager.getInstance().setStudentiterm(student);
            showPerson();
            requestStudentRight();
        }
    }

    /**
     * The new child's privileges decide the VIP mark, as at login.
     */
    private void requestStudentRight() {
        // The key and value arrays are parallel: student_id pairs with the child's id, and
        // account_id with the user's.
        String[] key = {"student_id", "account_id"};
        Object[] val = {UserDataManager.getInstance().getStudentiterm().student_id,
                UserDataManager.getInstance().getUser().getAccount_id()};
        // The spinner is hidden again in onEnd.
        layoutProgress.setVisibility(View.VISIBLE);
        MyAsyncHttpClient.get(getContext(), Macro.getStudentPrivileges + Util.buildGetParams(2, key, val),
                new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        AppRightUtil.saveStudentRight(response);
                        // The right is saved in every case, but the header is redrawn only while
                        // vipIcon is still non-null.
                        if (vipIcon != null) {
                            showPerson();
                        }
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // The same null guard applies here, because the view fields can be gone by
                        // the time the request ends.
                        if (layoutProgress != null) {
                            layoutProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super releases the views bound in onCreateView.
        unbinder.unbind();
    }
}
