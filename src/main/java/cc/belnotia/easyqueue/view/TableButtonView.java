/*
 * Inflates a table button showing a population label and two number strings, and keeps copies of
 * those strings for callers.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class TableButtonView extends LinearLayout {

	private TextView m_populationTv;
	private TextView m_nowNumberTv;
	private TextView m_outNumberTv; 
	/**
	 * Start as empty strings until initNumber or a setter replaces them.
	 */
	private String nowNumber="";
	private String outNumber="";
    
	/**
	 * Label resources indexed by position 0 to 4; any other position makes initNumber throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] nums={R.string.population1,
			R.string.population2,R.string.population3,
			R.string.population4,R.string.population5};

	public TableButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.table_button, this, true);
		m_populationTv = (TextView) findViewById(R.id.population);
		m_nowNumberTv = (TextView) findViewById(R.id.nowNumber);
		m_outNumberTv = (TextView) findViewById(R.id.outNumber);
	}

	public TableButtonView(Context context) {
		this(context, null);
	}

	public void initNumber(int position,String nowNumber, String outNumber) {
		this.nowNumber=nowNumber;
		this.outNumber=outNumber;
		m_populationTv.setText(nums[position]);
		m_nowNumberTv.setText(nowNumber);
		m_outNumberTv.setText(outNumber);
	}

	public String getNowNumber() {
		return nowNumber;
	}

	/**
	 * Updates only the stored field; the displayed text changes only through initNumber.
	 */
	public void setNowNumber(String nowNumber) {
		this.nowNumber = nowNumber;
	}

	public String getOutNumber() {
		return outNumber;
	}

	public void setOutNumber(String outNumber) {
		this.outNumber = outNumber;
	}
}
