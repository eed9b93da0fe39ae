/*
 * Shows food type names from each map's "type_name" value. Each row has a choice button that is
 * visible only when that row's entry in the choice array is non-zero. The list and the choice
 * array are both kept by reference, through addList and setChoice. Both must be set before the
 * list is drawn, and the array must be at least as long as the list.
 */
package cc.belnotia.easyqueue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

import java.util.HashMap;
import java.util.List;

/**
 * 订单餐品种类
 */
public class FoodTypeAdapter extends BaseAdapter {
	
	private int[] choiceIndex;
	private Context mContext;
	private List<HashMap<String, String>> list;
	
	public FoodTypeAdapter(Context context)
	{
		this.mContext = context;
	}
	
	/**
	 * 添加餐品种类数据
	 * @param _list
	 */
	public void addList(List<HashMap<String, String>> _list)
	{
		this.list = _list;
	}
	
	/**
	 * 设置数据源选择状态
	 * @param _choice
	 */
	public void setChoice(int[] _choice)
	{
		this.choiceIndex = _choice;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class Holder
	{
		Button choiceBtn;
		TextView foodType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, String> map = list.get(position);
		Holder holder = null;
		// Any non-zero value counts as chosen: 1 or -1 shows the button, and only 0 hides it.
		int _choice_index = choiceIndex[position];
		String foodType = map.get("type_name");
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pen_list_item, null);
			holder = new Holder();
			holder.choiceBtn = (Button) convertView.findViewById(R.id.choice);
			holder.foodType = (TextView) convertView.findViewById(R.id.food_type);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if(holder != null)
		{
			holder.foodType.setText(String.valueOf(foodType));
			
			if(_choice_index != 0)
			{
				holder.choiceBtn.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the button's space, so type names stay aligned
				// whether a row is chosen or not.
				holder.choiceBtn.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

}
