/*
 * Binds dish records, each a string map, to grid cells that show name, price, a star rating, a
 * picture and a ChangeScoreView counter for the ordered quantity. When the counter changes, the
 * new quantity is written back into the record's map and the whole map is passed to
 * DishNumTotalCallback, so the map doubles as the order state. Cells with a positive count get a
 * framed background and a visible counter; the others get a white background. Pictures load
 * through the shared ImageLoader, and every bound view is kept for the out-of-memory fallback.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.view.ChangeCallback;
import cc.belnotia.easyqueue.view.ChangeScoreView;
import cc.belnotia.easyqueue.view.DishNumTotalCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点菜grid的adapter
 * 
 */
public class OrderDishAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private DishNumTotalCallback callback;
	private List<HashMap<String, String>> mList;
	private List<ImageView> imgList;

	public OrderDishAdapter(Context context, DishNumTotalCallback callback) {
		this.m_inflater = LayoutInflater.from(context);
		this.mList = new ArrayList<HashMap<String, String>>();
		this.callback = callback;
		imgList = new ArrayList<ImageView>();
	}

	public void addList(List<HashMap<String, String>> list) {
		// A null list leaves the current items untouched. The list itself is copied, but the maps
		// inside stay the caller's objects, so count changes made in getView are visible to the
		// caller too.
		if (null != list) {
			mList.clear();
			mList.addAll(list);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, String> map = mList.get(position);
		final String _name = map.get("food_name");
		final String _price = map.get("price");
		final String url = map.get("picture_path");
		// Both dish_count and star must be numeric strings; a missing or non-numeric value makes
		// parsing throw.
		final int count = Integer.parseInt(mList.get(position).get("dish_count"));
		float _num = Float.parseFloat(map.get("star"));
		// Star values are clamped and rounded down to half steps before display; see getNum.
		_num = getNum(_num);

		Holder holder = null;
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.order_dish_grid_item2,
					null);
			holder = new Holder();
			holder.dishName = (TextView) convertView
					.findViewById(R.id.dish_name);
			holder.dishPrice = (TextView) convertView
					.findViewById(R.id.dish_price);
			holder.ratingView = (RatingBar) convertView
					.findViewById(R.id.rating1);
			holder.img = (ImageView) convertView.findViewById(R.id.order_img);
			holder.scoreView = (ChangeScoreView) convertView
					.findViewById(R.id.dish_changeScore);
			holder.rect_layout = (LinearLayout) convertView
					.findViewById(R.id.rect_layout);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		if (holder != null) {
			holder.dishName.setText(_name + "");
			holder.dishPrice.setText("￥" + _price);
			holder.ratingView.setRating(_num);
			holder.ratingView.setIsIndicator(true);
			holder.scoreView.setNum(count);
			holder.scoreView.setTextColor(Color.WHITE);
			// Copied into final locals so the anonymous callback below acts on this cell's own
			// views.
			final LinearLayout rect_layout = holder.rect_layout;
			final ChangeScoreView scoreView = holder.scoreView;

			holder.scoreView.changeNum(new ChangeCallback() {

				@Override
				public void change(int num) {

					// Writing into the same map held in mList means the next bind of this position
					// shows the updated count.
					map.put("dish_count", String.valueOf(num));
					callback.changeDishNum(map);

					// A count of zero hides the counter with GONE, which frees its space, while
					// the initial bind below uses INVISIBLE for zero, which keeps it.
					if (num <= 0) {
						rect_layout.setBackgroundResource(R.color.white);
						scoreView.setVisibility(View.GONE);
					}

				}
			}

			);
			holder.scoreView._setFocusable();
			if (count > 0) {
				holder.rect_layout.setBackgroundResource(R.drawable.rect);
				holder.scoreView.setVisibility(View.VISIBLE);
			} else {
				holder.rect_layout.setBackgroundResource(R.color.white);
				holder.scoreView.setVisibility(View.INVISIBLE);
			}
			ImageView img = holder.img;

			try {
				ImageLoader.getInstance().displayImage(url, img, 240, 200);
				imgList.add(img);
			} catch (OutOfMemoryError e) {
				Log.d("outOfMemoryError", "捕获" + "OrderDishAdapter" + " 内存溢出异常");
				for (ImageView i : imgList) {
					i.setImageResource(R.drawable.box_dishes_img);
				}

			}

		}

		return convertView;
	}

	class Holder {
		TextView dishName;
		TextView dishPrice;
		ImageView img;
		RatingBar ratingView;
		ChangeScoreView scoreView;
		LinearLayout rect_layout;

	}

	/**
	 * Clamps the star value to 0–5, then moves values strictly between 4.0 and 4.5 down to 4.0 and
	 * values strictly between 4.5 and 5 down to 4.5. For example, 4.3 becomes 4.0, 4.7 becomes
	 * 4.5, 6 becomes 5 and 3.7 stays 3.7. Exact 4.5 and any value at or below 4.0 are left
	 * unchanged.
	 */
	private float getNum(float _num) {
		if (_num > 5)
			_num = 5.0f;
		else if (_num < 0)
			_num = 0;
		if (_num > 4.0 && _num < 4.5)
			_num = 4.0f;
		else if (_num > 4.5 && _num < 5)
			_num = 4.5f;
		return _num;

	}

}
