/*
 * Wraps a caller-supplied view inside the popup container layout and shows it as a dropdown under
 * the anchor view passed in as clickView. After construction, show() enables focus and touch,
 * displays the popup below the anchor, and then turns on outside touch.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.belnotia.easyqueue.R;

public class CatePopup extends PopupWindow{
	private Context m_context;
	private View view;
	private LinearLayout root;
	public CatePopup(View clickView,View popView){
		super(clickView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		m_context = clickView.getContext();
		view = clickView;
		root = (LinearLayout)LayoutInflater.from(m_context).inflate(R.layout.popup, null);
		root.addView(popView);
		setContentView(root);
		setAnimationStyle(R.style.PopupAnimation);
	}
	
	public void show(){
		if(root==null){
			throw new IllegalStateException("需要为弹窗设置布局");
		}else{
			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		root.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int width = view.getWidth();
		int height = view.getHeight();
		// This centres root under the anchor: an anchor at x 100 with width 80 and a root width of
		// 200 gives 100 - (200 - 80) / 2 = 40, and yoffset is the anchor's bottom edge.
		int xoffset = location[0] - (root.getWidth()-width)/2;
		int yoffset = location[1]+height;
		setFocusable(true);
		setTouchable(true);
		System.out.println(xoffset+"==="+yoffset);
		showAsDropDown(view);
		setContentView(root);
		setOutsideTouchable(true);
		// Applies the outside-touch flag to the popup that is already showing.
		update();
	}
	
	
	
	
	

}
