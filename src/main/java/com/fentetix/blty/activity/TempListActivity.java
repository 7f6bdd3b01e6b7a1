/*
 * Loads users through a SearchTask started in onCreate. When its result arrives in onResult, the
 * users are appended to datas and bound to the ListView.
 */
package com.fentetix.blty.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fentetix.blty.R;
import com.fentetix.blty.adapter.TempListAdapter;
import com.fentetix.blty.app.BaseApplication;
import com.fentetix.blty.app.TaskKey;
import com.fentetix.blty.data.UserVo;
import com.fentetix.blty.task.TaskResult;
import com.fentetix.blty.task.impl.SearchTask;

import java.util.ArrayList;

public class TempListActivity extends BaseTaskActivity<ArrayList<UserVo>> {
	
	private ListView lv=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_list);
		lv=(ListView) findViewById(R.id.lv);
		loadData();
	}

	/**
	 * Each success result appends to this list rather than replacing it.
	 */
	ArrayList<UserVo> datas=new ArrayList<UserVo>();
	private void loadData() {
		new SearchTask(this,this,this,TaskKey.SEARCH_TASK).commit(null, 1);			
	}

	@Override
	public void onResult(TaskResult<ArrayList<UserVo>> result) {
        // Code -3 passes the task's exception to the global handler. Code 1 builds a new adapter
        // over all accumulated users and shows a toast. Other codes are ignored.
        switch (result.getCode()) {
        case -3: // 出错
            BaseApplication.handlerException(result.getException());
            break;
        case 1: // 成功
            datas.addAll(result.getData());
            final TempListAdapter listAdapter=new TempListAdapter(this,datas,lv);
            lv.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            showToast(this, "列表加载成功");
            break;
        default:
            break;
	 }		
	}

}
