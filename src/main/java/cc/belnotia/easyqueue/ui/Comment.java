/*
 * Shows the reviews for either a merchant or a single dish, chosen by the COMMENT_VIEW intent
 * extra. onCreate runs loadData, which reads the extras, builds the adapter and sends the first
 * paged request, and then initView, which wires up the list, the footer button and the cover image
 * and starts the open animation. Both Handlers receive HttpEntrust responses, write the rows into
 * the shared list and advance PAGE_INDEX, and the footer button requests the next page with the
 * current PAGE_INDEX. In dish mode, horizontal flings step index through _foodList and restart
 * paging for the new dish; when the close animation ends, the edited DataSerializable is returned
 * as the result.
 */
package cc.belnotia.easyqueue.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cc.belnotia.easyqueue.AsynImage.ImageLoader;
import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.adapter.CommentDishAdapter;
import cc.belnotia.easyqueue.adapter.CommentStoreAdapter;
import cc.belnotia.easyqueue.anim.Anim;
import cc.belnotia.easyqueue.anim.AnimEntrust;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.DataSerializable;
import cc.belnotia.easyqueue.http.HttpEntrust;
import cc.belnotia.easyqueue.view.ChangeCallback;
import cc.belnotia.easyqueue.view.ChangeScoreView;
import cc.belnotia.easyqueue.view.CircleProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价页 支持飞行动画 加载评论信息 为设置口味推菜单的评价
 */
public class Comment extends EasyQueueActivity {

	/**
	 * Set true only when the open animation has finished; close() checks it so the close animation
	 * can start only once the cover has settled.
	 */
	private boolean animationIsEnd;

	/**
	 * Intent extra key whose value is COMMENT_DISH_VIEW or COMMENT_STORE_VIEW; loadData, initView,
	 * onFling and stopAnimEnd all branch on it.
	 */
	public static final String COMMENT_VIEW = "comment_view";
	public static final String COMMENT_DISH_VIEW = "dish";
	public static final String COMMENT_STORE_VIEW = "store";

	/** 评论的菜肴数组索引 */
	private int index;

	/** 菜肴数组大小 */
	private int size;

	/** 飞行的图片 */
	private ImageView mCover;

	/**
	 * List footer inflated once in initView; its text shows the paging state: MORE, LOADING or
	 * NO_COMMENT.
	 */
	private Button moreBtn;

	/** 帧布局 该页面是为其动画层*/
	private FrameLayout mFrameLayout;

	/** 页面渐变动画层 */
	private Anim m_anim;

	/** 逻辑控制请求 */
	private HttpEntrust mHttpEntrust;

	/** 布局填充器*/
	private LayoutInflater m_inflater;

	private LinearLayout m_replaceLayout;
	private ListView m_dishListView;
	private ListView m_storeListView;

	/** 商店评论适配器*/
	private CommentStoreAdapter mCommentStoreAdapter;

	/** 数据集承载类*/
	private DataSerializable mDataSerializable;
	
	/** 菜肴评论适配器*/
	private CommentDishAdapter mDishAdapter;
	/**
	 * The _foodList entry for the dish currently on screen, or null when no option extra was
	 * given.
	 */
	private Map<String, String> dishMap;
	/**
	 * Rows shared by whichever adapter is active; the handlers clear it and append to it, and
	 * addList hands this same list to the adapter.
	 */
	private List<HashMap<String, String>> list;

	/** 获取活动页面传递的数据*/
	private Intent intent;
	private String food_id;
	private CircleProgress c_dialog;
	private static final String MORE = "更多";
	private static final String LOADING = "加载中...";
	private static final String NO_COMMENT = "没有更多评论";
	private TextView comment_num;
	private List<ImageView> imgList;
	private String merchant_id;

	/** 商店名称*/
	private String name;
	private String show_view;
	private TextView merchant_name;

	/** 评论分页索引*/
	private int PAGE_INDEX = 1;

	/** 初始显示的评论条数*/
	private int num;

	/** 大图层图片 */
	private Bitmap sCoverBitmap = null;

	/**
	 * Page size as a string, inserted into every request URL by createRequestUrl.
	 */
	private static final String PAGE_SIZE = "30";

	// anim
	private Animation left_nextAnim;
	private Animation right_nextAnim;
	private Animation left_nowAnim;
	private Animation right_nowAnim;
	private Handler commentDishHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			c_dialog.dismiss();
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {

				try {
					JSONObject commendlistJson = (JSONObject) msg.obj;
					JSONArray _commendarray = commendlistJson
							.getJSONArray("data");
					// 评论总条数
					String total = commendlistJson.getString("total");
					List<HashMap<String, String>> ListTemp = DataController
							.getMerchantCommendList(_commendarray);

					// 是否为第一次读取
					if (PAGE_INDEX == 1) {
						// A first-page response replaces the rows left from the previously shown
						// dish instead of appending to them.
						list.clear();
					}
					// Advanced before the rows are checked, so the footer button asks for the next
					// page.
					PAGE_INDEX++;

					if (ListTemp != null) {
						int size = ListTemp.size();
						comment_num.setText("所有评论(" + total + "条)");
						if (size <= 0) {
							// 没有更多评论了
							moreBtn.setText(NO_COMMENT);
							// Undoes the increment on an empty page, so pressing "more" again asks
							// for the same page; for example, page 2 empty gives 2 → 3 → 2.
							PAGE_INDEX--;
							// An empty first page has just cleared the list.
							mDishAdapter.notifyDataSetChanged();
							return;
						} else {
							moreBtn.setText(MORE);
						}
						list.addAll(ListTemp);
						// 数据变化了 适配器通知
						mDishAdapter.notifyDataSetChanged();
						mDishAdapter.addList(list);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	};
	/**
	 * Unlike the dish handler, this one clears list on every successful response and sets the
	 * total only when the page has rows. On FAIL the message object is shown as a toast.
	 */
	private Handler merchantCommendListhandler = new Handler() {
		public void handleMessage(Message msg) {

			c_dialog.dismiss();
			if (msg.what == HttpEntrust.SUCCESS_TO_JSONOBJECT) {
				try {

					JSONObject commendlistJson = (JSONObject) msg.obj;
					JSONArray _commendarray = commendlistJson
							.getJSONArray("data");
					// 评论总条数
					String total = commendlistJson.getString("total");

					list.clear();
					PAGE_INDEX++;
					List<HashMap<String, String>> listTemp = DataController
							.getMerchantCommendList(_commendarray);
					if (listTemp != null) {
						int size = listTemp.size();
						if (size <= 0) {
							// 没有更多评论了
							PAGE_INDEX--;
							moreBtn.setText(NO_COMMENT);
							return;
						} else {
							comment_num.setText("所有评论(" + total + "条)");
							moreBtn.setText(MORE);
						}
						list.addAll(listTemp);
						// 数据变化了 适配器通知
						mCommentStoreAdapter.notifyDataSetChanged();
						mCommentStoreAdapter.addList(list);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == HttpEntrust.FAIL) {
				String s = (String) msg.obj;
				_toastShow(Comment.this, s);
			}
		}
	};
	/**
	 * The dish view added last by replaceView; null until the first dish is shown.
	 */
	private View shownView = null;

	/**
	 * loadData must run before initView, because initView reads list, show_view, index and the
	 * adapters that loadData creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);
		addToMainActivity();

		loadData();
		initView();

	}

	/**
	 * Empties the shared collections and DataSerializable before leaving the main activity's
	 * registry.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (imgList != null) {
			imgList.clear();
		}
		if (list != null) {
			list.clear();
		}
		if (dishMap != null) {
			dishMap.clear();
		}
		if (mDataSerializable != null) {
			mDataSerializable.clear();
		}
		removeToMainActivity();
	}

	/**
	 * 打开评价页
	 */
	private void open() {
		mCover.startAnimation(m_anim.getOpenAnim());
	}

	/**
	 * 关闭评价页
	 */
	private void close() {
		// While the open animation is still running, or after close has already been called, this
		// does nothing. Back and swipe therefore cannot restart the close animation.
		if (animationIsEnd) {
			mCover.startAnimation(m_anim.getCloseAnim());
		}
		animationIsEnd = false;

	}

	/**
	 * 初始化页面动画
	 */
	private void initAnim() {
		// Anim drives the slide of mCover over mFrameLayout; the RIGHT argument is passed through
		// to it.
		m_anim = new Anim(this, mFrameLayout);
		m_anim.initAnim(new AnimEntrust() {

			@Override
			public void stopAnimEnd() {// ANIM_CLOSE结束后关闭评论页

				// Only in dish mode is the DataSerializable, with any dish_count edits, returned
				// under "result_ok" before finishing.
				if (show_view.equals(COMMENT_DISH_VIEW)) {// 若是菜肴口味评论页的拦截事件处理
					Intent dataIntent = new Intent();
					dataIntent.putExtra("result_ok", mDataSerializable);
					setResult(Activity.RESULT_OK, dataIntent);
				}

				finish();
				overridePendingTransition(0, 0);// 不使用切换动画
			}

			@Override
			public void startAnimEnd(int shift) {

				// 清除大图层上的动画
				mCover.setAnimation(null);
				// From here on close() is allowed to start the close animation.
				animationIsEnd = true;

				// 设置大图层最终显示在屏幕的位置
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT,
						shift, 0);
				// Leaves the cover at x = shift so part of it stays visible, and a tap on it then
				// closes the page.
				mCover.setLayoutParams(lp);

				// 最终位置后，设置大图层的点击动画
				mCover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						close();
					}
				});

			}

		}, Anim.RIGHT);
	}

	@Override
	protected void loadData() {
		super.loadData();
		/** 初始化 切换菜肴动画 */
		right_nowAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
		right_nextAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		left_nextAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
		left_nowAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);

		comment_num = (TextView) findViewById(R.id.comment_num);
		// num is never assigned in this code, so the header reads (0条) until a response sets the
		// real total.
		comment_num.setText("所有评论" + "(" + num + "条)");
		intent = getIntent();
		list = new ArrayList<HashMap<String, String>>();
		/** 初始化异步通信控制器 */
		mHttpEntrust = new HttpEntrust(Comment.this);
		/** 初始化数据加载进度圈 */
		c_dialog = new CircleProgress(Comment.this);
		c_dialog.setText("loading...");
		name = intent.getStringExtra("merchant_name");
		show_view = intent.getStringExtra(COMMENT_VIEW);

		imgList = new ArrayList<ImageView>();
		
		// Store mode requests its first page immediately; dish mode does so below once food_id is
		// known.
		if (show_view.equals(COMMENT_STORE_VIEW)) {

			mCommentStoreAdapter = new CommentStoreAdapter(this);
			loadCommentStoreData();
		} else if (show_view.equals(COMMENT_DISH_VIEW)) {
			
			mDishAdapter = new CommentDishAdapter(this);

			mDataSerializable = (DataSerializable) intent
					.getSerializableExtra("content");
			// -1 when no option extra is present; this leaves dishMap null and skips the first
			// request's dish view.
			index = intent.getIntExtra("option", -1);
			size = mDataSerializable._foodList.size();

			if (index == -1) {
				dishMap = null;
			} else {
				HashMap<String, String> map = mDataSerializable._foodList
						.get(index);
				// A count of 0 is raised to 1 in the shared entry itself (map is that entry). The
				// ChangeScoreView for this dish therefore starts at 1.
				int dishCount = Integer.parseInt(map.get("dish_count"));
				if (dishCount == 0) {
					mDataSerializable._foodList.get(index).put("dish_count",
							"1");
				}
				// The request below needs food_id; with index -1 it stays null.
				food_id = map.get("id");
			}
			loadCommentDishData();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void loadCommentDishData() {
		// For example, id "12" on page 1 gives "/food/reply/list/12/30/1".
		String url = createRequestUrl("/food/reply/list/", food_id);
		c_dialog.show();
		mHttpEntrust.doGetToObject(url, commentDishHandler);
	}

	private void loadCommentStoreData() {
		merchant_id = intent.getStringExtra("merchant_id");
		String request_url = createRequestUrl("/merchants/reply/list/",
				merchant_id);
		c_dialog.show();
		mHttpEntrust.doGetToObject(request_url, merchantCommendListhandler);
	}

	/**
	 * Builds path + id + "/" + page size + "/" + current page, so PAGE_INDEX must be set before
	 * each call.
	 */
	private String createRequestUrl(String url, String id) {
		return url + id + "/" + PAGE_SIZE + "/" + PAGE_INDEX;
	}

	@Override
	protected void initView() {

		super.initView();
		animationIsEnd = false;
		m_inflater = LayoutInflater.from(this);

		mCover = (ImageView) findViewById(R.id.slidedout_cover);// 找到大图层
		mFrameLayout = (FrameLayout) findViewById(R.id.slideout_placeholder);

		// Inflated once; the same button becomes the footer of each list view it is attached to.
		moreBtn = (Button) m_inflater.inflate(R.layout.cate_footview, null);

		// Starts as NO_COMMENT while no rows have been loaded; the handlers overwrite the text
		// once a response arrives.
		if (list.size() == 0) {
			moreBtn.setText(NO_COMMENT);
		}
		/** 初始化页面动画 */
		initAnim();
		if (show_view.equals(COMMENT_STORE_VIEW)) {

			m_storeListView = (ListView) findViewById(R.id.comment_list);

			mCommentStoreAdapter.addList(list);

			moreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreBtn.setText(LOADING);
					c_dialog.show();
					loadCommentStoreData();
				}
			});
			m_storeListView.addFooterView(moreBtn);
			m_storeListView.setAdapter(mCommentStoreAdapter);
			m_storeListView.setOnTouchListener(this);

		} else if (show_view.equals(COMMENT_DISH_VIEW)) {

			m_replaceLayout = (LinearLayout) findViewById(R.id.comment_content_layout);
			moreBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moreBtn.setText(LOADING);
					c_dialog.show();
					loadCommentDishData();
				}
			});

			// With no option extra (index -1) no dish is shown until a swipe picks one.
			if (index != -1) {
				// Builds the first dish view with no animation, because nowAnim and nextAnim are
				// null.
				View v = getCommentDishView(index);
				replaceView(v, null, null);
			}
		}

		sCoverBitmap = mEasyQueue.sCoverBitmap;
		// The cover bitmap comes from a shared holder; a recycled bitmap is skipped and not set on
		// the view.
		if (sCoverBitmap != null && !mEasyQueue.sCoverBitmap.isRecycled()) {
			mCover.setImageBitmap(sCoverBitmap);// 将大图层图片设置为当前图
		}

		merchant_name = (TextView) findViewById(R.id.store_name);
		merchant_name.setText(name + "");

		// Runs last, so the cover image is set before it slides.
		open();

	}

	/**
	 * 显示点击所针对的评论菜肴
	 * @param _index 菜肴信息在集合中的索引
	 * @return 评论菜肴视图
	 */
	private View getCommentDishView(final int _index) {
	
		// A new view, list view and footer attachment is built for each dish shown; each one is
		// bound to the same list and mDishAdapter.
		dishMap = mDataSerializable._foodList.get(_index);
		View view = m_inflater.inflate(R.layout.comment_dish, null);
		m_dishListView = (ListView) view.findViewById(R.id.comment_dish_list);
		TextView dish_name = (TextView) view.findViewById(R.id.dish_name);
		RatingBar rating = (RatingBar) view.findViewById(R.id.rating1);
		TextView dish_price = (TextView) view.findViewById(R.id.dish_price);
		ChangeScoreView dish_changeScore = (ChangeScoreView) view
				.findViewById(R.id.dish_changeScore);
		Button dish_confirm = (Button) view.findViewById(R.id.dish_confirm);
		dish_confirm.setOnClickListener(new View.OnClickListener() {// 点击评论页中确定按钮

					@Override
					public void onClick(View v) {
						close();
					}
				});
		// 菜肴图片
		ImageView dishImg = (ImageView) view.findViewById(R.id.dish_img);

		// 数量
		int dishCount = Integer.parseInt(dishMap.get("dish_count"));
		dish_changeScore.setNum(dishCount);

		// Each change is written into the shared _foodList entry, so the result returned on close
		// carries the new count.
		dish_changeScore.changeNum(new ChangeCallback() {
			/**
			 * 菜肴数量改变的话 将改变的数量重新保存 在change监听方法中
			 * @param num 菜肴的数量 
			 */

			@Override
			public void change(int num) {
				mDataSerializable._foodList.get(_index).put("dish_count",
						String.valueOf(num));
			}
		});

		if (dishMap != null) {
			
			dish_name.setText(dishMap.get("food_name") + "");// 菜名

			// The star value is clamped to 0–5 and then, above 4, rounded down to a half star. For
			// example, 4.2 → 4 and 4.7 → 4.5; exactly 4.5 or 5 stays as it is.
			Float num = Float.parseFloat(dishMap.get("star"));
			if (num > 5) {
				num = 5F;
			} else if (num < 0) {
				num = 0F;
			}

			// 4 分以上的评分向下取到半星
			if (num > 4 && num < 4.5) {
				num = 4F;
			} else if (num > 4.5 && num < 5) {
				num = 4.5F;
			}
			
			rating.setRating(num);

			dish_price.setText("￥" + dishMap.get("price"));

			String url = dishMap.get("picture_path");

			try {
				// The image is requested at 240×160; each view loaded here is kept in imgList.
				ImageLoader.getInstance().displayImage(url, dishImg, 240, 160);
				imgList.add(dishImg);
			} catch (OutOfMemoryError e) {
				Log.d("outOfMemoryError", "捕获Comment 内存溢出异常");
				for (ImageView img : imgList) {
					img.setImageResource(R.drawable.box_dishes_img);
				}

			}
		}

		mDishAdapter.addList(list);

		m_dishListView.addFooterView(moreBtn);
		m_dishListView.setAdapter(mDishAdapter);

		return view;

	}

	/**
	 * Returns true only when an event is null; any other path returns false, whether or not a
	 * swipe was handled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("MyGesture", "onFling");
		if (e1 == null || e2 == null)
			return true;
		// Swipes that are more vertical than horizontal are ignored; for example, dx 150 and dy 50
		// give a ratio of 3 and pass.
		if (Math.abs((e2.getX() - e1.getX()) / (e2.getY() - e1.getY())) < 1.0f)
			return false;
		// A rightward swipe of more than 100 px at more than 200 px/s steps back one dish in dish
		// mode; in store mode it closes the page.
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			// 若是口味评论页飞行动画
			if (show_view.equals(COMMENT_DISH_VIEW)) {
				index--;
				changeDish(right_nowAnim, right_nextAnim);

			} else {
				close();
			}
		}
		// A leftward swipe with the same thresholds advances index in either mode; changeDish then
		// decides whether anything changes.
		if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
			index++;
			changeDish(left_nowAnim, left_nextAnim);
		}
		return false;
	}

	/**
	 * 切换菜肴点击动作前的提前处理
	 * @param nowAnim 当前视图动画
	 * @param nextAnim 下一个视图动画
	 */
	private void changeDish(Animation nowAnim, Animation nextAnim) {
		// An out-of-range index is only clamped back, with no reload. For example, with size 3, a
		// swipe from index 2 gives 3, which is clamped to 2, and the current dish stays.
		if (index < 0) {
			index = 0;
		} else if (index > size - 1) {
			index = size - 1;
		} else {
			
			//设置评论页新菜信息
			food_id = mDataSerializable._foodList.get(index).get("id");
			//评论页码
			PAGE_INDEX = 1;
			//更新评论数据
			loadCommentDishData();
			// The first page for the new food_id is requested before the view swap, and its
			// handler clears the previous dish's rows.
			View v = getCommentDishView(index);
			replaceView(v, nowAnim, nextAnim);
		}
	}

	/**
	 * 用新视图替换当前显示的视图，并播放切换动画
	 * @param v 新视图
	 * @param nowAnim 当前视图动画
	 * @param nextAnim 新视图动画
	 */
	private void replaceView(View v, Animation nowAnim, Animation nextAnim) {

		// Only dish mode has this layout; in store mode there is nothing to swap.
		if (m_replaceLayout == null)
			return;

		// shownView holds the view shown last, so it can play the outgoing animation while the new
		// one enters.
		if (shownView != null && nowAnim != null)
			shownView.startAnimation(nowAnim);

		// The old view's outgoing animation was started above, but the view is removed here.
		m_replaceLayout.removeAllViews();
		if (nextAnim != null)
			v.startAnimation(nextAnim);
		
		m_replaceLayout.addView(v);
		shownView = v;

	}

	/**
	 * Back goes through close(); finish happens in stopAnimEnd once the close animation ends, so
	 * back has no effect before the open animation completes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		//back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
