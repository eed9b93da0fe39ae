/*
 * Inflates a store header with an image, name, RatingBarView, dish text and comment, collect and
 * pop buttons, and lets the caller fill them and attach listeners.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class StoreInfoView extends LinearLayout {
	private TextView m_storeName;
	private RatingBarView m_ratingView;
	private TextView m_storeDishInfo;
	private Button m_collectBtn;
	private Button m_commentBtn;
	private Button m_popBtn;
	private ImageView m_img;

	public StoreInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.store_info, this, true);
		initView();
	}

	private void initView() {
		m_img = (ImageView) findViewById(R.id.store_info_img);
		m_popBtn = (Button) findViewById(R.id.pop_btn);
		m_storeName = (TextView) findViewById(R.id._store_name);
		m_ratingView = (RatingBarView) findViewById(R.id._store_rating);
		m_storeDishInfo = (TextView) findViewById(R.id._store_dish);
		m_commentBtn = (Button) findViewById(R.id.store_comment_btn);
		m_collectBtn = (Button) findViewById(R.id.store_collect_btn);
	}

	/**
	 * The rating goes through RatingBarView.setRating, so it is clamped to 0–5 and snapped the way
	 * that method does.
	 */
	public void setStoreInfoViewAttrs(String storeName, float ratingNum,
			String dishInfo) {
		this.m_storeName.setText(storeName);
		m_ratingView.setRating(ratingNum);
		this.m_storeDishInfo.setText(dishInfo);
	}

	public void setStoreInfoViewAttrs(String storeName, float ratingNum,
			String dishInfo, boolean isClickable) {
		setStoreInfoViewAttrs(storeName, ratingNum, dishInfo);
		// A clickable rating is an editable one, so the flag is inverted into RatingBar's
		// read-only indicator mode.
		m_ratingView.isIndicator(!isClickable);
	}

	/**
	 * Sets the background, while the Bitmap overload sets the image content, so both can be
	 * visible at once.
	 */
	public void setImageView(Drawable d) {
		m_img.setBackgroundDrawable(d);
	}

	public ImageView getImageView() {
		return m_img;
	}

	public void setImageView(Bitmap b) {
		m_img.setImageBitmap(b);
	}

	/**
	 * Order matters: l1 goes to comment, l2 to collect and l3 to pop.
	 */
	public void setButtonListener(OnClickListener l1, OnClickListener l2,
			OnClickListener l3) {
		m_commentBtn.setOnClickListener(l1);
		m_collectBtn.setOnClickListener(l2);
		m_popBtn.setOnClickListener(l3);
	}
    
	/**
	 * id is a drawable resource swapped in as the collect button's background.
	 */
	public void setFavorite(int id) {
		m_collectBtn.setBackgroundResource(id);
	}
}
