/*
 * Inflates a search bar made of a left TextView, an EditText, a logo area and a right TextView,
 * and exposes setters for their content, hint, input type and click listeners.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class SearchBar extends LinearLayout {

	private TextView mSearchImg;
	private EditText mSearchEt;
	private TextView mAddTv;
	private LinearLayout mSearchLogo;

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_bar, this, true);

		mSearchImg = (TextView) findViewById(R.id.search_img);
		mSearchEt = (EditText) findViewById(R.id.search_edit);
		mSearchLogo = (LinearLayout) findViewById(R.id.search_logo);
		mAddTv = (TextView) findViewById(R.id.add_tv);
	}

	/**
	 * A null argument leaves that view's current listener in place rather than clearing it; l1
	 * goes to the left view and l2 to the logo area.
	 */
	public void setImgOnClickListener(OnClickListener l1, OnClickListener l2) {
		if (l1 != null)
			mSearchImg.setOnClickListener(l1);
		if (l2 != null)
			mSearchLogo.setOnClickListener(l2);
	}

	/**
	 * Icon variant: the left view gets a background resource instead of text.
	 */
	public void setLeftViewAttrs(int leftResId, String hint) {
		mSearchImg.setBackgroundResource(leftResId);
		mSearchEt.setHint(hint);
	}

	public void setLeftViewAttrs(String text, String hint) {
		mSearchImg.setText(text + "");
		hint = hint == null ? "" : hint;
		mSearchEt.setHint(hint);
	}

	public void setRightViewAttrs(int rightResId) {
		mAddTv.setBackgroundResource(rightResId);
	}

	public void setInputType(int type) {
		mSearchEt.setInputType(type);
	}

	public void setText(String text) {
		text = text == null ? "" : text;
		mSearchEt.setText(text);
	}

	/**
	 * Returns the input with leading and trailing whitespace removed, so a field of only spaces
	 * yields an empty string.
	 */
	public String getText() {
		return mSearchEt.getText().toString().trim();
	}

	/**
	 * Moves the cursor to the end of the current input, for example after setText.
	 */
	public void setSelection() {
		// 将光标移到输入内容末尾
		mSearchEt.setSelection(mSearchEt.length());
	}

}
