/*
 * Compound title bar: it inflates the title_bg layout into itself, keeps handles to the title
 * text, a left and a right button and two inner layouts, and offers setters that configure those
 * children. Button setup goes through one shared field, _button, which the three-argument
 * setButtonAttrs picks and the text overload then reuses, so the two steps must run in that order.
 * Background changes go to the inner title layout rather than to this view.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;

public class TitleView extends LinearLayout
{

    private TextView _mTitleTv;
    private Button _mLeftBtn;
    private Button _mRightBtn;

    /**
     * Last button chosen by setButtonAttrs; it persists between calls, which the four-argument
     * overload relies on.
     */
    private Button _button;

    private LinearLayout m_right_layout;

    private LinearLayout m_title_layout;

    /**
     * Selectors for the btn argument of setButtonAttrs; any other value selects no new button.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    public TitleView(Context context)
    {
        // Chaining to the two-argument constructor keeps inflation in one place whether the view
        // is built in code or from XML.
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        // attachToRoot true adds the inflated children under this LinearLayout, so the
        // findViewById calls below search them; an id missing from title_bg leaves its field null
        // and the matching setter then throws.
        LayoutInflater.from(context).inflate(R.layout.title_bg, this, true);
        _mTitleTv = (TextView) findViewById(R.id.title_tv);
        _mLeftBtn = (Button) findViewById(R.id.title_left_btn);
        _mRightBtn = (Button) findViewById(R.id.title_right_btn);
        m_right_layout = (LinearLayout) findViewById(R.id.right_title);
        m_title_layout = (LinearLayout) findViewById(R.id.title_layout);
        // Both buttons get fresh wrap-content params, replacing whatever sizing the layout file
        // gave them.
        _mLeftBtn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        _mRightBtn.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        TextPaint tp = _mTitleTv.getPaint();
        // Bolding through the paint affects all text drawn by this TextView without needing a bold
        // typeface.
        tp.setFakeBoldText(true); // 设置字体为粗体
    }

    /**
     * 设置文字
     * @param text
     */
    public void setText(String text)
    {
        _mTitleTv.setText(text);
    }

    /**
     * 设置标题栏背景图
     * @param resId
     */
    @Override
    public void setBackgroundResource(int resId)
    {
        // Overridden so the image lands on the inner title layout; this view's own background is
        // left unchanged.
        m_title_layout.setBackgroundResource(resId);
    }

    /**
     * 显示左或右按钮，并设置背景和点击事件
     * @param resId
     * @param l
     * @param btn
     */
    public void setButtonAttrs(int resId, View.OnClickListener l, int btn)
    {
        // For any other btn value, _button keeps whatever an earlier call chose, so that button is
        // changed again; before any LEFT or RIGHT call it is null and nothing happens.
        if (btn == LEFT)
        {
            _button = _mLeftBtn;
        }
        else if (btn == RIGHT)
        {
            _button = _mRightBtn;
        }

        if (_button != null)
        {
            _button.setVisibility(View.VISIBLE);
            _button.setBackgroundResource(resId);
            _button.setOnClickListener(l);
        }
    }

    /**
     * 设置按钮，并设置按钮文字
     * @param resId
     * @param l
     * @param btn
     * @param text
     */
    public void setButtonAttrs(int resId, View.OnClickListener l, int btn,
            String text)
    {
        // The delegate call sets _button, so the text goes to the same button it just showed.
        setButtonAttrs(resId, l, btn);
        if (_button != null)
        {
            _button.setText(text);
        }
    }

    public void setRightLayoutVisibility(int visibility)
    {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        m_right_layout.setVisibility(visibility);
    }

    public void setTextOnClickListener(View.OnClickListener l)
    {
        _mTitleTv.setOnClickListener(l);
    }
}
