package com.fentetix.blty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fentetix.blty.R;
import com.fentetix.blty.data.UserVo;

import java.util.ArrayList;

/**
 * 搜索结果列表的适配器,每行显示用户的昵称与资料
 */
public class TempListAdapter extends BaseAdapter {

	private Context context;

	private ArrayList<UserVo> datas;

	private ListView listView;

	public TempListAdapter(Context context, ArrayList<UserVo> datas, ListView listView) {
		this.context = context;
		this.datas = datas;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.temp_list_item, listView, false);
		}
		UserVo userVo = datas.get(position);
		((TextView) convertView.findViewById(R.id.text)).setText(userVo.getNickname() + " | " + userVo.getAge() + "岁 | "
				+ userVo.getWorkCity());
		return convertView;
	}
}
