/*
 * Handles sign-in and sign-up on one screen. The boolean "tag" extra, true by default, chooses
 * which form is visible. Pressing the link to the other form does not swap layouts in place: it
 * starts a new Login with the opposite tag and finishes this one. Each submit checks the fields,
 * shows the progress dialog and posts through m_easy_http. An HttpPostCallBack turns the reply
 * into a Message for handler, which stores the login state through mUserController and returns to
 * the main screen. A login through the social service and a rightward fling toward Welcome_left
 * are the two other ways out.
 */
package cc.belnotia.easyqueue.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.controller.DataController;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.http.HttpPostCallBack;
import cc.belnotia.easyqueue.http.HttpPostHandler;
import cc.belnotia.easyqueue.utils.ValidationHelper;
import cc.belnotia.easyqueue.view.AdView;
import cc.belnotia.easyqueue.view.CircleProgress;
import cc.belnotia.easyqueue.view.TitleView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends EasyQueueActivity {

	private Context context;
	private LinearLayout login_Layout;
	private TextView loginTv;
	private Button loginBtn;
	private EditText login_nameEt;
	private EditText login_pwdEt;
	private LinearLayout register_Layout;
	private TextView registerTv;
	private Button registerBtn;
	private EditText register_nickNameEt;
	private EditText register_emailEt;
	private EditText register_pwdEt;
	private int homeBtnResId;
	private View.OnClickListener homeBtnListener;
	private View.OnClickListener clickListener;
	private CircleProgress c_dialog;
	/**
	 * These are private message codes that only handler reads. They are filled in by the HTTP
	 * callbacks and the social login listener.
	 */
	private static final int REGISTER_SUCCESS = 1;
	private static final int REGISTER_FAIL = 2;
	private static final int LOGIN_SUCCESS = 3;
	private static final int LOGIN_FAIL = 4;
	private static final int WEIBO_LOGIN_SUCCESS = 5;
	private static final int WEIBO_LOGIN_FAIL = 6;

	private UMSocialService umSocialService;
	private ImageButton weibo_lobin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		// Gets the social service under the "easy_queue" descriptor. The weibo button's login call
		// uses it.
		umSocialService = UMServiceFactory.getUMSocialService("easy_queue",
				RequestType.SOCIAL);
		addToMainActivity();

		loadData();

		initView();
		loadAdView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeToMainActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserController.isColse) {
			findViewById(R.id.ad_layout).setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		login_Layout = (LinearLayout) findViewById(R.id.login_view_layout);
		loginTv = (TextView) findViewById(R.id.login_tv);
		loginBtn = (Button) findViewById(R.id.login_btn);
		login_nameEt = (EditText) findViewById(R.id.login_name_et);
		login_pwdEt = (EditText) findViewById(R.id.login_pwd_et);
		// 微博登录按钮监听事件
		weibo_lobin = (ImageButton) findViewById(R.id.weibo_login_btn);
		weibo_lobin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts a login through the social service with the SINA platform. Only
				// onComplete acts: it sends WEIBO_LOGIN_SUCCESS to handler so the follow-up runs
				// on handler's thread.
				umSocialService.login(Login.this, SHARE_MEDIA.SINA,
						new SocializeListeners.SocializeClientListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onComplete(int arg0,
									SocializeEntity arg1) {
								// 微博登录成功
								Message msg = handler.obtainMessage();
								msg.what = WEIBO_LOGIN_SUCCESS;
								handler.sendMessage(msg);
							}

						});
			}
		});

		register_Layout = (LinearLayout) findViewById(R.id.register_view_layout);
		registerTv = (TextView) findViewById(R.id.register_tv);
		registerBtn = (Button) findViewById(R.id.register_btn);
		register_emailEt = (EditText) findViewById(R.id.register_email_et);
		register_pwdEt = (EditText) findViewById(R.id.register_pwd_et);
		register_nickNameEt = (EditText) findViewById(R.id.register_nickname_et);

		_titleView = (TitleView) findViewById(R.id.login_view_title);

		homeBtnResId = R.drawable.button_home;
		homeBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_easyApp.toMain();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};
		_titleView.setButtonAttrs(homeBtnResId, homeBtnListener, TitleView.LEFT);
		
		_titleView.setText(getResources().getString(R.string.login));

		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Used only by the two cases that switch forms. It restarts this same activity
				// with a different tag.
				Intent intent = new Intent(Login.this, Login.class);
				switch (v.getId()) {
				case R.id.login_btn: {
					String login_name = login_nameEt.getText().toString();
					String login_pwd = login_pwdEt.getText().toString();
					boolean flag = handleLoginEditText(login_name, login_pwd);
					if (flag) {
						String[] post = { login_name, login_pwd };
						_login(post);
					}
					break;
				}
				case R.id.register_tv: {
					intent.putExtra("tag", false);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				}
				case R.id.register_btn: {
					String email = register_emailEt.getText().toString();
					String pwd = register_pwdEt.getText().toString();
					String nickName = register_nickNameEt.getText().toString();
					// The registration is sent with the user id this activity already holds and an
					// empty phone number.
					String id = easy_queue_user_id;
					String phone = "";
					boolean flag = handleRegisterEditText(email, pwd, nickName);
					if (flag) {
						String[] post = { email, pwd, nickName, id, phone };
						_register(post);
					}
					break;
				}
				case R.id.login_tv: {
					intent.putExtra("tag", true);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
					break;
				}
				default:
					break;
				}
			}
		};
		// Opening Login with no extra shows the login form.
		boolean tag = getIntent().getBooleanExtra("tag", true);
		toggleLayout(tag);
		registerTv.setOnClickListener(clickListener);
		registerBtn.setOnClickListener(clickListener);
		loginBtn.setOnClickListener(clickListener);
		loginTv.setOnClickListener(clickListener);
	}

	/**
	 * Shows one form and makes the other INVISIBLE, so the hidden form still takes its place in
	 * the layout. The title follows the visible form.
	 */
	private void toggleLayout(boolean tag) {
		if (tag) {
			_titleView.setText(getResources().getString(R.string.login));
			login_Layout.setVisibility(View.VISIBLE);
			register_Layout.setVisibility(View.INVISIBLE);
		} else {
			_titleView.setText(getResources().getString(R.string.register));
			login_Layout.setVisibility(View.INVISIBLE);
			register_Layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		context = this;
		c_dialog = new CircleProgress(context);
	}

	/**
	 * Posts email, password, nickname, id and phone to /users/update.
	 * DataController.getPostContentForRegister reads them by position. The reply text is not read
	 * on success, only its outcome.
	 */
	private void _register(final String[] post) {
		c_dialog.setText("loading...");
		c_dialog.show();
		HashMap<String, String> map = DataController
				.getPostContentForRegister(post);
		// One message is obtained before the request. Whichever callback runs fills in its what
		// and obj and sends it.
		final Message msg = handler.obtainMessage();
		HttpPostCallBack callBack = new HttpPostCallBack() {

			@Override
			public void success(String complete) {
				msg.what = REGISTER_SUCCESS;
				handler.sendMessage(msg);
			}

			@Override
			public void fail(String fail) {
				msg.what = REGISTER_FAIL;
				msg.obj = fail;
				handler.sendMessage(msg);
			}
		};
		HttpPostHandler httpPostHandle = m_httpManager.getPostHandle(this,
				callBack);
		m_easy_http.doPost("/users/update", httpPostHandle, map);
	}

	/**
	 * Posts name and password to /users/login. On success the raw reply string travels in msg.obj
	 * so handler can parse the user id from it.
	 */
	private void _login(final String[] post) {
		c_dialog.setText("loading...");
		c_dialog.show();
		HashMap<String, String> map = DataController.getPostContentForLogin(post);
		final Message msg = handler.obtainMessage();
		HttpPostHandler httpPostHanlder = m_httpManager.getPostHandle(this,
				new HttpPostCallBack() {
					@Override
					public void success(String complete) {
						msg.what = LOGIN_SUCCESS;
						msg.obj = complete;
						handler.sendMessage(msg);
					}

					@Override
					public void fail(String fail) {
						msg.what = LOGIN_FAIL;
						msg.obj = fail;
						handler.sendMessage(msg);
					}
				});
		m_easy_http.doPost("/users/login", httpPostHanlder, map);
	}

	/**
	 * Runs each result on the thread whose looper the handler was created on. Every HTTP outcome
	 * dismisses the dialog. Register success sets only the login flag, while login success also
	 * saves the user id.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REGISTER_SUCCESS) {
				c_dialog.dismiss();
				easy_queue_is_login = true;
				mUserController.saveLogin(true, Login.this);
				_toastShow(Login.this, "注册成功");
				m_easyApp.toMain();
			} else if (msg.what == REGISTER_FAIL) {
				String fail = (String) msg.obj;
				c_dialog.dismiss();
				_toastShow(Login.this, fail);
			} else if (msg.what == LOGIN_SUCCESS) {
				try {
					String complete = (String) msg.obj;
					JSONObject json = new JSONObject(complete);
					// The user id is read from data.id in the JSON reply. A reply without it only
					// closes the dialog, so the user can try again.
					String userId = json.getJSONObject("data").getString("id");
					c_dialog.dismiss();
					easy_queue_user_id = userId;
					easy_queue_is_login = true;
					mUserController.saveUserIdInSharedPreference(easy_queue_user_id,
							Login.this);
					mUserController.saveLogin(true, Login.this);
					_toastShow(Login.this, "登陆成功");
					m_easyApp.toMain();
				} catch (JSONException e) {
					e.printStackTrace();
					c_dialog.dismiss();
				}

			} else if (msg.what == LOGIN_FAIL) {
				String fail = (String) msg.obj;
				c_dialog.dismiss();
				_toastShow(Login.this, fail);
			} else if (msg.what == WEIBO_LOGIN_SUCCESS) {
				// This branch does not touch the progress dialog or easy_queue_user_id. Only the
				// login flag is saved.
				mUserController.saveLogin(true, Login.this);
				_toastShow(Login.this, "登陆成功");
				m_easyApp.toMain();
			}
		}
	};

	/**
	 * The email format is checked first. Only a valid email goes on to the space and empty checks
	 * of all three fields.
	 */
	private boolean handleRegisterEditText(String email, String pwd,
			String nickName) {
		boolean flag = false;
		boolean isEmail = ValidationHelper.isEmail(email);
		if (!isEmail) {
			_toastShow(Login.this, "邮箱格式错误！");
		} else {
			String[] edText = { email, pwd, nickName };
			flag = checkEditText(edText);
		}
		return flag;
	}

	private boolean handleLoginEditText(String name, String pwd) {
		String[] edText = { name, pwd };
		return checkEditText(edText);
	}

	/**
	 * Stops at the first field that fails and shows one toast. The space check runs before the
	 * empty check, so for {"a b", ""} only "不能含有空格" is shown.
	 */
	private boolean checkEditText(String[] edText) {
		boolean valid = false;
		int len = edText.length;
		for (int i = 0; i < len; i++) {
			if (ValidationHelper.isHaveSpaceKey(edText[i])) {
				_toastShow(Login.this, "不能含有空格");
				return valid;
			} else if (ValidationHelper.isContentNull(edText[i])) {
				_toastShow(Login.this, "输入框不能为空");
				return valid;
			}
		}
		valid = true;
		return valid;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		System.out.println("onFling left");
		// Fires only when the finger moved more than 100 px to the right and moved faster than 200
		// horizontally. Example: a start x of 50 and an end x of 200 give 150, which passes. It
		// always returns false.
		if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
			Intent intent = new Intent(this, Welcome_left.class);
			intent.putExtra("LoginisOncreate", true);
			mEasyQueue.onFling(R.id.Login_layout, this, intent);
		}
		return false;
	}

	/**
	 * Adds a new AdView into ad_layout. onResume may hide that layout afterwards.
	 */
	private void loadAdView() {
		AdView adview = new AdView(this);
		LinearLayout ad_layout = (LinearLayout) findViewById(R.id.ad_layout);
		ad_layout.addView(adview);
	}
}
