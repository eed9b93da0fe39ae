/*
 * Wraps an inflated RatingBar and snaps values before showing them.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import cc.belnotia.easyqueue.R;

public class RatingBarView extends LinearLayout {

	private RatingBar m_rating;
	
	public RatingBarView(Context context,AttributeSet attrs){
		super(context,attrs);	
		LayoutInflater.from(context).inflate(R.layout.ratingbar2, this,
				true);
		m_rating = (RatingBar)findViewById(R.id.rating2);
	}
	public float getRrating(){
		return m_rating.getRating();
	}
	/**
	 * Clamps to 0–5, then rounds values strictly between 4 and 4.5 down to 4 and strictly between
	 * 4.5 and 5 down to 4.5. So 4.3 shows 4, 4.8 shows 4.5 and 7 shows 5; values below 4 pass
	 * unchanged.
	 */
	public void setRating(float num){
		if (num > 5.0)
			num = (float) 5.0;
		else if (num < 0)
			num = 0;
		if (num > 4 && num < 4.5) {
			num = (float) 4.0;
		} else {
			if (num > 4.5 && num < 5) {
				num = (float) 4.5;
			}
		}

		m_rating.setRating(num);
	}
	public void isIndicator(boolean isIndicator){
		m_rating.setIsIndicator(isIndicator);
	}
	
}
