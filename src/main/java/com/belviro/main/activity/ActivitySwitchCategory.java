/*
 * Lets the user pick one homework category from a tree and returns it to the caller. initData
 * reads a HomeworkCategoryData from the "category" extra and copies its nested category lists into
 * TreeNodes. initView places them in an AndroidTreeView with selection mode on, and
 * SwitchCategoryViewHolder draws each node with a checkbox and an arrow. Confirm returns the first
 * selected node's category as RESULT_OK under the same "category" key; cancel finishes with no
 * result.
 */
package com.belviro.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.belviro.main.R;
import com.belviro.main.common.base.BasicAppCompatActivity;
import com.belviro.main.homework_evaluation.HomeworkCategory;
import com.belviro.main.homework_evaluation.HomeworkCategoryData;

import java.util.List;

public class ActivitySwitchCategory extends BasicAppCompatActivity {

    @BindView(R.id.container)
    RelativeLayout mContainer;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.btn_cancel)
    Button btnCancel;

    private HomeworkCategoryData mData;
    private AndroidTreeView mTreeView;
    private TreeNode root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_switch_category);
        ButterKnife.bind(this);
        initData();
        initView();
    }

    private void initData() {
        // The caller must pass a HomeworkCategoryData under "category", because initTreeNode reads
        // its tree list straight away.
        mData = (HomeworkCategoryData) getIntent().getSerializableExtra("category");
        initTreeNode();
    }

    private void initTreeNode() {
        // Each top-level category becomes a child of an invisible root. Any category whose items
        // list is non-empty is expanded recursively, so items lists must not be null.
        root = TreeNode.root();
        for (HomeworkCategory category : mData.getTreeList()) {
            TreeNode node = new TreeNode(category);
            if (!category.getItems().isEmpty()) {
                initTreeNode(node, category);
            }
            root.addChild(node);
        }
    }

    /**
     * Copies a category subtree depth first. For example, if A has items B and C and B has item D,
     * then A gets children B and C, and B gets D. Recursion stops at categories whose items list
     * is empty.
     */
    private void initTreeNode(TreeNode parent, HomeworkCategory homeworkCategory) {
        for (HomeworkCategory child : homeworkCategory.getItems()) {
            TreeNode node = new TreeNode(child);
            if (!child.getItems().isEmpty()) {
                initTreeNode(node, child);
            }
            parent.addChild(node);
        }
    }

    private void initView() {
        mTreeView = new AndroidTreeView(this, root);
        mTreeView.setDefaultViewHolder(SwitchCategoryViewHolder.class);
        mTreeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        mTreeView.setDefaultAnimation(true);
        // With selection mode on, nodes can be marked selected; onComfirm reads them back through
        // getSelected.
        mTreeView.setSelectionModeEnabled(true);
        mContainer.addView(mTreeView.getView());
    }


    @OnClick({R.id.btn_confirm, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                onComfirm();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void onComfirm() {
        // The view holder clears every selection before it selects a node, so normally at most one
        // node is selected and index 0 is the choice.
        List<TreeNode> list = mTreeView.getSelected();
        if (list.isEmpty()) {
            Toast.makeText(this, "请选择一个分类", Toast.LENGTH_SHORT).show();
        } else {
            HomeworkCategory category  = (HomeworkCategory) list.get(0).getValue();
            Intent intent = new Intent();
            intent.putExtra("category" , category);
            // The result reuses the input key "category", but it carries the single chosen
            // HomeworkCategory rather than the whole data set.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Builds the row for one category node: a checkbox, the category name, and an arrow that
     * appears only on nodes with children.
     */
    public static class SwitchCategoryViewHolder extends TreeNode.BaseNodeViewHolder<HomeworkCategory> {

        protected CheckBox checkBox;
        protected TextView textView;
        protected PrintView arrowView;

        public SwitchCategoryViewHolder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(final TreeNode node, HomeworkCategory category) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_announce_select, null);
            checkBox = (CheckBox) view.findViewById(R.id.item_announce_checkBox);
            textView = (TextView) view.findViewById(R.id.item_announce_text);
            arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

            if (node.isLeaf()) {
                arrowView.setVisibility(View.GONE);
            }else {
                arrowView.setVisibility(View.VISIBLE);
            }

            // Tapping a row selects a leaf, or expands and collapses a branch. For a leaf, the new
            // state is the opposite of the checkbox. When the leaf becomes selected, all other
            // nodes are cleared first, which keeps the choice single.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (node.isLeaf()) {
                        boolean selection = !checkBox.isChecked();
                        if (selection) getTreeView().deselectAll();
                        getTreeView().selectNode(node, selection);
                    } else {
                        getTreeView().toggleNode(node);
                    }
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already flipped itself when this runs, so its current state
                    // is the wanted selection. Checking it clears all other nodes first; branch
                    // checkboxes can be selected this way too.
                    boolean selection = ((CheckBox) v).isChecked();
                    if (selection) getTreeView().deselectAll();
                    getTreeView().selectNode(node, selection);
                }
            });

            // Shows the node's stored selection each time the row view is built.
            checkBox.setChecked(node.isSelected());
            textView.setText(category.getName());
            return view;
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
            super.toggleSelectionMode(editModeEnabled);
            // Brings the checkbox back in line with mNode's selected state whenever the tree calls
            // this.
            checkBox.setChecked(mNode.isSelected());
        }

        @Override
        public void toggle(boolean active) {
            // Runs when the node expands or collapses, and switches the arrow between the down
            // icon (expanded) and the right icon (collapsed).
            arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
        }
    }
}
