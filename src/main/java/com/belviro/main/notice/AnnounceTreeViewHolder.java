/*
 * Draws one tree row and turns taps on it into selection changes in the tree view. createNodeView
 * inflates the row, wires two click paths, and shows the node's current checked and expanded
 * state. Both click paths lead to select, which either clears everything and picks one node or
 * sets a node and, when asked, its whole subtree. toggleSelectionMode and toggle keep the checkbox
 * and arrow in line with the node afterwards.
 */
package com.belviro.main.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;
import com.belviro.main.R;
import com.belviro.main.model.ClassItem;
import com.belviro.main.model.group.GroupItem;

/**
 * 选择通知对象（班级树、分组树）的一行：勾选框、名称和展开箭头，
 * 与 ActivitySwitchCategory.SwitchCategoryViewHolder 用同一个布局 item_announce_select。
 * 节点的值可以是 String（"全部班级"、年级名、分组标题）、ClassItem 或 GroupItem。
 * selectChildren 为 true 时，勾选/取消一个节点会同样勾选/取消它下面的全部节点；
 * isSingleSelect 为 true 时只能选一个节点（选中前先取消其它选择，也不带下级）。
 */
public class AnnounceTreeViewHolder extends TreeNode.BaseNodeViewHolder<Object> {

    private final boolean selectChildren;
    private final boolean isSingleSelect;
    /**
     * These three views belong to the row from the most recent createNodeView call, so toggle and
     * toggleSelectionMode update that row.
     */
    private CheckBox checkBox;
    private TextView textView;
    private PrintView arrowView;

    public AnnounceTreeViewHolder(Context context, boolean selectChildren, boolean isSingleSelect) {
        super(context);
        this.selectChildren = selectChildren;
        this.isSingleSelect = isSingleSelect;
    }

    @Override
    public View createNodeView(final TreeNode node, Object value) {
        // Inflated with a null parent, so the layout attributes on the root of
        // item_announce_select are not applied at inflation.
        View view = LayoutInflater.from(context).inflate(R.layout.item_announce_select, null);
        checkBox = (CheckBox) view.findViewById(R.id.item_announce_checkBox);
        textView = (TextView) view.findViewById(R.id.item_announce_text);
        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

        // A leaf has nothing to expand, so its arrow is hidden; a branch's icon starts from the
        // node's current expanded state.
        arrowView.setVisibility(node.isLeaf() ? View.GONE : View.VISIBLE);
        arrowView.setIconText(context.getResources().getString(
                node.isExpanded() ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));

        // A branch row expands or collapses; a leaf row flips its own selection.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.isLeaf()) {
                    select(node, !node.isSelected());
                } else {
                    getTreeView().toggleNode(node);
                }
            }
        });
        // The checkbox has already flipped when onClick runs, so its state is the request.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(node, ((CheckBox) v).isChecked());
            }
        });

        // Set after the listeners, but setChecked does not fire an OnClickListener, so restoring
        // the state does not call select.
        checkBox.setChecked(node.isSelected());
        textView.setText(getName(value));
        return view;
    }

    private void select(TreeNode node, boolean selection) {
        // In single-select mode descendants are never touched, whatever selectChildren says, and a
        // deselect clears only this node.
        if (isSingleSelect) {
            if (selection) {
                // Clearing everything first keeps at most one node selected: picking B after A
                // leaves only B.
                getTreeView().deselectAll();
            }
            getTreeView().selectNode(node, selection);
            return;
        }
        getTreeView().selectNode(node, selection);
        if (selectChildren) {
            // Example: checking a node with two children selects all three nodes, and unchecking
            // it clears all three.
            selectDescendants(node, selection);
        }
    }

    private void selectDescendants(TreeNode node, boolean selection) {
        // Depth-first: each child is set before its own children, and a leaf has no children,
        // which ends the recursion.
        for (TreeNode child : node.getChildren()) {
            getTreeView().selectNode(child, selection);
            selectDescendants(child, selection);
        }
    }

    private String getName(Object value) {
        // ClassItem and GroupItem show their names; any other value, such as a String title, shows
        // its toString, and null shows an empty label.
        if (value instanceof ClassItem) {
            return ((ClassItem) value).class_name;
        } else if (value instanceof GroupItem) {
            return ((GroupItem) value).getTeamName();
        }
        return value == null ? "" : value.toString();
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        super.toggleSelectionMode(editModeEnabled);
        // The tree calls this after a selection change; the checkbox follows the node.
        if (checkBox != null) {
            // mNode, inherited from the base holder, is the node bound to this row; the checkbox
            // copies its selected flag.
            checkBox.setChecked(mNode.isSelected());
        }
    }

    @Override
    public void toggle(boolean active) {
        // Down while the node is expanded, right while it is collapsed.
        arrowView.setIconText(context.getResources().getString(
                active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }
}
