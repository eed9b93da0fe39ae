/*
 * Ticket card for a queue wait: the constructor inflates one of two layouts depending on
 * UserController.getIsHd and caches the card's child views. initData stores the EasyQueue, fills
 * the hint, waiting count, date and time, attaches the update listener and then calls Updata for
 * the current number and queuing time. Updata can be called again later to refresh just those two
 * fields. A Handler and a Runnable pass messages back and forth to rewrite the time text from
 * EasyQueue.getSystemTime, so they rely on initData having set m_easyQueue first.
 */
package cc.belnotia.easyqueue.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.belnotia.easyqueue.R;
import cc.belnotia.easyqueue.controller.UserController;
import cc.belnotia.easyqueue.utils.EasyQueue;
import cc.belnotia.easyqueue.utils.ValidationHelper;

public class WaitTicketView extends LinearLayout
{
    private TextView mTicketInfo; // 内容
    private TextView mTicketDate; // 日期
    private TextView mTicketTime; // 时间
    private TextView mTicketHint; // 提示信息
    private Button mTicketUpdata; // 取号更新
    private TextView mNowNum; // 当前序号
    private TextView mQueuingTime; // 排队时间
    private RelativeLayout mTicketInfolayout;
    private ImageButton mShareBtn;

    private EasyQueue m_easyQueue;

    /**
     * Tag placed in arg1 by m_runnable; handleMessage only updates the time text for messages
     * carrying this value.
     */
    private int time = 1;

    public WaitTicketView(Context context)
    {
        this(context, null);
    }

    public WaitTicketView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        UserController controler = new UserController();
        // Both layouts must define every id looked up below, since the fields are filled the same
        // way whichever layout is chosen.
        if (controler.getIsHd(context))
        {
            LayoutInflater.from(context).inflate(R.layout.wait_ticket, this,
                    true);
        }
        else
        {
            LayoutInflater.from(context).inflate(R.layout.wait_ticket_mdpi,
                    this, true);
        }

        mTicketInfolayout = (RelativeLayout) findViewById(R.id.ticket_info_layout);
        mTicketInfo = (TextView) findViewById(R.id.ticket_info_tv2);
        mTicketDate = (TextView) findViewById(R.id.ticket_date);
        mTicketTime = (TextView) findViewById(R.id.ticket_time);
        mTicketHint = (TextView) findViewById(R.id.ticket_hint);
        mTicketUpdata = (Button) findViewById(R.id.ticket_updata);
        mNowNum = (TextView) findViewById(R.id.ticket_call2);
        mQueuingTime = (TextView) findViewById(R.id.ticket_call4);
        mShareBtn = (ImageButton) findViewById(R.id.share_btn);

    }

    /**
     * Only the ticket info layout changes; true picks the blue box drawable, false the default
     * one.
     */
    public void setBackground(boolean isBLUE)
    {
        if (isBLUE)
        {
            mTicketInfolayout.setBackgroundResource(R.drawable.box_ticket_blue);
        }
        else
        {
            mTicketInfolayout.setBackgroundResource(R.drawable.box_ticket);
        }
    }

    /**
     * notice_remark is inserted into the fixed hint sentence as is; the date and time come from
     * easyQueue rather than from the arguments, so easyQueue must be non-null.
     */
    public void initData(String notice_remark, String waitingNum,
            String nowNum, String queuingTime,
            View.OnClickListener l, EasyQueue easyQueue)
    {
        m_easyQueue = easyQueue;
        // 提示
        mTicketHint.setText("我们会于" + notice_remark + "发信息通知您"
                + "，请确保您的手机信号正常");
        // 等待人数
        mTicketInfo.setText(waitingNum);
        // 日期
        mTicketDate.setText(m_easyQueue.getSystemDate());
        // 时间
        mTicketTime.setText(m_easyQueue.getSystemTime());

        mTicketUpdata.setOnClickListener(l);

        Updata(nowNum, queuingTime);
    }

    public ImageButton getShareBtn()
    {
        return mShareBtn;
    }

    // 刷新
    public void Updata(String nowNum, String queuingTime)
    {
        mNowNum.setText(nowNum);
        // Empty text is shown as is and skips conversion through ValidationHelper.mconvert;
        // queuingTime must not be null, since equals is called on it.
        if (!queuingTime.equals(""))
        {
            queuingTime = ValidationHelper.mconvert(queuingTime);
        }
        mQueuingTime.setText(queuingTime);
    }

    private Handler m_handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Messages with any other arg1 still reach the repost below; they just leave the text
            // alone.
            if (msg.arg1 == time)
            {
                mTicketTime.setText(msg.obj + "");
            }

            // Posting the runnable again keeps the loop going: each run sends a fresh message,
            // which lands here and posts the runnable once more.
            m_handler.postAtTime(m_runnable, 1000);
        }
    };

    private Runnable m_runnable = new Runnable()
    {

        @Override
        public void run()
        {
            // obtainMessage takes a pooled Message already targeted at m_handler; obj carries the
            // current time string and arg1 the tag checked in handleMessage.
            Message msg = m_handler.obtainMessage();
            msg.obj = m_easyQueue.getSystemTime();
            msg.arg1 = time;
            m_handler.sendMessage(msg);
        }
    };
}
