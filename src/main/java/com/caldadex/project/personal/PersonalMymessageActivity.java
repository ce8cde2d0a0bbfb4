/*
 * Shows one of two message fragments in a shared frame and swaps them when the radio group's
 * selection changes. onCreate adds the left fragment first. Later selections go through
 * switchContent, which hides the current fragment, adds or shows the chosen one, and keeps
 * mContent pointing at the visible one.
 */
package com.caldadex.project.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.caldadex.project.base.CaldaDexActivity;
import com.caldadex.project.fragment.PersonalMymessageFragmentLeft;
import com.caldadex.project.fragment.PersonalMymessageFragmentRight;
import com.example.caldadex.R;

public class PersonalMymessageActivity extends CaldaDexActivity
		implements android.widget.RadioGroup.OnCheckedChangeListener {
	
	private FrameLayout frly;
	
	private RadioGroup group;
	private RadioButton but1,but2;
	/**
	 * Fragment currently visible in the frame; switchContent compares against it to skip redundant
	 * transactions.
	 */
	private Fragment mContent;
	private PersonalMymessageFragmentLeft fragment1;
	private PersonalMymessageFragmentRight fragment2;
	private FragmentTransaction ft;
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_mymessage_layout);
		initview();
		// Must follow initview, which creates fragment1; before that call this would record null
		// as the visible fragment.
		mContent=fragment1;
		fm=getSupportFragmentManager();
		ft=fm.beginTransaction();
		ft.add(R.id.personal_mymessage_framelayout, fragment1);
		ft.commit();
	}
	
	/**
	 * ADD--SHOW OR HIDE
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from,Fragment to){
		// Choosing the fragment that is already visible does nothing. For example, checking but1
		// at start finds mContent already equal to fragment1, so the still-null fragment2 is never
		// passed to hide.
		if(mContent!=to){
			mContent=to;
			FragmentTransaction transaction=fm.beginTransaction();
			// A fragment is added only the first time it is shown; later switches only toggle
			// visibility, so each one keeps its state.
			if(!to.isAdded()){
				transaction.hide(from).add(R.id.personal_mymessage_framelayout, to).commit();
			}
			else{
				transaction.hide(from).show(to).commit();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(but1.getId()==checkedId){
			// Fragments are built on first selection: fragment1 already exists from initview,
			// while fragment2 stays null until its button is first checked.
			if(fragment1==null){
				fragment1=new PersonalMymessageFragmentLeft();
			}
			switchContent(fragment2, fragment1);
		}
		else if(but2.getId()==checkedId){
			if(fragment2==null){
				fragment2=new PersonalMymessageFragmentRight();
			}
			switchContent(fragment1, fragment2);
		}
	}
	
	/**
	 * 初始化
	 */
	private void initview(){
		frly=(FrameLayout) findViewById(R.id.personal_mymessage_framelayout);
		group=(RadioGroup) findViewById(R.id.personal_mymessage_radiogroup);
		but1=(RadioButton) findViewById(R.id.personal_mymessage_personms);
		but2=(RadioButton) findViewById(R.id.personal_mymessage_systemms);
		fragment1=new PersonalMymessageFragmentLeft();
		group.setOnCheckedChangeListener(this);
	}

}
