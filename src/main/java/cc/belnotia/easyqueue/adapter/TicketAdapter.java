/*
 * Feeds a grid of queue types. Each map from updateData becomes a TableButtonView showing its call
 * and current numbers, and one Button cell always follows them. Two view types keep recycling
 * apart, so a Button is never reused as a table cell or the other way round. Example: with three
 * types getCount is 4; positions 0 to 2 are tables and 3 is the menu.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.view.TableButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 取号表格：每种排队类型一格（人数、当前叫号、已派号），最后一格是看菜单按钮
 */
public class TicketAdapter extends BaseAdapter {

	private static final int TYPE_TABLE = 0;
	private static final int TYPE_MENU = 1;

	private Context mContext;
	/**
	 * Attached once when the button is created; recycled buttons keep it.
	 */
	private View.OnClickListener mMenuListener;
	/**
	 * Owned by the adapter and empty at first, so before the first update the grid shows only the
	 * menu button.
	 */
	private List<HashMap<String, String>> mList;

	public TicketAdapter(Context context, View.OnClickListener listener)
	{
		this.mContext = context;
		this.mMenuListener = listener;
		mList = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void updateData(List<HashMap<String, String>> list)
	{
		// Replaces rather than appends; the list is copied, so the caller may clear its own later.
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra cell after the queue types holds the menu button.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Null for the trailing menu cell.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values from getItemViewType, or the convertView casts in getView
		// could meet the wrong class.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < mList.size() ? TYPE_TABLE : TYPE_MENU;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_MENU) {
			// The button takes the touch itself, so this cell never reaches the grid's item click
			// and its position is never used as an index into the queue types.
			Button menuBtn = (Button) convertView;
			if (menuBtn == null) {
				menuBtn = new Button(mContext);
				menuBtn.setBackgroundResource(R.drawable.button_menu);
				menuBtn.setText("看菜单");
				menuBtn.setOnClickListener(mMenuListener);
			}
			return menuBtn;
		}
		TableButtonView tableView = (TableButtonView) convertView;
		// Recycled tables are rebound below, so a new one is built only when none is offered.
		if (tableView == null) {
			tableView = new TableButtonView(mContext);
		}
		HashMap<String, String> map = mList.get(position);
		// The position picks the party-size label, so only the first five types can be shown.
		tableView.initNumber(position, map.get("call_num"), map.get("current_num"));
		return tableView;
	}

}
