/*
 * Supplies the rows of the sliding side menu: four fixed entries, each an icon and a label. The
 * constructor builds them once into maps keyed by "img" and "content". The login flag is read only
 * during that build, so the fourth entry reflects the login state at construction time. getView
 * casts the map values back to Integer and String, and getItem returns the whole map.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SlidingMenu 左侧滑面板适配器
 */
public class LeftListViewAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> entryContent;
	private static final String _IMG = "img";
	private static final String _CONTENT = "content";
	// 判断登录是否存在
	private boolean isLogin = false;
	private Context m_context;
	
	public LeftListViewAdapter(Context context,boolean _isLogin)
	{
		entryContent = new ArrayList<HashMap<String,Object>>();
		m_context = context;
		this.mInflater = LayoutInflater.from(context);
		isLogin = _isLogin;
		loadEntryData();
	}

	@Override
	public int getCount() {
		return entryContent.isEmpty() ? 0 : entryContent.size();
	}

	@Override
	public Object getItem(int position) {
		return entryContent.isEmpty() ? null : entryContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class Holder 
	{
		ImageView img;
		TextView tv;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, Object> _map = entryContent.get(position);
		Holder holder = null;
		int _img = (Integer) _map.get(_IMG);
		String _content = (String) _map.get(_CONTENT);
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.welcome_left_listview_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.main_slide_right_img);
			holder.tv = (TextView) convertView.findViewById(R.id.main_slide_right_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		if(holder != null)
		{
			holder.img.setImageResource(_img);
			holder.tv.setText(_content);
		}
		return convertView;
	}
	
	/**
	 * 加载数据
	 */
	private void loadEntryData()
	{
		// img and textIds must have the same length and order, because entry i pairs img[i] with
		// the text for textIds[i].
		int img[] = {R.drawable.ic_launcher,R.drawable.button_main_my,
				R.drawable.button_set,R.drawable.button_login};
		// The first three labels come from string resources resolved through the context; the
		// fourth is overwritten just below.
		int textIds[] = new int[]{R.string.home_page, R.string.my_exchange,R.string.set_and_more,R.string.exit};
		String texts[] = new String[]{m_context.getString(textIds[0]), 
				m_context.getString(textIds[1]),
				m_context.getString(textIds[2]),
				m_context.getString(textIds[3])};
		// The fourth entry is replaced either way. When logged in, both its label and icon switch
		// to the exit versions; otherwise only its label changes and the login icon stays.
		if(isLogin)
		{
			texts[3] = "退出";
			img[3] = R.drawable.button_exit;
		}else {
			texts[3] = "登陆";
		}
		// One map is added per index in array order, so the rows appear in the same order as the
		// arrays above.
		int len = img.length;
		for(int i = 0;i < len; i++)
		{
			HashMap<String, Object> _map = new HashMap<String, Object>();
			_map.put(_IMG, img[i]);
			_map.put(_CONTENT, texts[i]);
			entryContent.add(_map);
		}
	}

}
