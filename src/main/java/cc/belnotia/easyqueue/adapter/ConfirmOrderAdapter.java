/*
 * Backs the order-confirmation list, where each row is a MenuList widget filled from a string map
 * with "food_name", "picture_path", "price" and "dish_count". A count change made inside a row is
 * written into that row's map. A delete removes the row from this adapter's list. Both are
 * reported to the DishNumTotalCallback. Pictures load through the shared ImageLoader; on
 * OutOfMemoryError every row image view recorded so far gets a placeholder.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.view.DishNumTotalCallback;
import cc.belnotia.easyqueue.view.MenuList;
import cc.belnotia.easyqueue.view.PriceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 确认订单适配器
 */
public class ConfirmOrderAdapter extends BaseAdapter {
	
	private List<HashMap<String, String>> mList = new ArrayList<HashMap<String,String>>();
	private Context mContext;
	private DishNumTotalCallback priceTotalCallback;	//价格布局回调接口
	private List<ImageView> imgList;
	
	
	public ConfirmOrderAdapter(Context context, DishNumTotalCallback priceCallback)
	{
		this.mContext = context;
		this.priceTotalCallback = priceCallback;
		imgList = new ArrayList<ImageView>();
	}
	
	/**
	 * 添加列表数据
	 * @param list
	 */
	public void addList(List<HashMap<String, String>> list)
	{
		// A null list is ignored and keeps the current rows; any other list, even an empty one,
		// replaces them all with its entries.
		if(list != null)
		{
			this.mList.clear();
			this.mList.addAll(list);
		}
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

	class ViewHolder
	{
		MenuList menu;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final HashMap<String, String> map = mList.get(position);
		String _name = map.get("food_name");
		String _url = map.get("picture_path");
		String _price = map.get("price");
		// "dish_count" must be an integer string and "price" a float string such as "12.5";
		// otherwise parsing throws before the row is drawn.
		int _num = Integer.parseInt(map.get("dish_count"));
		ViewHolder viewHolder = null;
		float price = Float.parseFloat(_price);
		
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.confrim_order_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.menu = (MenuList) convertView.findViewById(R.id.menu_list);
			// Each row's image view is kept once, for the out-of-memory placeholder below.
			imgList.add(viewHolder.menu.getImg());
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(viewHolder != null)
		{
			final MenuList menu = viewHolder.menu;
			//重置列表数据
			menu.initView(_num, _name, price, price, new PriceCallback() {
				
				@Override
				public void changeDishNum(int num) {
					// The map is updated before the callback runs, so raising a count from 2 to 3
					// hands over a map whose "dish_count" is already "3".
					map.put("dish_count", String.valueOf(num));
					priceTotalCallback.changeDishNum(map);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.dialogDismiss();
					// The row is removed at the position this view was bound with. The callback
					// then receives the removed map, and the list is redrawn.
					mList.remove(position);
					priceTotalCallback.delete(map);
					notifyDataSetChanged();
				}
			});
			try
			{
				ImageLoader.getInstance().displayImage(_url, menu.getImg(), 80, 70);
			}catch(OutOfMemoryError e)
			{
				Log.d("outOfMemoryError", "捕获OrderDishAdapter 内存溢出异常");
				for(ImageView img : imgList)
				{
					img.setImageResource(R.drawable.box_dishes_img);
				}
			}
		}
		return convertView;
	}

	
}
