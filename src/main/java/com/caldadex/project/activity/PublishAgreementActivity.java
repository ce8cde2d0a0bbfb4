/*
 * Shows the publish agreement page, where both the back layout and the agree-and-continue button
 * simply finish the activity. A touch listener on the button swaps its background between a
 * pressed drawable and a released drawable.
 */
package com.caldadex.project.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caldadex.project.base.CaldaDexActivity;
import com.example.caldadex.R;

/** 
 * 发布协议页面
 */
public class PublishAgreementActivity extends CaldaDexActivity implements OnClickListener, OnTouchListener {

    private LinearLayout backLinear;
    
    private Button proceedButton;//同意并继续按钮
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_agreement_layout);
        backLinear = (LinearLayout)findViewById(R.id.publish_agreement_back_linear);
        proceedButton = (Button)findViewById(R.id.publish_agreemrnt_proceed_button);
        backLinear.setOnClickListener(this);
        proceedButton.setOnClickListener(this);
        proceedButton.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //返回
        case R.id.publish_agreement_back_linear:
            finish();
            break;
        //同意并继续
        case R.id.publish_agreemrnt_proceed_button:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Always returns false, so the touch is not consumed and the button's own click handling
        // still receives the events; that is how onClick still fires on a tap.
        boolean booleanValue = false;
        switch (v.getId()) {
        //当继续按钮为touch时
        case R.id.publish_agreemrnt_proceed_button:
            switch (event.getAction()) {
            //按住按键
            case MotionEvent.ACTION_DOWN: 
                proceedButton.setBackgroundResource(R.drawable.button_selector_touchdown);
                // Stops ancestor views from intercepting the rest of this gesture, so the
                // ACTION_UP that restores the background reaches the button.
                proceedButton.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            //弹起按键
            case MotionEvent.ACTION_UP:        
                // Only ACTION_DOWN and ACTION_UP change the background; every other action leaves
                // it as it is.
                proceedButton.setBackgroundResource(R.drawable.button_selector_touchup);
                break;
            default:
                break;
            }
        default:
            break;
        }
        return booleanValue;
    }
}
