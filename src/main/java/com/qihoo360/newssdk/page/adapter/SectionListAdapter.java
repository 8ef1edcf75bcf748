/*
 * Feeds a sectioned list: sectionTitles gives the headers in order and sectionItems maps each
 * title to its child PageRef entries, whose name is shown on each row. Both must be filled before
 * the list is drawn, since child lookups go from position to title to list. Header and child rows
 * are inflated from their own layouts and reused through convertView.
 */
package com.qihoo360.newssdk.page.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.source.ref.PageRef;

import java.util.HashMap;
import java.util.List;

/**
 * 带section的列表适配器
 */
public final class SectionListAdapter extends SectionAdapter {
	
	// 每一项的title
	public List<String> sectionTitles;
	
	// 每一项的子项
	public HashMap<String, List<PageRef>> sectionItems;
	
	public SectionListAdapter() {
		// 用于存取第一级对应section的子项列表
		sectionItems = new HashMap<String, List<PageRef>>();
	}
	
	@Override
	public final int getSectionCount() {
		return sectionTitles != null ? sectionTitles.size() : 0;
	}
	
	@Override
	public final int getSectionIndex(String section) {
		// Linear search for the first equal title, e.g. titles [A, B] and "B" give 1; a null title
		// list, an empty section or no match gives -1.
		if (sectionTitles != null && !TextUtils.isEmpty(section)) {
			for (int i = 0; i < sectionTitles.size(); i++) {
				String title = sectionTitles.get(i);
				if (section.equals(title)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Every title must have a list in sectionItems, otherwise get returns null and size() throws.
	 */
	@Override
	public final int getChildCount(int groupPosition) {
		// 根据第一级的position取得子项总数
		return sectionItems.get(sectionTitles.get(groupPosition)).size();
	}
	
	@Override
	public final View getChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
		LinearLayout ll;
		// A recycled row is reused as is; a new one is inflated without a parent, and both are
		// cast on the assumption that the layout root is a LinearLayout.
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ll = (LinearLayout) li.inflate(NewsSdkResources.LayoutRes.newssdk_city_list_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		
		TextView textItem = (TextView) ll.findViewById(NewsSdkResources.IdRes.textItem);
		// 根据组,子的位置去获取与之相匹配的子项文本
		String item = sectionItems.get(sectionTitles.get(groupPosition)).get(childPosition).name;
		textItem.setText(item);
		return ll;
	}
	
	@Override
	public final View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ll = (LinearLayout) li.inflate(NewsSdkResources.LayoutRes.newssdk_city_list_header_item, null);
		} else {
			ll = (LinearLayout) convertView;
		}
		
		TextView textItem = (TextView) ll.findViewById(NewsSdkResources.IdRes.textItem);
		// 根据第一级position去显示指定的文本
		String item = sectionTitles.get(sectionIndex);
		textItem.setText(item);
		return ll;
	}
}
