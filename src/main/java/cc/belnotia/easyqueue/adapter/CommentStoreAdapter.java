/*
 * Renders store comment rows from string maps into a layout whose stars come from the app's
 * RatingBarView; each row reads "user_name", "reply_time", "star" and "reply". The adapter starts
 * with its own empty list. addList appends the given maps to it, so repeated calls grow the list:
 * two batches of 10 give 20 rows.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.view.RatingBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentStoreAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<HashMap<String, String>> mList;

	public CommentStoreAdapter(Context context)
	{
		m_inflater = LayoutInflater.from(context);
		mList = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 添加数据
	 * @param list
	 */
	public void addList(List<HashMap<String, String>> list)
	{
		// Rows are only ever added here, never replaced or removed; a null list makes addAll throw
		// NullPointerException.
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.isEmpty() ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.isEmpty() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class Holder
	{
		TextView userName;
		TextView commentTime;
		RatingBarView ratingView;
		TextView commentInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = mList.get(position);
		Holder holder = null;
		String _name = map.get("user_name");
		String _time = map.get("reply_time");
		// "star" must hold an integer string; "3.5" or a missing key throws NumberFormatException
		// while the row is being built.
		int _num = Integer.parseInt(map.get("star"));
		String _info = map.get("reply");
		if(convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.comment_list_item, null);
			holder = new Holder();
			holder.userName = (TextView) convertView.findViewById(R.id.user_info_tv);
			holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time_tv);
			holder.ratingView = (RatingBarView) convertView.findViewById(R.id.store_rating);
			holder.commentInfo = (TextView) convertView.findViewById(R.id.comment_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if(holder != null)
		{
			holder.userName.setText(""+_name);
			holder.commentTime.setText(""+_time);
			holder.ratingView.setRating(_num);
			// Marks the custom stars as display-only, so scrolling users cannot alter a comment's
			// rating.
			holder.ratingView.isIndicator(true);
			holder.commentInfo.setText(""+_info);
		}
		return convertView;
	}

}
