/*
 * Lists the bound HC100 link devices handed over in the "setting_back" extra as an expandable
 * list, with a right-side title for removing a binding. The activity is its own group listener.
 * Expanding one group collapses all the others, group clicks fall through to the list's default
 * behaviour, and collapses are only logged. The adapter is told when the activity is destroyed.
 */
package com.talletia.xinghomecloud.xhcc.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.pribelio.xinghomecloud.xhcc.R;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.xinghomecloud.xhcc.sdk.entity.Hc100LinkDevice;
import com.talletia.xinghomecloud.xhcc.ui.common.BaseActivity;
import com.talletia.xinghomecloud.xhcc.ui.setting.adapter.MyHC100ExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyHC100Activity extends BaseActivity implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener{
    private MyHC100ExpandableListAdapter myHC100ExpandableListAdapter;
    private List<Hc100LinkDevice> hc100LinkDevices = new ArrayList<>();
    private ExpandableListView expandableListView;
    private static final String tag = MyHC100Activity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_myhc100);
        setImmerse(this);
        setTitle(R.string.text_my_device);
        getRightTextView().setVisibility(View.VISIBLE);
        setRightTitle(R.string.text_delete_bind);
        initBackButton(true,null);
        Intent intent = getIntent();
        if(intent!=null){
            // Replaces the empty default list with the extra's value, which is null when the extra
            // is absent.
            hc100LinkDevices = (List<Hc100LinkDevice>) intent.getSerializableExtra("setting_back");
        }
        initExpandList();
    }

    private void initExpandList(){
        myHC100ExpandableListAdapter = new MyHC100ExpandableListAdapter(this,hc100LinkDevices);
        expandableListView = (ExpandableListView)findViewById(R.id.list_device);
        expandableListView.setAdapter(myHC100ExpandableListAdapter);
        expandableListView.setOnGroupExpandListener(this);
        expandableListView.setOnGroupClickListener(this);
        expandableListView.setOnGroupCollapseListener(this);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        LogEx.d(tag, "group expand open");
        // Keep only one group expanded at a time
        for(int i = 0; i < myHC100ExpandableListAdapter.getGroupCount(); i++){
            if(groupPosition!=i){
                expandableListView.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the list handle the click itself by expanding or collapsing the
        // group.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        LogEx.d(tag, "group collapse");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destruction on to the adapter, which initExpandList always creates during
        // onCreate, so it is set by the time this runs.
        myHC100ExpandableListAdapter.onDestroy();
    }
}
