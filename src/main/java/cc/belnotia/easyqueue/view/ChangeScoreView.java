/*
 * A plus and minus counter widget: num holds the value, the TextView mirrors it, and the listeners
 * installed by changeNum update num and pass the new value to a ChangeCallback on every click.
 * mode only picks the button backgrounds, through setMode. The (context, mode) constructor stores
 * mode without calling setMode, so the buttons keep the layout's backgrounds. The (context, mode,
 * num) constructor applies both mode and num.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class ChangeScoreView extends LinearLayout{
   private int num=0;
   private TextView m_numTv;
   private ImageButton m_addButton,m_lessenButton;
   private int mode;
   public ChangeScoreView(Context context,AttributeSet attrs){
	   super(context,attrs);
	   LayoutInflater.from(context).inflate(R.layout.change_score, this, true);
	   m_numTv = (TextView)findViewById(R.id.num);
	   m_addButton = (ImageButton)findViewById(R.id.add);
	   m_lessenButton = (ImageButton)findViewById(R.id.lessen);
   }
   public ChangeScoreView(Context context,int mode) {
      this(context,null);
      this.mode = mode;
   }
   public ChangeScoreView(Context context,int mode,int num){
	   this(context, null);
	   setMode(mode);
	   setNum(num);
   }
   
   public void _setFocusable(){
	   m_addButton.setFocusable(false);
	   m_lessenButton.setFocusable(false);
   }
   /**
    * The buttons do nothing until this is called, and a later call replaces both listeners.
    */
   public void changeNum(final ChangeCallback callback){
	   m_addButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// No upper limit is applied.
			num = num + 1;
			m_numTv.setText(num+"");
			callback.change(num);
		}
	});
	
	m_lessenButton.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Minus at 0 keeps 0 but still reports 0 to the callback; a negative value set through
			// setNum is never lowered further.
			if(num>0){
				num = num - 1;
			}
			m_numTv.setText(num+"");
			callback.change(num);
		}
	});
	   
   }
   public void setMode(int mode){
	   this.mode = mode;
	   // Mode 2 selects the alternate drawables; 1 and every other value use the default pair.
	   switch (this.mode) {
		case 1:
			m_addButton.setBackgroundResource(R.drawable.button_add);
			m_lessenButton.setBackgroundResource(R.drawable.button_cut);
			break;
		case 2:
			m_addButton.setBackgroundResource(R.drawable.button_add2);
			m_lessenButton.setBackgroundResource(R.drawable.button_cut2);
			break;
		default:
			m_addButton.setBackgroundResource(R.drawable.button_add);
			m_lessenButton.setBackgroundResource(R.drawable.button_cut);
			break;
		}
   }
   
   public int getNum(){
	   return num;
   }
   
   public void setNum(int num){
	   this.num = num;
	   m_numTv.setText(this.num+"");
   }
   public int getMode(){
	   return this.mode;
   }
   
   public void setTextColor(int color){
	   m_numTv.setTextColor(color);
   }
}
