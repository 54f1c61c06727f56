/*
 * Builds the announce-target fragments and holds the error-block helpers they share. create picks
 * the subclass from the type and stores the type, the optional data list and a single flag in the
 * arguments bundle; subclasses read these when they build their view, and confirm reports their
 * selection.
 */
package com.belviro.main.notice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.belviro.main.R;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AnnounceBaseFragment extends Fragment {
    public String title;

    public static String ACTION_NEW_ANNOUNCE = "NEW_ANNOUNCE";

    public static enum Type implements Serializable {
        TYPE_CLASS,
        TYPE_GROUP,
        TYPE_STUDENT,
        TYPE_TEACHER
    }

    protected Type type;

    /**
     * Class and group types give AnnounceGroupFragment, the others AnnouncePersonFragment. A null
     * data list leaves out the "data" key, and "singleStudent" is set to 1 only when isSingle is
     * true. Title is set on the instance, not in the bundle.
     */
    public static AnnounceBaseFragment create(AnnounceBaseFragment.Type type, ArrayList data,
            String title, boolean isSingle) {
        AnnounceBaseFragment fragment;
        if (type == Type.TYPE_CLASS || type == Type.TYPE_GROUP) {
            fragment = new AnnounceGroupFragment();
        } else {
            fragment = new AnnouncePersonFragment();
        }
        fragment.title = title;
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", type);
        if (data != null) {
            bundle.putSerializable("data", data);
        }
        if (isSingle) {
            bundle.putInt("singleStudent", 1);
        }

        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * Needs the fragment's view to exist, since getView() is used without a null check. A null msg
     * keeps whatever text the error block already shows.
     */
    public void showErrorLayout(String msg) {
        View layout = getView().findViewById(R.id.layout_nothing);
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
            TextView textMsg = (TextView) getView().findViewById(R.id.text_msg_error);
            if (msg != null) {
                textMsg.setText(msg);
            }
        }
    }

    public void hideErrorLayout() {
        View layout = getView().findViewById(R.id.layout_nothing);
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public abstract void confirm();

}
