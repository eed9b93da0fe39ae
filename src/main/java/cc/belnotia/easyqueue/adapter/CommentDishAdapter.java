/*
 * Renders comment rows from string maps into a layout with a read-only platform RatingBar; each
 * map supplies a user name, reply time, integer star count and reply text. addList stores the
 * caller's list object itself, so later edits the caller makes to that list show up on the next
 * refresh. mList starts null, so addList must run before the list view asks for a count.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

import java.util.HashMap;
import java.util.List;

public class CommentDishAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<HashMap<String, String>> mList;
	
	public CommentDishAdapter(Context context)
	{
		m_inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 添加数据
	 * @param list
	 */
	public void addList(List<HashMap<String, String>> list)
	{
		this.mList = list;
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
		RatingBar ratingView;
		TextView commentInfo;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = mList.get(position);
		Holder holder = null;
		String _name = map.get("user_name");
		String _time = map.get("reply_time");
		// "star" must be a whole-number string such as "4"; a decimal like "4.5" or a missing key
		// makes parseInt throw before the row is built.
		int _num = Integer.parseInt(map.get("star"));
		// "reply" fills the comment body.
		String _info = map.get("reply");
		if(convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.comment_dish_item, null);
			holder = new Holder();
			holder.userName = (TextView) convertView.findViewById(R.id.comment_dish_name);
			holder.commentTime = (TextView) convertView.findViewById(R.id.comment_dish_time);
			holder.ratingView = (RatingBar) convertView.findViewById(R.id.rating1);
			holder.commentInfo = (TextView) convertView.findViewById(R.id.comment_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if(holder != null)
		{
			// Concatenating with an empty string turns a missing key into the text "null" instead
			// of passing null to setText.
			holder.userName.setText(""+_name);
			holder.commentTime.setText(""+_time);
			holder.ratingView.setRating(_num);
			// Indicator mode keeps the user from changing the rating a comment shows.
			holder.ratingView.setIsIndicator(true);
			holder.commentInfo.setText(""+_info);
		}
		return convertView;
	}

}
