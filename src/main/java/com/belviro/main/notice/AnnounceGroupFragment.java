/*
 * Shows a checkable tree of announcement targets and broadcasts the checked ids and names on
 * confirm. Class mode builds the tree at once from the ClassItem list in the arguments, grouped by
 * grade. Group mode fetches teacher and student groups over HTTP and builds the tree only when
 * both have arrived. Loaded group data lives in fields, so a recreated view rebuilds from it
 * without new requests. confirm reads the tree view's selection, keeping only ClassItem or
 * GroupItem values, and sends ids and names in matching order.
 */
package com.belviro.main.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.belviro.main.R;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.Util;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.ClassItem;
import com.belviro.main.model.group.GroupData;
import com.belviro.main.model.group.GroupItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AnnounceGroupFragment extends AnnounceBaseFragment {
    /**
     * Hidden root of the tree. initData replaces it each time the view is created, so a rebuilt
     * view never gets duplicate nodes.
     */
    private TreeNode mRoot;
    private RelativeLayout mContainer;
    private AndroidTreeView mTreeView;
    private View mProgress;
    private ArrayList<ClassItem> mClassList = new ArrayList<>();
    private TreeNode mNode;
    /**
     * Null until the matching request succeeds. Both fields outlive the view, so initGroup can
     * skip requests already answered.
     */
    private GroupData mTeacherGroupData;
    private GroupData mStudentGroupData;
    /**
     * Reused across confirm calls and cleared each time, so id i always pairs with name i.
     */
    private ArrayList<Long> mIdList;
    private ArrayList<String> mNameList;
    /**
     * Each view holder gets this value when it is created, so it only takes effect if set before
     * onCreateView.
     */
    private boolean isSingleSelect = false;

    public AnnounceGroupFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initView must run before initData: in group mode, data handling can reach mProgress and
        // mContainer.
        View view = inflater.inflate(R.layout.fragment_announce_group, null);

        initView(view);
        initData();
        // Group mode skips this, because buildGroup calls initTreeView itself once both data sets
        // are in.
        if (type == Type.TYPE_CLASS) {
            initTreeView();
        }
        return view;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }

    private void initData() {
        mRoot = TreeNode.root();

        Bundle bundle = getArguments();
        type = (Type) bundle.getSerializable("type");

        if (type == Type.TYPE_CLASS) {
            initClass(bundle);
        } else if (type == Type.TYPE_GROUP) {
            initGroup();
        }
    }

    /**
     * Grade nodes come in the order each grade first appears. For classes in grades A, B, A, the
     * header gets two grade nodes, and A holds two classes.
     */
    private void initClass(Bundle bundle) {
        mClassList = (ArrayList<ClassItem>) bundle.getSerializable("data");
        mNode = new TreeNode("全部班级").setViewHolder(
                new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));
        mRoot.addChild(mNode);
        HashMap<String, TreeNode> gradeMap = new HashMap<>();
        for (ClassItem item : mClassList) {

            TreeNode gradeNode;
            if (!gradeMap.containsKey(item.grade_name)) {
                gradeNode = new TreeNode(item.grade_name).setViewHolder(
                        new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));
                gradeMap.put(item.grade_name, gradeNode);
                mNode.addChild(gradeNode);
            } else {
                gradeNode = gradeMap.get(item.grade_name).setViewHolder(
                        new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));
            }

            TreeNode classNode = new TreeNode(item).setViewHolder(
                    new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));
            gradeNode.addChild(classNode);
        }
    }

    private void initGroup() {
        // The requests run asynchronously, so on the first pass both fields are still null and the
        // method returns; onEnd builds the tree later. On a later view with both sets cached, the
        // tree is built here at once.
        if (mTeacherGroupData == null) {

            requestGroup(1);
        }
        if (mStudentGroupData == null) {
            requestGroup(2);
        }

        if (mStudentGroupData == null || mTeacherGroupData == null) {
            return;
        }

        buildGroup();
    }

    /**
     * type 1 fills the teacher data and any other value fills the student data. The same type is
     * also sent as a request parameter.
     */
    private void requestGroup(final int type) {
        String[] key = {"accountId", "type", "schoolId"};
        Object[] value = {UserDataManager.getInstance().getUser().account_id, type,
                UserDataManager.getInstance().getCurrentSchoolId()};

        String params = Util.buildGetParams(3, key, value);
        MyAsyncHttpClient.get(getActivity(), Macro.getGroup + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                if (type == 1) {
                    mTeacherGroupData = new GroupData();
                    mTeacherGroupData.parse(response);
                } else {
                    mStudentGroupData = new GroupData();
                    mStudentGroupData.parse(response);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // With both requests running, the second onStart finds the progress block already
                // visible.
                if (mProgress.getVisibility() == View.GONE) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // Without a view (the page or the screen was left) there is no error block to show.
                if (getView() != null) {
                    showErrorLayout(
                            "获取" + (type == 1 ? "教师" : "学生") + "分组失败");
                }
            }

            // Runs after each request ends. Whichever request ends second, with both sets loaded,
            // clears the error block and builds the tree, if the page still has its view; else the
            // next onCreateView builds it from the sets kept here.
            @Override
            public void onEnd() {
                super.onEnd();
                // Each request end hides the progress block, even while the other request is still
                // running.
                mProgress.setVisibility(View.GONE);
                if (mTeacherGroupData != null && mStudentGroupData != null && getView() != null) {
                    hideErrorLayout();
                    buildGroup();

                }
            }
        });
    }

    /**
     * Shape: root, then the all-groups header, then teacher and student headers, then each
     * GroupItem with its nested children. Calling this twice on one mRoot would add a second
     * header set. initData normally prevents that by making a fresh root.
     */
    private void buildGroup() {
        mNode = new TreeNode("全部分组").setViewHolder(
                new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));
        mRoot.addChild(mNode);

        TreeNode teacherNode = new TreeNode("教师分组").setViewHolder(
                new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));
        TreeNode studentNode = new TreeNode("学生分组").setViewHolder(
                new AnnounceTreeViewHolder(getActivity(), true, isSingleSelect));

        // TreeNode.addChild returns the node it was called on, so both headers become children of
        // mNode, not of each other.
        mNode.addChild(teacherNode).addChild(studentNode);

        if (mTeacherGroupData != null) {
            for (GroupItem item : mTeacherGroupData.getList()) {
                TreeNode groupNode = new TreeNode(item).setViewHolder(
                        new AnnounceTreeViewHolder(getActivity(), false, isSingleSelect));
                teacherNode.addChild(groupNode);

                buildGroup(item, groupNode);

            }
        }

        if (mStudentGroupData != null) {
            for (GroupItem item : mStudentGroupData.getList()) {
                TreeNode groupNode = new TreeNode(item).setViewHolder(
                        new AnnounceTreeViewHolder(getActivity(), false, isSingleSelect));
                studentNode.addChild(groupNode);

                buildGroup(item, groupNode);

            }
        }

        initTreeView();
    }

    /**
     * Depth-first walk that mirrors the GroupItem children into tree nodes. Recursion depth equals
     * the group nesting depth, and a leaf with no children ends the walk.
     */
    private void buildGroup(GroupItem parent, TreeNode parentNode) {
        for (GroupItem item : parent.getChildren()) {
            TreeNode childNode = new TreeNode(item).setViewHolder(
                    new AnnounceTreeViewHolder(getActivity(), false, isSingleSelect));
            parentNode.addChild(childNode);
            buildGroup(item, childNode);
        }
    }

    /**
     * Selection mode must be on for getSelected in getSelectId to return checked nodes. With no
     * container, the tree still exists for selection but is not shown.
     */
    private void initTreeView() {
        mTreeView = new AndroidTreeView(getActivity(), mRoot);
        mTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTreeView.setDefaultAnimation(true);
        mTreeView.setSelectionModeEnabled(true);

        if (mContainer != null) {
            mContainer.addView(mTreeView.getView());

        }
    }

    private void initView(View view) {
        mContainer = (RelativeLayout) view.findViewById(R.id.item_announce_container);
        mProgress = view.findViewById(R.id.layout_progress);
    }


    /**
     * Refills the reusable id and name lists in matching order, so index i of one list pairs with
     * index i of the other. Only leaf values are collected: grade and header nodes hold Strings
     * and are skipped. Without a tree yet (groups not loaded, or a failed request) the lists stay
     * empty.
     */
    private void getSelectId() {
        if (mIdList == null) {
            mIdList = new ArrayList<>();
        } else {
            mIdList.clear();
        }
        if (mNameList == null) {
            mNameList = new ArrayList<>();
        } else {
            mNameList.clear();
        }

        // No tree yet (group data still loading or failed) means confirm sees empty lists and
        // shows the prompt.
        if (mTreeView == null) {
            return;
        }
        List<TreeNode> selected = mTreeView.getSelected();

        if (type == Type.TYPE_CLASS) {
            for (TreeNode treeNode : selected) {
                Object value = treeNode.getValue();
                if (value instanceof ClassItem) {
                    mIdList.add(((ClassItem) value).class_id);
                    mNameList.add(((ClassItem) value).class_name);
                }
            }
        } else {
            if (mStudentGroupData == null || mTeacherGroupData == null) {
                return;
            }
            for (TreeNode node : selected) {
                Object value = node.getValue();
                if (value instanceof GroupItem) {
                    mIdList.add(((GroupItem) value).getTeamId());
                    mNameList.add(((GroupItem) value).getTeamName());
                }
            }
        }
    }

    @Override
    public void confirm() {
        getSelectId();
        // getSelectId always leaves mIdList non-null, so this test comes down to "nothing usable
        // selected".
        if (mIdList == null || mIdList.isEmpty()) {
            Toast.makeText(getActivity(), "请选择分组", Toast.LENGTH_SHORT).show();
            return;
        }
        // Receivers get the target type plus two parallel lists: "id" as Long values and "name" as
        // Strings.
        Intent intent = new Intent(ACTION_NEW_ANNOUNCE);
        intent.putExtra("type", this.type);
        intent.putExtra("id", mIdList);
        intent.putExtra("name", mNameList);
        getActivity().sendBroadcast(intent);
    }
}
