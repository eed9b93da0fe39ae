/*
 * Binds a list of merchant records, each a string map, to list rows that show a picture, name,
 * star rating, food type with average spend, a discount marker and an optional distance. getView
 * reads the fields from the map at the given position and formats price and distance through
 * ValidationHelper. It reuses inflated rows through a Holder stored as the view tag. Pictures load
 * through the shared ImageLoader, and every ImageView passed to it is remembered so that an
 * OutOfMemoryError can reset them all to a placeholder.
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
import android.widget.TextView;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.RatingBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * fujin
 * 
 */
public class NearbyCateAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<HashMap<String, String>> nearbyCateInfo = new ArrayList<HashMap<String, String>>();
	private List<ImageView> imgList;
	// 是否有优惠 1 有
	private static final int DISCOUNT = 1;
	/**
	 * When false, every row leaves its distance text blank; only the two-argument constructor can
	 * turn it off.
	 */
	boolean showDistance = true;

	public List<HashMap<String, String>> getNearbyCateInfo() {
		return nearbyCateInfo;
	}

	public NearbyCateAdapter(Context context, boolean showDistance) {
		// The single-argument constructor sets showDistance back to true, so the flag has to be
		// assigned after this call.
		this(context);
		this.showDistance = showDistance;
	}

	public NearbyCateAdapter(Context context) {
		this.m_inflater = LayoutInflater.from(context);
		imgList = new ArrayList<ImageView>();
		showDistance = true;
	}

	public void addList(List<HashMap<String, String>> cateInfo) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// in the rows and in getNearbyCateInfo; a null list would make getCount throw.
		nearbyCateInfo = cateInfo;
	}

	@Override
	public int getCount() {
		return nearbyCateInfo.isEmpty() ? 0 : nearbyCateInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return nearbyCateInfo.isEmpty() ? null : nearbyCateInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String, String> map = nearbyCateInfo.get(position);
		String _url = map.get("picture_path");
		String _name = map.get("merchant_name");
		// The score entry must be a parseable number; a missing key or non-numeric text makes
		// parseFloat throw and the row cannot be built.
		float num = Float.parseFloat(map.get("score"));// 星级

		String ave_price = ValidationHelper.floatFormat(map.get("ave_consume"));
		String _dish = map.get("food_type") + "\t" + "人均:" + (ave_price);

		int _discount = 0;
		String _range = map.get("distance");
		// A literal "null" string, a missing key and a disabled showDistance flag all give an
		// empty distance; only a real value is converted to km text.
		if ("null".equals(_range) || null == _range || !showDistance) {
			_range = "";
		} else {
			_range = ValidationHelper.convert2km(_range);
		}

		Holder holder = null;
		if (convertView == null) {
			convertView = m_inflater.inflate(
					R.layout.nearby_store_listview_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.nearby_img);
			holder.storeName = (TextView) convertView
					.findViewById(R.id.nearby_store_name);
			holder.ratingView = (RatingBarView) convertView
					.findViewById(R.id.nearby_store_rating);
			holder.dishInfo = (TextView) convertView
					.findViewById(R.id.nearby_store_dish);
			holder.disCountTv = (TextView) convertView
					.findViewById(R.id.nearby_store_discount);
			holder.range = (TextView) convertView
					.findViewById(R.id.nearby_store_range);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		if (holder != null) {
			holder.storeName.setText(_name);
			holder.ratingView.setRating(num);
			holder.ratingView.isIndicator(true);
			holder.dishInfo.setText(_dish);
			if (_discount == DISCOUNT)
				holder.disCountTv
						.setBackgroundResource(R.drawable.icon_discount);
			else
				holder.disCountTv.setBackgroundColor(Color.WHITE);
			holder.range.setText(_range);
			ImageView img = holder.img;
			try {
				ImageLoader.getInstance().displayImage(_url, img, 150, 150);
				// Each view handed to the loader is recorded here so the handler below can reach
				// it.
				imgList.add(img);
			} catch (OutOfMemoryError e) {
				Log.d("outOfMemoryError", "捕获" + "NearbyCateAdapter" + " 内存溢出异常");
				// When memory runs out, every image view recorded so far gets the static dish
				// placeholder instead of its remote picture.
				for (ImageView i : imgList) {
					i.setImageResource(R.drawable.box_dishes_img);
				}
			}

		}

		return convertView;
	}

	class Holder {
		ImageView img;
		TextView storeName;// 店名
		RatingBarView ratingView;// 星级
		TextView dishInfo;// 菜系与人均
		TextView disCountTv;// 优惠
		TextView range;// 距离
	}

}
