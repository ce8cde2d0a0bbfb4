/*
 * Switches among three fragments (help, connection, clue) inside one frame container, driven by a
 * row of three clickable layouts that act as tabs. On first launch, onCreate adds the help
 * fragment under the tag "help". On recreation it instead looks up all three fragments by tag, so
 * the fields point at the fragments the FragmentManager restored. Each tab click opens a new
 * transaction, hides every non-null fragment, then shows the chosen one or lazily creates and adds
 * it under its tag. It then restyles all three tabs and commits once at the end. The back layout
 * finishes the activity.
 */
package com.caldadex.project.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.fragment.ClueFragment;
import com.caldadex.project.fragment.ConnectionFragment;
import com.caldadex.project.fragment.HelpFragment;
import com.example.caldadex.R;

import java.util.List;

/** 
 * 发布页面 
 */  
public class PublishActivity extends CaldaDexActivity implements OnClickListener {

    private LinearLayout upBackLinearLayout;// 返回布局 
    private LinearLayout helpLinearLayout;// 求助布局 
    private LinearLayout onnectionLinearLayout;// 暖心连接 
    private LinearLayout clueLinearLayout;// 线索 
    
    private FrameLayout framelayout;
    private TextView helpTextView;// 求助字体 
    private TextView connectionTextView;// 暖心连接字体 
    private TextView clueTextView;// 线索 

    private HelpFragment helpFragment;// HelpFragment 
    private ConnectionFragment connectionFragment;// ConnectionFragment 
    private ClueFragment clueFragment;// ClueFragment 
    private FragmentManager fManager;// 全局管理 
    /**
     * Replaced at the start of every onClick; each transaction is committed exactly once.
     */
    private FragmentTransaction transaction;// 处理
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {    
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        setContentView(R.layout.publish_activity_layout);
        initView();    
        
        //默认显示求助页面
        helpFragment = new HelpFragment();
        fManager = getSupportFragmentManager();
        // 开启事务
        transaction = fManager.beginTransaction();
        // 显示求助页面; 重建时取回系统恢复的Fragment
        if (savedInstanceState == null) {
        	transaction.add(R.id.publish_fragment_fl, helpFragment, "help").commit();
        } else {
        	// A lookup returns null for any tab that was never opened before recreation; the
        	// lazy-create branches in onClick handle that case.
        	helpFragment = (HelpFragment) fManager.findFragmentByTag("help");
        	connectionFragment = (ConnectionFragment) fManager.findFragmentByTag("connection");
        	clueFragment = (ClueFragment) fManager.findFragmentByTag("clue");
        }
    }  

    /** 
     * 初始化控件 
     */  
    private void initView(){
        framelayout = (FrameLayout)findViewById(R.id.publish_fragment_fl);
        upBackLinearLayout = (LinearLayout)findViewById(R.id.publish_back_linear);
        helpLinearLayout = (LinearLayout)findViewById(R.id.publish_help_linear);
        onnectionLinearLayout = (LinearLayout)findViewById(R.id.publish_onnection_linear);
        clueLinearLayout = (LinearLayout)findViewById(R.id.publish_clue_linear);
        
        helpTextView = (TextView)findViewById(R.id.publish_help_textView);
        connectionTextView = (TextView)findViewById(R.id.publish_connection_textView);
        clueTextView = (TextView)findViewById(R.id.publish_clue_textView);
        upBackLinearLayout.setOnClickListener(this);
        helpLinearLayout.setOnClickListener(this);
        onnectionLinearLayout.setOnClickListener(this);
        clueLinearLayout.setOnClickListener(this);
    }  

    @Override
    public void onClick(View v) {
    	//开启事务
    	transaction = fManager.beginTransaction(); 
        switch (v.getId()) {
        case R.id.publish_back_linear: //返回click
        	System.out.println(getMyUUID());
            this.finish();
        	break;
        case R.id.publish_help_linear: // 求助界面 
            // 隐藏所有Fragment
            hideAllFragment(transaction);
            setSelected();
            helpLinearLayout.setSelected(true);
            if (helpFragment == null) {
                // 创建HelpFragment
            	helpFragment = new HelpFragment();
                // 添加HelpFragment
            	transaction.add(R.id.publish_fragment_fl, helpFragment, "help");
            } else {
                // 显示HelpFragment
            	transaction.show(helpFragment);
            }
            // Each tab case restyles all three tabs: the chosen tab gets its "_yes" drawable and
            // light #f0f0f0 text, and the other two get "_no" drawables and pink #ff5282 text.
            helpLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_left_yes));
            helpTextView.setTextColor(Color.parseColor("#f0f0f0"));
            onnectionLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_center_no));
            connectionTextView.setTextColor(Color.parseColor("#ff5282"));
            clueLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_right_no));
            clueTextView.setTextColor(Color.parseColor("#ff5282"));
            break;
        case R.id.publish_onnection_linear: // 暖心连接 
         // 隐藏所有Fragment
        	hideAllFragment(transaction);
        	setSelected();
        	onnectionLinearLayout.setSelected(true);
            if (connectionFragment == null) {
                // 创建connectionFragment
            	connectionFragment = new ConnectionFragment(getSharedPreferences());
                // 添加connectionFragment
            	transaction.add(R.id.publish_fragment_fl, connectionFragment, "connection");
            } else {
                // 显示connectionFragment
            	transaction.show(connectionFragment);
            }
            helpLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_left_no));
            helpTextView.setTextColor(Color.parseColor("#ff5282"));
            onnectionLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_center_yes));
            connectionTextView.setTextColor(Color.parseColor("#f0f0f0"));
            clueLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_right_no));
            clueTextView.setTextColor(Color.parseColor("#ff5282"));
            break;
        case R.id.publish_clue_linear: // 线索 
        	hideAllFragment(transaction);
        	setSelected();
        	clueLinearLayout.setSelected(true);
            if (clueFragment == null) {
                // 创建clueFragment
            	clueFragment = new ClueFragment(getSharedPreferences());
                // 添加clueFragment
            	transaction.add(R.id.publish_fragment_fl, clueFragment, "clue");
            } else {
                // 显示clueFragment
            	transaction.show(clueFragment);
            }
            helpLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_left_no));
            helpTextView.setTextColor(Color.parseColor("#ff5282"));
            onnectionLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_center_no));
            connectionTextView.setTextColor(Color.parseColor("#ff5282"));
            clueLinearLayout.setBackground(getResources().getDrawable(R.drawable.publish_top_selected_style_right_yes));
            clueTextView.setTextColor(Color.parseColor("#f0f0f0"));
            break;
        default:
            break;
        }
     // 提交事务
      transaction.commit();
    }  

    /** 
     * 切换Fragment时 要先将所有被选中的置为false 然后再设置当前设为true 
     */  
    private void setSelected(){
        helpLinearLayout.setSelected(false);
        onnectionLinearLayout.setSelected(false);
        clueLinearLayout.setSelected(false);
    }  

    /** 
     * 隐藏所有Fragment,在隐藏前判断是否为空 
     *  
     *            用于对Fragment执行操作的事务 
     */  
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        // Fragments that have not been created yet are skipped, because the fields are only filled
        // lazily or by the lookups on recreation.
        if (helpFragment != null) {
        	fragmentTransaction.hide(helpFragment);
        }
        if (connectionFragment != null) {
        	fragmentTransaction.hide(connectionFragment);
        }
        if (clueFragment != null) {
        	fragmentTransaction.hide(clueFragment);
        }
    }  
}
