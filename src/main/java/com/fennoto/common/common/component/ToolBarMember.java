/*
 * Describes one toolbar entry by three resource ids (label text, normal icon, selected icon) plus
 * a list of child entries of the same type, so entries can nest into a tree. OnTabClickListener is
 * the callback that reports a clicked tab by its position.
 */
package com.fennoto.common.common.component;

import java.util.ArrayList;

public class ToolBarMember {

    private int stringResourceID;
    private int iconResourceId;
    private int selectedIconResourceId;
    /**
     * Starts as an empty list, so the getter returns an empty list rather than null unless
     * setToolBarMembers is given null.
     */
    private ArrayList<ToolBarMember> toolBarMembers = new ArrayList<ToolBarMember> ();

    /**
     * The arguments are string id, icon id, then selected icon id; the assignments below come in a
     * different order, but each lands in its matching field.
     */
    public ToolBarMember(int stringResourceID, int iconResourceId, int mSelectedIconResourceId) {
        this.iconResourceId = iconResourceId;
        this.stringResourceID = stringResourceID;
        this.selectedIconResourceId = mSelectedIconResourceId;
    }

    public int getStringResourceID() {
        return stringResourceID;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public void setStringResouceId(int stringResouceId) {
        this.stringResourceID = stringResouceId;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
    }

    public int getmSelectedIconResourceId() {
        return selectedIconResourceId;
    }

    public void setmSelectedIconResourceId(int mSelectedIconResourceId) {
        this.selectedIconResourceId = mSelectedIconResourceId;
    }

    /**
     * Returns the stored list itself, so adding to it changes this entry's children directly.
     */
    public ArrayList<ToolBarMember> getToolBarMembers() {
        return toolBarMembers;
    }

    /**
     * Stores the given reference; later changes the caller makes to that list show up here.
     */
    public void setToolBarMembers(ArrayList<ToolBarMember> toolBarMembers) {
        this.toolBarMembers = toolBarMembers;
    }

    public interface OnTabClickListener{
        public abstract void onTabClick(int position);
    }
}
