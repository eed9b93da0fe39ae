/*
 * Inflates one confirm-order row showing a dish's image, name, count, struck-through price and
 * discount, with a ChangeScoreView stepper and a check box. initView fills the row and registers a
 * ChangeCallback on the stepper. Each positive count is shown as "Nx", stored and reported through
 * PriceCallback. A count of zero opens a DialogView instead. Tapping the check box keeps it
 * checked and opens the same kind of dialog, so the caller's ok listener decides what happens
 * next.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class MenuList extends LinearLayout {
	public static final String RMB = "￥";
	private CheckBox checkBox;
	private ImageView img;
	private TextView dishName;
	private ChangeScoreView mScoreView;
	private TextView dishCount;
	private TextView dishPrice;
	private TextView discount;

	private DialogView dialogView;
	private Context context;
	/**
	 * Last count reported by the stepper. It is written only in the change callback and the
	 * dialog's restore listener, so it stays 0 until the stepper first changes.
	 */
	private int _dishNum;
	private float _discount;
	private float _dishPrice;

	public MenuList(Context context) {
		this(context, null);
	}

	public MenuList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.confirm_order_item, this,
				true);
		checkBox = (CheckBox) findViewById(R.id.dish_check);
		img = (ImageView) findViewById(R.id.order_img);
		dishName = (TextView) findViewById(R.id.dish_name);
		dishCount = (TextView) findViewById(R.id.dish_count);
		dishPrice = (TextView) findViewById(R.id.dish_price);
		discount = (TextView) findViewById(R.id.discount);
		mScoreView = (ChangeScoreView)findViewById(R.id.dish_changeScore);
		// setFlags replaces all of the paint's flags with the strike-through flag alone, rather
		// than adding it to the existing ones.
		dishPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		this.context=context;
	}

	public void initView(final int count, String name, float discount_,
			float price_, final PriceCallback callback,
			final OnClickListener ok) {
		_discount=discount_;
		_dishPrice=price_;
		dishCount.setText(count + "x");
		dishName.setText(name);
		dishPrice.setText(RMB + price_);
		discount.setText(RMB + discount_);
		mScoreView.setNum(count);
		checkBox.setChecked(true);
		mScoreView.changeNum(new ChangeCallback() {
			
			@Override
			public void change(int num) {
				
				  if(num >0)
				  { 
					  dishCount.setText(num + "x"); 
					  _dishNum=num;
					  callback.changeDishNum(num);
				  }
				  else
				  {
					  dishCount.setText("0x");
					  _dishNum=0;
					  // Zero count: the second listener undoes the change by putting the stepper,
					  // the label and _dishNum back to 1, reporting 1 and closing the dialog. ok
					  // is passed through unchanged.
					  dialogView=new DialogView(context,false, ok,new android.view.View.OnClickListener() {
					
						 @Override
						 public void onClick(View v) {
							 mScoreView.setNum(1);//这里会让增减按钮的值变为1
							 dishCount.setText("1x");
							 _dishNum=1;
							 callback.changeDishNum(1);
							 dialogView.dismiss();
							 
						 } 
				    }
				  ); 
					dialogView.setContent("提示 : 取消该菜单");
				    dialogView.show();
				  }
			}
		});

		checkBoxEvent(ok);
	}

	
	  public void checkBoxEvent(final OnClickListener ok){
		  checkBox.setOnClickListener(new OnClickListener() {
		  
		  @Override public void onClick(View v) 
		  {
			  
			  // Re-checks the box at once, so a tap never leaves it unchecked.
			  checkBox.setChecked(true);
			  createDialog(ok); }
		  }); 
	  }
	 
	public void dialogDismiss(){
		dialogView.dismiss();
	}
	private DialogView createDialog(OnClickListener ok) {

		dialogView = new DialogView(context, false,ok);
		dialogView.setContent("提示 : 取消该菜单");
		dialogView.show();
		return null;
	}
	public void setImag(Bitmap bm){
		img.setImageBitmap(bm);
	}
	public ImageView getImg(){
		return img;
	}
}
