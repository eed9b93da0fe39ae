/*
 * Shows one text row per promotion map, taking the text from its name entry, and attaches the same
 * click listener to every row's text.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

import java.util.HashMap;
import java.util.List;

/**
 * 广告适配器
 */

public class UpAdViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private View.OnClickListener clickListener = null;
	private List<HashMap<String, String>> promotionsInfo;

	public UpAdViewAdapter(Context context,
			List<HashMap<String, String>> promotionsInfo,
			View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		// The list is held by reference and must not be null, since getCount reads its size
		// directly.
		this.promotionsInfo = promotionsInfo;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return promotionsInfo.size();
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both just the position, so a row's record has to be looked up in the
		// list by that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.up_ad_view_item, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.ad_text);
		tv.setText(promotionsInfo.get(position).get("name"));
		// The listener receives the clicked TextView, not a position or record.
		tv.setOnClickListener(clickListener);

		return view;
	}

}
