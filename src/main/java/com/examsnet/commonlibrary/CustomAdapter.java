/*
 * Backs an expandable list with a list of groups, each holding a title and topics. Group rows use
 * the platform's simple list item, and child rows use list_child, showing the topic title. Each
 * child row's background comes from TestHelper.setRowBackground, fed a state code that savedState
 * derives from the preferences saved under the topic's fname. The list is held by reference, so
 * later changes to it show up only after the view is told the data changed.
 */
package com.examsnet.commonlibrary;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvania.cmatprevpapers.R;

import java.util.List;

import app.quiz.view.TestHelper;

/**
 * The groups and their topics; each paper's row is marked with its saved state.
 */
public class CustomAdapter extends BaseExpandableListAdapter {
    private final AppCompatActivity activity;
    private final List<KConstants.Group> groups;

    public CustomAdapter(AppCompatActivity activity, List<KConstants.Group> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).topics.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).topics.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids; hasStableIds returns false because these ids shift whenever
        // groups or topics are inserted or removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and only its text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(groups.get(groupPosition).title);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_child, parent, false);
        }
        KConstants.Topic topic = groups.get(groupPosition).topics.get(childPosition);
        ((TextView) convertView.findViewById(R.id.childItem)).setText(topic.title);
        // The state is recomputed on every bind, so a row's colour follows the latest saved
        // results whenever it is redrawn.
        TestHelper.setRowBackground(savedState(topic.fname), convertView);
        return convertView;
    }

    /**
     * The saved state of a paper as TestHelper.setRowBackground takes it, read as showStartDialog
     * reads it.
     */
    private String savedState(String name) {
        // State codes: "0" means nothing is saved under the name. When TEST_TYPE is "1", the code
        // is "2" if a full-test result exists and "1" if not. Any other type gives "3". For
        // example, "p1" saved with "p1~TEST_TYPE" set to "1" and no "p1~FULL_TEST_RESULT" yields
        // "1".
        SharedPreferences prefs = activity.getSharedPreferences(KConstants.PREV_RESULT_KEY, 0);
        if (!prefs.contains(name)) {
            return "0";
        }
        if (prefs.getString(name + "~TEST_TYPE", "").equals("1")) {
            return prefs.contains(name + "~FULL_TEST_RESULT") ? "2" : "1";
        }
        return "3";
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
