/*
 * Header placed on the school list. It inflates a layout with up to four shortcut slots and asks a
 * component manager for the components registered under the school fragment's class name. It then
 * fills slot i from the i-th component, showing only as many slots as there are components. Each
 * slot also has a dot indicator that callers turn on or off by component identify string, mapped
 * to a slot through its index in the same component list. setModule must run before setView, since
 * setView reads the list that setModule loads.
 */
package com.belviro.main.school;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.main.BbcApplication;
import com.belviro.main.R;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;

import java.util.ArrayList;

public class MainSchoolListViewHeader extends RelativeLayout {

    private LinearLayout mContainer;
    /**
     * Component list in slot order; index i here is slot i in setView and setRodView.
     */
    private ArrayList<ComponentParent> componentParents;

    public MainSchoolListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public MainSchoolListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        // Inflated with a null parent, so the container carries no layout params of its own; the
        // FILL_PARENT params above are supplied when it is added.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.mainschool_listview_header, null);
        setModule();
        setView();//根据Module的数据设置view
        addView(mContainer, lp);
        // Gravity BOTTOM pins the container to the bottom of this RelativeLayout when the header
        // is taller than its content.
        setGravity(Gravity.BOTTOM);
        mContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Each check is cumulative: with three components, slots 0 to 2 are filled and shown, and slot
     * 3 keeps its layout visibility. Slot 0 uses a fixed drawable rather than the component's own
     * icon, and components beyond the fourth are not shown.
     */
    public void setView() {
        if (componentParents.size() >= 1) {
            ImageView icon = (ImageView) mContainer.findViewById(R.id.circle_teachers_layout);
            icon.setImageResource(R.drawable.round_bg_teachershow);
            TextView name = (TextView) mContainer.findViewById(R.id.textf02888);
            name.setText(componentParents.get(0).getName());


            mContainer.findViewById(R.id.school_teachers_layout).setVisibility(View.VISIBLE);
        }
        if (componentParents.size() >= 2) {
            ImageView icon = (ImageView) mContainer.findViewById(R.id.circle_news_layout);
            icon.setImageResource(componentParents.get(1).geticonID());
            TextView name = (TextView) mContainer.findViewById(R.id.textf0288);
            name.setText(componentParents.get(1).getName());
            mContainer.findViewById(R.id.school_news_layout).setVisibility(View.VISIBLE);
        }
        if (componentParents.size() >= 3) {
            ImageView icon = (ImageView) mContainer.findViewById(R.id.circle_school_works);
            icon.setImageResource(componentParents.get(2).geticonID());
            TextView name = (TextView) mContainer.findViewById(R.id.textf028889);
            name.setText(componentParents.get(2).getName());
            mContainer.findViewById(R.id.school_pic_layout).setVisibility(View.VISIBLE);
        }
        if (componentParents.size() >= 4) {
            ImageView icon = (ImageView) mContainer.findViewById(R.id.circle_school_cook);
            icon.setImageResource(componentParents.get(3).geticonID());
            TextView name = (TextView) mContainer.findViewById(R.id.textf0288890);
            name.setText(componentParents.get(3).getName());
            mContainer.findViewById(R.id.school_cook_layout).setVisibility(View.VISIBLE);
        }
    }

    public void setModule() {
        ComponentManager componentManager = new ComponentManager(BbcApplication.context);
        // The lookup key is the fully qualified class name as a string, so renaming or moving that
        // fragment class changes which components load.
        componentParents = componentManager.sycToParent("com.belviro.main.school.MainPubSchoolFragment");
        if (componentParents.size() == 0) {
        }
    }

    public ArrayList<ComponentParent> getComponentParents() {
        return componentParents;
    }

    /**
     * Shows the dot of only the first slot whose identify matches any entry in identifies, then
     * returns. Later matches are ignored.
     */
    public void setOpenRod(String[] identifies) {
        for (int i = 0; i < componentParents.size(); i++) {
            for (String identify : identifies) {
                if (componentParents.get(i).getIdentify().equals(identify)) {
                    setRodView(i, true);
                    return;
                }
            }
        }
    }

    /**
     * Mirror of setOpenRod: hides the dot of the first matching slot and stops there.
     */
    public void setCloseRod(String[] identifies) {
        for (int i = 0; i < componentParents.size(); i++) {
            for (String identify : identifies) {
                if (componentParents.get(i).getIdentify().equals(identify)) {
                    setRodView(i, false);
                    return;
                }
            }
        }
    }

    /**
     * Indices outside 0 to 3 fall through the switch and change nothing; hidden dots use
     * INVISIBLE, so they keep their space in the layout.
     */
    private void setRodView(int i, boolean visible) {
        switch (i) {
            case 0:
                if (visible)
                    mContainer.findViewById(R.id.dot_school_guanwang).setVisibility(View.VISIBLE);
                else
                    mContainer.findViewById(R.id.dot_school_guanwang).setVisibility(View.INVISIBLE);
                break;
            case 1:
                if (visible)
                    mContainer.findViewById(R.id.dot_school_news).setVisibility(View.VISIBLE);
                else
                    mContainer.findViewById(R.id.dot_school_news).setVisibility(View.INVISIBLE);
                break;
            case 2:
                if (visible)
                    mContainer.findViewById(R.id.dot_school_works).setVisibility(View.VISIBLE);
                else
                    mContainer.findViewById(R.id.dot_school_works).setVisibility(View.INVISIBLE);
                break;
            case 3:
                if (visible)
                    mContainer.findViewById(R.id.dot_school_cook).setVisibility(View.VISIBLE);
                else
                    mContainer.findViewById(R.id.dot_school_cook).setVisibility(View.INVISIBLE);
                break;
        }
    }
}
