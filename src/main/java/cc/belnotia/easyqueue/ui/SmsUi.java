/*
 * Invitation composer: it pre-fills the message with the merchant name, merchant address, user
 * name and booking time taken from intent extras, and keeps a running character count against 140.
 * Tapping the recipient bar's right icon opens the system phone picker with request code 0.
 * onActivityResult reads the picked number and name, falls back between two pairs of column names,
 * records the pair in m_SmsList and appends the name to the bar, separated by ";".
 */
package cc.belnotia.easyqueue.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.belnotia.easyqueue.EasyQueueActivity;
import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.Welcome_left;
import cc.belnotia.easyqueue.view.SearchBar;
import cc.belnotia.easyqueue.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmsUi extends EasyQueueActivity
{

	private TextView m_showTv;
	private SearchBar m_searchBar;
	private EditText m_editText;
	private String m_name;
	private String m_tel;
	/**
	 * Gains one map per picked contact with keys "name" and "tel"; picking the same contact twice
	 * adds two entries.
	 */
	private List<HashMap<String, String>> m_SmsList;
	//手机通讯录联系人
	public static final String PHONES_DISPLAY_NAME = "display_name";
	/**
	 * display_name and data1 are tried first on the picked row; name and number are the fallback
	 * pair when those columns are absent.
	 */
	public static final String PHONES_NAME = "name";
	public static final String PHONES_NUMBER = "number";
	public static final String PHONES_DATA1 = "data1";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_layout);
		addToMainActivity();			//加入到mianActivity应用
		loadData();						//页面加载数据
		initView();						//页面逻辑调用，包括点击事件监听器初始化
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addToMainActivity in onCreate.
		removeToMainActivity();
	}
	@Override
	protected void loadData() //页面加载数据
	{
		super.loadData();
		
	}
	@Override
	protected void initView() //页面逻辑调用，包括点击事件监听器初始化
	{
		super.initView();
		m_SmsList = new ArrayList<HashMap<String,String>>();
		_titleView=(TitleView)findViewById(R.id.sms_title);//获得页面标题
		m_searchBar=(SearchBar)findViewById(R.id.sms_search);//获得页面输入收信人
		m_editText=(EditText)findViewById(R.id.sms_edit);//获得页面短信内容
		m_showTv=(TextView)findViewById(R.id.word_num);//获得字数统计
		_titleView.setButtonAttrs(R.drawable.button_topright, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SmsUi.this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				
			}
		},TitleView.LEFT,"返回");
		
		//短信title设置
		_titleView.setText(getString(R.string.sms_title));
		//收件人
		m_searchBar.setLeftViewAttrs(getString(R.string.receive), null);
		//人头标志
		m_searchBar.setRightViewAttrs(R.drawable.icon_silhousette);
		// Gives the recipient bar a phone-number keyboard.
		m_searchBar.setInputType(InputType.TYPE_CLASS_PHONE);
		
		m_searchBar.setImgOnClickListener(null, new View.OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				Intent i=new Intent(Intent.ACTION_PICK);
				// The phone directory MIME type asks the picker for phone entries; request code 0
				// is the case handled in onActivityResult.
				i.setType("vnd.android.cursor.dir/phone");
				startActivityForResult(i, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		
		// Initial counter; replaced right away when the pre-filled text is set below, since
		// setText fires the watcher.
		m_showTv.setText("0/"+140);
		m_editText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;  
			private int selectionStart ;  
			private int selectionEnd ;  
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) 
			{
				temp = s;  
			}
			@Override
			public void afterTextChanged(Editable s) 
			{
				int number = 140-s.length(); //140为最大字数
				// Shows the current length, not what remains, and nothing caps it, e.g. 150
				// characters reads "150/140".
				m_showTv.setText(""+s.length()+"/140");
			}
		});
		//编辑框预填请柬内容
		Intent intent = getIntent();  
		// A missing extra is concatenated as the text "null", e.g. no book_time gives "我订了null的…".
		String merchant_name = intent.getStringExtra("merchant_name");  
		String merchant_address = intent.getStringExtra("merchant_address");
		String user_name = intent.getStringExtra("user_name");
		String book_time = intent.getStringExtra("book_time"); 
		m_editText.setText("请柬内容：\n我订了"+book_time+"的"+merchant_name+"，"+merchant_address+"，到时见/"+user_name );  
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();

	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		Log.i("MyGesture", "onFling");
		// Horizontal if |dx/dy| is at least 1, e.g. dx=150, dy=50; then a rightward move over 100
		// px with a horizontal speed over 200 triggers navigation.
		if(Math.abs((e2.getX()-e1.getX())/(e2.getY()-e1.getY())) >= 1)
		{
			if(e2.getX()-e1.getX() > 100 && Math.abs(velocityX) > 200)
			{
				//left-->right(x>y)
				Intent intent = new Intent(this, Welcome_left.class);
				mEasyQueue.onFling(R.id.sms_layout,this, intent);
			}
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			case 0:
				// Only a result that carries an Intent is read.
				if(data!=null)
				{
					Uri contactData = data.getData();
					// The picked URI names one entry, so only the first row of the cursor is read.
					Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
					cursor.moveToFirst();
					String []columnNames = cursor.getColumnNames();
					for(int i=0;i<columnNames.length;i++)
					{
					}
					try
					{
						// getColumnIndexOrThrow throws IllegalArgumentException when a column is
						// missing, which switches to the number/name pair.
						m_tel = cursor.getString(cursor.getColumnIndexOrThrow(PHONES_DATA1));
						m_name = cursor.getString(cursor.getColumnIndexOrThrow(PHONES_DISPLAY_NAME));
					}
					catch (IllegalArgumentException e)
					{
						m_tel = cursor.getString(cursor.getColumnIndexOrThrow(PHONES_NUMBER));
						m_name = cursor.getString(cursor.getColumnIndexOrThrow(PHONES_NAME));
					}
					// With no name, the number stands in, so the bar always shows something for
					// each pick.
					if(m_name==null)
					{
						m_name=m_tel;
					}
					HashMap<String, String> map=new HashMap<String, String>();
					map.put(PHONES_NAME, m_name);
					map.put("tel", m_tel);
					m_SmsList.add(map);
					// The first pick sets the bar's text, and later picks are appended with ";",
					// e.g. name1 then name2 gives "name1;name2".
					if(m_searchBar.getText().toString().equals(""))
					{
						m_searchBar.setText(m_name);
					}
					else
					{
						m_searchBar.setText(m_searchBar.getText()+";"+m_name);
					}
					m_searchBar.setSelection();
					cursor.close();
				}
				break;	
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
				
		}
	}
	
}
