/*
 * Dialog that hosts one or two picker wheels in wheel_layout and reports every selection change
 * through a TextCallback as the shown text plus a position array. Each init method builds
 * WheelViews with an adapter at text size 18, attaches a change listener and adds the wheels to
 * the layout, so calling several of them stacks more wheels in the same dialog. The sure button
 * only dismisses; the caller's last value is whatever the callback received on the most recent
 * wheel move. selectedText1, selectedText2 and twoPositions are shared state for the two-wheel
 * form.
 */
package cc.belnotia.easyqueue.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.wheel.widget.OnWheelChangedListener;
import cc.belnotia.easyqueue.wheel.widget.WheelView;
import cc.belnotia.easyqueue.wheel.widget.adapters.ArrayWheelAdapter;
import cc.belnotia.easyqueue.wheel.widget.adapters.NumericWheelAdapter;

public class WheelDialog extends Dialog
{
    private Context mContext;
    private LinearLayout wheelLayout;
    private Button sureBtn;
    String selectedText1;
    String selectedText2;
    /**
     * Holds the positions of the first and second wheel of initTwoWheelView; a slot stays 0 until
     * its wheel moves.
     */
    int[] twoPositions = new int[2];

    public WheelDialog(Context context)
    {
        super(context, R.style.dialog);
        mContext = context;
        setContentView(R.layout.wheel_view);
        wheelLayout = (LinearLayout) findViewById(R.id.wheel_layout);
        sureBtn = (Button) findViewById(R.id.sure_btn);

        // Dismissing sends no callback, so if no wheel was moved the callback never ran at all.
        sureBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    public void addView(WheelView wheelView)
    {
        // wheelLayout is null only if wheel_view lacks the wheel_layout id; then the wheel is
        // silently dropped.
        if (wheelLayout != null)
            wheelLayout.addView(wheelView);
    }

    /**
     * 单滚轮，显示从 minValue 到 maxValue 的连续数字
     * @param callback
     * @param minValue
     * @param maxValue
     */
    public void initOneWheelView(final TextCallback callback, int minValue,
            int maxValue)
    {
        WheelView wheelView = new WheelView(mContext);
        // The wheel fills the dialog width and sizes its height to its content.
        wheelView.setPadding(8, 8, 8, 8);
        wheelView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final NumericWheelAdapter mNumericWheelAdapter = new NumericWheelAdapter(
                mContext, minValue, maxValue);
        mNumericWheelAdapter.setTextSize(18);
        wheelView.setViewAdapter(mNumericWheelAdapter);
        // Position 0 is the first adapter item, built from minValue; it is set before the listener
        // is added, so this starting choice never reaches the callback.
        wheelView.setCurrentItem(0);

        wheelView.addChangingListener(new OnWheelChangedListener()
        {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // newValue is a wheel position; its text comes from the adapter, and the array
                // passed on holds that position, not the number shown. A new one-element array is
                // made on each change, so an array the callback keeps does not change later.
                CharSequence newText = mNumericWheelAdapter.getItemText(newValue);
                int[] temp = { newValue };
                callback.setText(String.valueOf(newText), temp);
            }
        });

        addView(wheelView);
    }

    /**
     * 单滚轮，字符数组
     * @param callback
     * @param string
     */
    public void initOneWheelView(final TextCallback callback, String[] string)
    {
        // Delegates with index 0, so the first string starts selected.
        initOneWheelView(callback, string, 0);
    }

    /**
     * 单滚轮，字符数组
     * @param callback
     * @param string
     * @param index
     */
    public void initOneWheelView(final TextCallback callback, String[] string,
            int index)
    {
        WheelView wheelView = new WheelView(mContext);
        wheelView.setPadding(8, 8, 8, 8);
        wheelView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final ArrayWheelAdapter<String> mArrayWheelAdapter = new ArrayWheelAdapter<String>(
                mContext, string);

        mArrayWheelAdapter.setTextSize(18);
        wheelView.setViewAdapter(mArrayWheelAdapter);
        // index must be a position within string; as with the numeric wheel, it is set before the
        // listener exists and is not reported.
        wheelView.setCurrentItem(index);
        wheelView.addChangingListener(new OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                CharSequence newText = mArrayWheelAdapter.getItemText(newValue);
                int[] temp = { newValue };
                callback.setText(String.valueOf(newText), temp);
            }
        });

        addView(wheelView);
    }

    /**
     * 双滚轮
     * @param callback
     * @param string1
     * @param string2
     */
    public void initTwoWheelView(final TextCallback callback, String[] string1,
            String[] string2)
    {
        // Both arrays need at least one element or these reads throw; the first entries seed the
        // text so that moving one wheel still reports the other wheel's starting entry. Example:
        // with {"A","B"} and {"X","Y"}, moving the first wheel to B reports "B/X" with positions
        // {1, 0}.
        selectedText1 = string1[0];
        selectedText2 = string2[0];
        WheelView wheelView1 = new WheelView(mContext);
        WheelView wheelView2 = new WheelView(mContext);
        // Each wheel gets a fixed width of 200 pixels instead of filling the dialog.
        wheelView1.setLayoutParams(new ViewGroup.LayoutParams(200,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelView2.setLayoutParams(new ViewGroup.LayoutParams(200,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final ArrayWheelAdapter<String> mArrayWheelAdapter1 = new ArrayWheelAdapter<String>(
                mContext, string1);
        final ArrayWheelAdapter<String> mArrayWheelAdapter2 = new ArrayWheelAdapter<String>(
                mContext, string2);
        mArrayWheelAdapter1.setTextSize(18);
        wheelView1.setViewAdapter(mArrayWheelAdapter1);

        mArrayWheelAdapter2.setTextSize(18);
        wheelView2.setViewAdapter(mArrayWheelAdapter2);

        wheelView1.setCurrentItem(0);
        wheelView2.setCurrentItem(0);

        wheelView1.addChangingListener(new OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                CharSequence newText = mArrayWheelAdapter1.getItemText(newValue);
                selectedText1 = String.valueOf(newText);
                // twoPositions is the same array on every call. A callback that keeps it sees later
                // moves of either wheel.
                twoPositions[0] = newValue;
                // The text joins both current selections with a slash, whichever wheel moved.
                callback.setText(selectedText1 + "/" + selectedText2, twoPositions);
            }
        });

        wheelView2.addChangingListener(new OnWheelChangedListener()
        {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                CharSequence newText = mArrayWheelAdapter2.getItemText(newValue);
                selectedText2 = String.valueOf(newText);
                // Mirrors the first listener, filling the second slot and the second text.
                twoPositions[1] = newValue;
                callback.setText(selectedText1 + "/" + selectedText2, twoPositions);
            }
        });

        // The order of adding sets the order in wheel_layout: the first array's wheel comes before
        // the second's.
        addView(wheelView1);
        addView(wheelView2);
    }
}
