/*
 * Builds a checkable list of either the school's teachers or one class's students, from which
 * announcement recipients are chosen. After onCreateView wires the views, initData reads the
 * arguments and loads rows: teachers from the UserDataManager cache or a school request, students
 * from a class request, with both stored as TeacherItem in mTeacherList. initLetters sorts that
 * list and indexes it by first letter for the side bar, and the adapter's check list holds row
 * positions into it. confirm turns the checked positions into ids and names and broadcasts them
 * with the type. Choosing another class through AnnounceSelectClassActivity reloads the students.
 */
package com.belviro.main.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.belviro.main.R;
import com.belviro.main.business.BusinessParseResponseData;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.TeacherItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.github.stuxuhai.jpinyin.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布通知界面 - 选择受通知（老师 、 学生）
 *
 */
public class AnnouncePersonFragment extends AnnounceBaseFragment {

    private View mView;

    private ListView mListView;
    private View mProgress;
    private QuickSideBarView mQuickSideBarView;
    private CheckBox mCheckBoxHead;
    private TextView mTextHead;

    private List<TeacherItem> mTeacherList; // 老师列表
    private AnnouncePersonAdapter mAdapter;

    private ArrayList<Long> mIdList;
    private ArrayList<String> mNameList;

    private RelativeLayout rl_select_student;//切换班级
    private long classId; // 班级
    private int select_single;//是单选学生

    private ImageView iv_right;

    /**
     * Maps each first letter to the index of the first row with that letter in the sorted
     * mTeacherList, so the side bar can jump to it.
     */
    HashMap<String, Integer> letters = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData because initData may hide mCheckBoxHead, and setView
        // must run after initData because it branches on the type that initData reads.
        mView = inflater.inflate(R.layout.fragment_announce_person, null);
        initView(mView);
        initData();
        setView();
        return mView;
    }

    // 初始化控件
    private void initView(View view) {
        mCheckBoxHead = (CheckBox) view.findViewById(R.id.item_announce_checkBox_selectAll);
        mTextHead = (TextView) view.findViewById(R.id.item_announce_text_selectAll);
        rl_select_student= (RelativeLayout) view.findViewById(R.id.rl_select_student);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        mQuickSideBarView = (QuickSideBarView) mView.findViewById(R.id.quickSideBarView);
        mQuickSideBarView.setVisibility(View.GONE);
        mQuickSideBarView.setOnQuickSideBarTouchListener(new OnQuickSideBarTouchListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                // Letters with no rows are ignored, so touching them leaves the list where it is.
                if (letters.containsKey(letter)) {
                    mListView.setSelection(letters.get(letter));
                }
            }

            @Override
            public void onLetterTouching(boolean touching) {

            }
        });
        mListView = (ListView) view.findViewById(R.id.item_announce_listView);
        mProgress = view.findViewById(R.id.layout_progress);
        mCheckBoxHead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && mAdapter != null) {
                    // Select-all replaces the check list with every row index: with 3 rows it
                    // becomes [0, 1, 2].
                    ArrayList<Integer> checkList = mAdapter.getCheckList();
                    checkList.clear();
                    for (int i = 0; i < mTeacherList.size(); i++) {
                        checkList.add(i);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                // Unticked by the user from the all-ticked state; a row unticked after select-all
                // also unticks the header (below) but keeps the other rows.
                if (!isChecked && mAdapter != null && mAdapter.getCheckList().size() == mTeacherList.size()) {
                    mAdapter.getCheckList().clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        rl_select_student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a full selection is cleared here. The header is unticked after clearing, so
                // its listener sees a check list that is no longer full and does nothing more.
                if (mCheckBoxHead.isChecked()){
                    mAdapter.getCheckList().clear();
                    mAdapter.notifyDataSetChanged();
                    mCheckBoxHead.setChecked(false);
                }
                Intent intent = new Intent(getActivity(),AnnounceSelectClassActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The chosen class comes back through onActivityResult under this same request
                // code.
                startActivityForResult(intent, AnnounceSelectClassActivity.REQUEST_CODE);

            }
        });
    }

    // 设置控件
    private void setView() {

        // In teacher mode the header loses its drawables and shows a fixed label. Otherwise it
        // shows the current class name.
        if (type == Type.TYPE_TEACHER) {
            mTextHead.setCompoundDrawables(null, null, null, null);
            mTextHead.setText("全部老师");
        }else{

            mTextHead.setText(UserDataManager.getInstance().getClassiterm().class_name);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Integer> checkList = mAdapter.getCheckList();

                //如果是单选学生，改写逻辑
                if (select_single==1){

                checkList.clear();
                checkList.add(position);
                }else if (checkList.contains(position)) {
                    // Boxing the position removes the value, not an index: for [2, 5], tapping row
                    // 5 leaves [2], while remove(5) would address index 5 and throw.
                    checkList.remove(Integer.valueOf(position));
                } else {
                    checkList.add(position);
                }

                mAdapter.notifyDataSetChanged();

                // Keeps the header in step: it is ticked only when every row is checked.
                if (type == Type.TYPE_TEACHER || type == Type.TYPE_STUDENT) {
                    if (checkList.size() == mTeacherList.size()) {
                        mCheckBoxHead.setChecked(true);
                    } else {
                        mCheckBoxHead.setChecked(false);
                    }
                }

            }
        });
    }

    // 初始化数据
    private void initData() {
        Bundle bundle = getArguments();
        // With no arguments nothing loads and type keeps its prior value.
        if (bundle != null) {
            type = (Type) bundle.getSerializable("type");
            // getInt gives 0 when the key is absent, so multi-select is the default.
            select_single=bundle.getInt("singleStudent");
            if (select_single==1){
                mCheckBoxHead.setVisibility(View.GONE);
            }

            // A list that is already filled, as when the view is recreated on the same instance,
            // is only re-indexed and shown, with no new request.
            if (mTeacherList == null || mTeacherList.isEmpty()) {
                mTeacherList = new ArrayList<>();
                if (type == Type.TYPE_STUDENT) {
                    classId = UserDataManager.getInstance().getCurrentClassid();
                    requestStudent(classId);
                } else if (type == Type.TYPE_TEACHER) {
                    initTeacher();
                }
            } else {
                initLetters();
                setListView();
            }
        }
    }

    // 如果缓存中存在教师列表，获取；否则请求后台接口获取
    private void initTeacher() {
        // The cached rows are copied into mTeacherList, so the sort in initLetters does not
        // reorder the cache itself.
        List<TeacherItem> list = UserDataManager.getInstance().getTeacherListData();
        if (list == null || list.isEmpty()) {
            requestTeacher();
        } else {
            mTeacherList.clear();
            mTeacherList.addAll(list);
            initLetters();
            setListView();
        }
    }

    /**
     * 获取班级下学生列表
     */
    private void requestStudent(long classId) {
        // The progress view shows from onStart until onEnd. On failure only a toast appears, and
        // the previous rows and adapter stay in place.
        MyAsyncHttpClient.get(getActivity(), Macro.classStudentsUrl + "?class_id=" + classId, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseStudent(response);
                setListView();
            }

            @Override
            public void onStart() {
                super.onStart();
                mProgress.setVisibility(View.VISIBLE);
            }
            @Override

            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getActivity(), "学生列表获取失败，请重新获取", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mProgress.setVisibility(View.GONE);
            }

        });
    }

    // 请求学校教师列表
    private void requestTeacher() {
        MyAsyncHttpClient.get(getActivity(), Macro.schoolTeachersUrl + "?school_id=" + UserDataManager.getInstance().getSchool().school_id, new MyJsonResponse() {

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseTeachersConnectTeacherJsonObject(response);
                setListView();
            }

            @Override
            public void onStart() {
                super.onStart();
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getActivity(), "教师列表获取失败，请重新获取", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mProgress.setVisibility(View.GONE);
            }

        });
    }

    // 解析教师列表
    private void parseTeachersConnectTeacherJsonObject(JSONObject json) {
        // The list returned by getTeacherListData is cleared and refilled from the response before
        // it is copied into mTeacherList.
        List<TeacherItem> list = UserDataManager.getInstance().getTeacherListData();
        list.clear();
        BusinessParseResponseData.getInstance().parseTeacherlistJsonObject(json, list);
        mTeacherList.clear();
        mTeacherList.addAll(list);
        initLetters();
    }

    /**
     * Sorts mTeacherList and records where each letter group begins: with sorted letters A, A, B,
     * letters becomes {A: 0, B: 2} and the side bar shows [A, B]. Only the first row of each group
     * gets firstLetter set here.
     */
    private void initLetters() {
        letters.clear();
        ArrayList<String> customLetters = new ArrayList<>();
        Collections.sort(mTeacherList);
        for (int i = 0; i < mTeacherList.size(); i++) {
            String letter = mTeacherList.get(i).getFirstLetter();
            if (!customLetters.contains(letter)) {
                customLetters.add(letter);
                letters.put(letter, i);
                mTeacherList.get(i).firstLetter = letter;
            }
        }
        mQuickSideBarView.setLetters(customLetters);
        // The side bar, hidden in initView, appears only once its letters are known.
        mQuickSideBarView.setVisibility(View.VISIBLE);
    }

    // 解析学生列表
    private void parseStudent(JSONObject json) {
        // The list is cleared first. If the response has no "target" array it stays empty, and the
        // letters and side bar are not refreshed.
        mTeacherList.clear();
        JSONArray students = json.optJSONArray("target");
        if (students != null) {
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.optJSONObject(i);
                TeacherItem item = new TeacherItem();
                item.teacher_name = student.optString("student_name");
                item.teacher_id = student.optLong("student_id");
                item.picture_url = student.optString("picture_url");
                // Student rows reuse the teacher fields, and first_letter comes from the short
                // pinyin of the name, which the sort and letter index rely on.
                item.first_letter = PinyinHelper.getShortPinyin(item.teacher_name);
                item.position = "";
                mTeacherList.add(item);
            }
            initLetters();
        }
    }


    private void setListView() {
        // The raw cast holds because initData creates mTeacherList as an ArrayList and nothing
        // else assigns it. Each load builds a new adapter.
        mAdapter = new AnnouncePersonAdapter(getActivity(), (ArrayList) mTeacherList);
        mListView.setAdapter(mAdapter);
    }

    //页面回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply is read, and only the first id and name from its lists are used.
        if (requestCode == AnnounceSelectClassActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Type type = (Type) data.getSerializableExtra("type");
            ArrayList<Long> idList = (ArrayList<Long>) data.getSerializableExtra("id");
            ArrayList<String> nameList = (ArrayList<String>) data.getSerializableExtra("name");
            long id = idList.get(0);

            // Picking the class already shown keeps the current list and selection without a new
            // request.
            if (classId!=id) {
                classId = id;
                String name = nameList.get(0);
                mTextHead.setText(name);
                requestStudent(id);
            }

        }
    }

    // 获取选中老师/学生的id
    private void getSelectId() {
        // Maps each checked position to its row's id and name, in check-list order, appending to
        // the lists kept in these fields.
        if (mIdList == null) {
            mIdList = new ArrayList<>();
        }
        if (mNameList == null) {
            mNameList = new ArrayList<>();
        }

        if (mAdapter != null) {
            for (int position : mAdapter.getCheckList()) {
                mIdList.add(mTeacherList.get(position).teacher_id);
                mNameList.add(mTeacherList.get(position).teacher_name);
            }
        }
    }

    @Override
    public void confirm() {
        getSelectId();

        // An empty selection shows a toast and sends no broadcast. Otherwise the type, ids and
        // names go out in an ACTION_NEW_ANNOUNCE broadcast.
        if (mIdList != null && !mIdList.isEmpty()) {
            Intent intent = new Intent(ACTION_NEW_ANNOUNCE);
            intent.putExtra("type", type);
            intent.putExtra("id", mIdList);
            intent.putExtra("name", mNameList);
            getActivity().sendBroadcast(intent);
        } else {
            Toast.makeText(getActivity(), "请选择分组", Toast.LENGTH_SHORT).show();
        }
    }
}
