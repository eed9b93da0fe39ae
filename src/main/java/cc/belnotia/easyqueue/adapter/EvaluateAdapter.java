/*
 * Lists dishes for rating, each row showing a picture, name, count and price from a string map, in
 * one of two modes fixed at construction. With isCarte true, rows show a stored "star" score as
 * read-only stars. Otherwise the user picks stars, and each whole-star value is kept per row in an
 * int array that getRatingNum() hands back. Pictures load through the shared ImageLoader, with a
 * placeholder fallback on OutOfMemoryError.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的评价列表适配器
 */
public class EvaluateAdapter extends BaseAdapter {

	private LayoutInflater m_inflater;
	private List<HashMap<String, String>> mList = new ArrayList<HashMap<String,String>>();
	private boolean isCarte = true;	//是否为菜品评论，否则为点餐评论
	private ImageLoader imageLoader;
	private int[] ratingNum;
	private ArrayList<ImageView> imgList;
	
	public EvaluateAdapter(Context context,boolean isCarte)
	{
		m_inflater = LayoutInflater.from(context);
		this.isCarte = isCarte;
		imgList = new ArrayList<ImageView>();
	}
	
	/**
	 * 添加数据
	 * @param list
	 */
	public void addList(List<HashMap<String, String>> list)
	{
		this.mList.addAll(list);
		// The array is rebuilt all zero for the full new size, so ratings chosen before a second
		// addList read 0 again.
		ratingNum = new int[mList.size()];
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
		ImageView img;
		TextView name;
		TextView num;
		TextView price;
		RatingBar ratingView;
		// 当前行所对应的数据位置（视图复用时更新）
		int position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HashMap<String, String> map = mList.get(position);
		Holder holder = null;
		String _url = map.get("picture_path");
		String _name = map.get("food_name");
		String _num = map.get("count");
		String _price = map.get("price");
		
		if(convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.my_evaluate__item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.eveluate_img);
			holder.name = (TextView) convertView.findViewById(R.id.eveluate_name);
			holder.num = (TextView) convertView.findViewById(R.id.eveluate_num);
			holder.price = (TextView) convertView.findViewById(R.id.eveluate_price);
			holder.ratingView = (RatingBar) convertView.findViewById(R.id.rating);
			// Each row's image view is kept once, for the out-of-memory placeholder below.
			imgList.add(holder.img);
			// The listener is attached only when a view is inflated, so it looks up the row index
			// in the holder at call time rather than keeping a fixed position.
			final Holder current = holder;
			holder.ratingView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					//取小数点前面的参数值
					int num = (int)rating;
					ratingNum[current.position] = num;
				}
			});
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if(holder != null)
		{
			// This must come before setRating below, because setRating also fires the listener,
			// which writes into ratingNum at the holder's position; a recycled view would
			// otherwise write into its previous row.
			holder.position = position;
			holder.name.setText(_name);
			holder.num.setText(_num +"x");
			holder.price.setText(_price);
			ImageView img = holder.img;
			if(isCarte)
			{
				//餐厅的评论数值全部品评信息
				float _star = Float.parseFloat(map.get("star"));
				// "star" must parse as a float. For example, "4.3" is read as 4.3 and shown as 4
				// stars after getRatingNum.
				float rating_num = getRatingNum(_star);
				holder.ratingView.setRating(rating_num);
				holder.ratingView.setIsIndicator(true);
			}else {
				//点餐时根据position设置评论数值
				holder.ratingView.setRating(ratingNum[position]);
			}
			try
			{
				ImageLoader.getInstance().displayImage(_url, img, 150, 150);
			}catch(OutOfMemoryError e)
			{
				Log.d("outOfMemoryError", "捕获EvaluateAdapter 内存溢出异常");
				for(ImageView view : imgList)
				{
					view.setImageResource(R.drawable.box_dishes_img);
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Null until addList runs; after that, one entry per row, 0 where no star has been set.
	 */
	public int[] getRatingNum()
	{
		return ratingNum;
	}
	
	/**
	 * 返回星级得分
	 * @param _num
	 */
	private float getRatingNum(float _num)
	{
		// Clamps to 0–5, then moves scores strictly inside (4, 4.5) down to 4 and strictly inside
		// (4.5, 5) down to 4.5. For example, 6.2 gives 5, 4.3 gives 4 and 4.8 gives 4.5, while 3.7
		// and exactly 4.5 pass through unchanged.
		float num = _num;
		if(_num > 5.0f)
		{
			num = 5.0f;
		}else if(_num < 0.0f) {
			num = 0.0f;
		}
		if(_num >4 && _num < 4.5)
		{
			num = 4.0f;
		}else if(_num >4.5 && _num < 5.0) {
			num = 4.5f;
		}
		return num;
	}
}
