/*
 * Feeds a grid of seven fixed tiles, each an icon with a caption, from two parallel arrays held in
 * the adapter itself. getCount uses the icon array's length. The caption array must therefore keep
 * the same length and order, or getView will read past its end or pair a tile with the wrong
 * caption.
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

public class MainGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private int grid_img[] = new int[]{R.drawable.button_main_nearby,R.drawable.button_main_booking,R.drawable.button_main_search,
			R.drawable.button_main_bookmark, R.drawable.button_main_recent,R.drawable.button_main_my, R.drawable.button_main_coupon};
	private String[] grid_str = new String[]{"排队","订座","搜索","我的收藏","最近浏览","我的票号","优惠劵"};
	
	public MainGridViewAdapter(Context context)
	{
		this.mContext = context;
	}
	
	@Override
	public int getCount() {
		return grid_img.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the tile's drawable resource id as a boxed Integer, not its caption.
		return grid_img[position];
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
		Holder holder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.main_grid_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.main_grid_img);
			holder.tv = (TextView) convertView.findViewById(R.id.main_grid_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		if(holder != null)
		{
			holder.img.setImageResource(grid_img[position]);
			holder.tv.setText(grid_str[position]);
		}
		return convertView;
	}

}
