/*
 * Shows a fixed array of strings as list rows, each a single text view whose background marks
 * whether that row is selected. The constructor creates an all-zero selection array. setSelect can
 * swap in a caller's array instead. getView reads that array by row index, so any array passed in
 * must have at least as many entries as there are strings.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

/**
 * Each entry of selectState flags the row at the same index; -1 marks it as selected, and the
 * initial zeros mean nothing is selected.
 */
public class CateSelectAdapter extends BaseAdapter {

	private int[] selectState;
	private String[] m_content;//内容面板
	private Context m_context;//上下文

	public CateSelectAdapter(Context _context, String[] _content) {
		m_context = _context;
		m_content = _content;
		selectState = new int[m_content.length];
	}

	/**
	 * 设置选择状态的菜系
	 */
	public void setSelect(int _selectState[])
	{
		// Only the reference is stored and no refresh is triggered, so the rows show the new state
		// on their next getView pass, for example after notifyDataSetChanged.
		this.selectState = _selectState;
	}

	@Override
	public int getCount() {
		return m_content.length;
	}

	@Override
	public Object getItem(int position) {
		return m_content[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class Holder
	{
		TextView tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		String text = m_content[position];
		if(convertView == null)
		{
			convertView = LayoutInflater.from(m_context).inflate(R.layout.cate_select_item, null);
			holder = new Holder();
			holder.tv = (TextView) convertView.findViewById(R.id.cate_text);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if(holder != null)
		{
			holder.tv.setText(text);
			// Only exactly -1 selects a row; 0, 1 or any other value gives the transparent
			// background.
			if(selectState[position] == -1){
				holder.tv.setBackgroundResource(R.drawable.list_item_select_bg);
			}else {
				holder.tv.setBackgroundResource(R.color.transparent);
			}
		}
		return convertView;
	}

	
}
