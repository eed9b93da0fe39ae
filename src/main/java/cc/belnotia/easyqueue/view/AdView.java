/*
 * Shows a paging banner of ads taken from the shared UserController.adViewInfo list, with one
 * ViewPager page per entry and its "image" URL loaded through ImageLoader. A Handler moves the
 * pager on every five seconds, wrapping back to the first page. It keeps rescheduling itself until
 * the close button sets the static UserController.isColse flag or the view is detached. Tapping an
 * ad passes that entry's "merchant_id" to getMerchantDetail, which sends a request through
 * HttpEntrust. merchantDetailHandler then copies the parsed rows into the DataSerializable made
 * for that request and opens the Merchant screen with it.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.adapter.ViewPagerAdapter;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.ui.Merchant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AdView extends RelativeLayout{
   
	private ImageButton close_btn;
	
	private HttpEntrust mHttpEntrust;
	private DataSerializable m_dataSerializable;
	private Context context;
	private ViewPager ad_pager;
	private double[] myLocation = new double[2];
	public AdView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// The field is set before initView because loadAdView reads this field, not the parameter,
		// for inflation, location and the screen width.
		this.context = context;
		initView(context);
	}
	public AdView(Context context) {
		this(context, null);
	}
	
	private void initView(Context context){
		// attachToRoot is true, so add_view's children become this layout's children and the
		// findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.add_view, this, true);
		close_btn = (ImageButton)findViewById(R.id.close_btn);
		close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Because the flag is shared, the message already queued still runs once, moves
				// one page, and then does not reschedule.
				setVisibility(View.GONE);
				UserController.isColse = true;
			}
		});
		ad_pager = (ViewPager)findViewById(R.id.ad_pager);
        // This runs last because loadAdView uses both close_btn and ad_pager.
        loadAdView();		
	}
	
	protected void loadAdView() {
		// Both coordinates are parsed from strings; a non-numeric value throws
		// NumberFormatException and a null one throws NullPointerException, which aborts
		// construction.
		myLocation[0] = Double.parseDouble(UserController.getLongitude(context));
		myLocation[1] = Double.parseDouble(UserController.getLatitude(context));
		ArrayList<View> views = new ArrayList<View>();
		if(UserController.adViewInfo.size() > 0){
			
				for(int i=0;i<UserController.adViewInfo.size();i++){
					RelativeLayout view = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.ad_view_item, null);
					final ImageView imageView =  (ImageView)view.findViewById(R.id.ad_img);  
					// index captures this loop position, so each click looks up its own adViewInfo
					// entry even when an earlier page was skipped.
					final int index = i;
					imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							getMerchantDetail(UserController.adViewInfo.get(index).get("merchant_id"));
						}
					});
					// If loading throws OutOfMemoryError, the page is left out of views, so the
					// pager can have fewer pages than adViewInfo has entries.
					try {
						ImageLoader.getInstance().displayImage(UserController.adViewInfo.get(i).get("image"),
								imageView,((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
								.getDefaultDisplay().getWidth(),80,R.color.transparent);
						
						 views.add(view);
						} catch (OutOfMemoryError e1) {
							Log.d("outOfMemoryError", "捕获OrderDishAdapter 内存溢出异常");
						}
				}
		}else{
			// With no ads, the pager gets zero pages and no close button, yet the timer still runs
			// and keeps resetting to page 0.
			close_btn.setVisibility(View.GONE);
		}
		
		ad_pager.setAdapter(new ViewPagerAdapter(views));
		// Message 1 advances one page every 5000 ms, from the last ad back to the first, until the
		// view is closed or leaves its window.
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}
	
	/**
	 * This uses the no-argument Handler, which binds to the constructing thread's Looper; as a
	 * field initializer it exists before initView queues the first message.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int cur_page = ad_pager.getCurrentItem();
				// Example with three pages: item 0 goes to 1, 1 goes to 2, and 2 (count - 1) wraps
				// back to 0.
				if(cur_page < ad_pager.getAdapter().getCount() - 1){
					ad_pager.setCurrentItem(cur_page+1);
				}else{
					ad_pager.setCurrentItem(0);
				}
				// Reschedules itself, so the loop runs until isColse becomes true or the view is
				// detached.
				if(UserController.isColse == false){
					mHandler.sendEmptyMessageDelayed(1, 5000);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDetachedFromWindow() {
		// The screen holding the banner is gone: no further page-advance message may run.
		mHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	/**
	 * A SUCCESS_TO_JSONOBJECT message carries the detail JSON in msg.obj; an empty result starts
	 * nothing, and parse errors are printed and dropped.
	 */
	private Handler merchantDetailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {
					JSONObject merchangtobj = (JSONObject) msg.obj;
					List<HashMap<String, String>> merchantlist = new ArrayList<HashMap<String, String>>();
					merchantlist.addAll(DataController.getMerchantDetailsData(merchangtobj));// 列表数据
					// Only a non-empty parse replaces merchantInfo and opens Merchant; otherwise
					// the tap has no visible effect.
					if (merchantlist.size() > 0) {
						m_dataSerializable.merchantInfo.clear();
						m_dataSerializable.merchantInfo.addAll(merchantlist);
						Intent intent = new Intent(context, Merchant.class);
						intent.putExtra("select", m_dataSerializable);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};
	/**
	 * Each tap creates a fresh HttpEntrust and DataSerializable, and the response handler fills
	 * whichever DataSerializable the latest tap created.
	 */
	private void getMerchantDetail(String merchantid){
		mHttpEntrust = new HttpEntrust(context);
		m_dataSerializable = new DataSerializable();
		m_dataSerializable.merchantInfo = new ArrayList<HashMap<String,String>>();
		// A missing merchant_id entry is concatenated as the text null in the path.
		String url="/merchants/detail/"+merchantid;
		mHttpEntrust.doGetToObject(url, merchantDetailHandler);
	}
}
