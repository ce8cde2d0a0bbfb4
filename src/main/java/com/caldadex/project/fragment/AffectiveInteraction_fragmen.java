/*
 * Hosts a tabbed panel with three buttons that swap a nested fragment inside the feeling_dapter
 * container. onCreateView inflates the layout, caches the buttons, shows FeelingAll_fragmen by
 * default on a first creation, and then calls Fragment() to attach the click listeners. Each
 * listener replaces the nested fragment with a new instance through the child fragment manager. It
 * then restyles all three buttons, so the chosen one gets white text and a filled background while
 * the other two get pink text.
 */
package com.caldadex.project.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.caldadex.R;

// 解决警告
@SuppressLint("ValidFragment")
public class AffectiveInteraction_fragmen extends Fragment {

	private Button feelingall, feelinghot, feelingchat; // 所有情感
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private View view;
	private Context context;

	/**
	 * The empty constructor lets the framework recreate the fragment; the context is then taken
	 * from the host activity in onCreateView.
	 */
	public AffectiveInteraction_fragmen() {
	}

	public AffectiveInteraction_fragmen(Context context) {
		this.context = context;
	}

	// fragmen 界面初始化
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// Replaces any context passed to the constructor, so nested fragments always get the
		// activity this fragment is attached to.
		context = getActivity();
		// Inflated with a null parent, so no container layout parameters are applied to the
		// layout's root.
		view = inflater.inflate(R.layout.affectiveinteraction, null);

		feelingall = (Button) view.findViewById(R.id.feelingall);
		feelinghot = (Button) view.findViewById(R.id.feelinghot);
		feelingchat = (Button) view.findViewById(R.id.feelingchat);
		
		// The child manager ties the nested fragments to this fragment's lifecycle rather than the
		// activity's.
		fragmentManager = getChildFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        
        // 进入默认界面
        if (savedInstanceState == null) fragmentTransaction.add(R.id.feeling_dapter, new FeelingAll_fragmen(context));
        // On recreation the child manager restores the earlier nested fragment itself, which is
        // why the default is added only when there is no saved state; committing an empty
        // transaction does nothing.
        fragmentTransaction.commit();

		Fragment();

		return view;

	}

	/**
	 * Wires the three tab buttons; it must run after onCreateView has set view, fragmentManager
	 * and the button fields, because the listeners read them on each click.
	 */
	private void Fragment() {

		// 切换至所有情感fragmen
		view.findViewById(R.id.feelingall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A new transaction is begun on every click because a committed
						// transaction cannot be committed again.
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.feeling_dapter, new FeelingAll_fragmen(
                        		context));
                        fragmentTransaction.commit();

						// 按钮样式
						feelingall.setTextColor(Color.rgb(255, 255, 255));
						feelingall.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.feeling_all));

						// Unselected tabs share the text colour rgb(255, 82, 130); only the
						// selected tab switches to white text.
						feelinghot.setTextColor(Color.rgb(255, 82, 130));
						feelinghot.setBackgroundColor(Color.rgb(255, 255, 255));

						feelingchat.setTextColor(Color.rgb(255, 82, 130));
						feelingchat.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.feeling_three));

					}
				});

		// 切换至热门fragmen
		view.findViewById(R.id.feelinghot).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.feeling_dapter, new FeelingHot_framen(
                        		context));
                        fragmentTransaction.commit();

						feelinghot.setTextColor(Color.rgb(255, 255, 255));
						feelinghot.setBackgroundColor(Color.rgb(255, 82, 130));

						feelingall.setTextColor(Color.rgb(255, 82, 130));
						feelingall.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.feeling_all_one));

						feelingchat.setTextColor(Color.rgb(255, 82, 130));
						feelingchat.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.feeling_three));

					}
				});

		// 切换至聊天fragmen
		view.findViewById(R.id.feelingchat).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.feeling_dapter, new FeelingChat_fragmen(
                        		context));
                        fragmentTransaction.commit();

						feelingchat.setTextColor(Color.rgb(255, 255, 255));
						feelingchat.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.feeling_chat));

						feelinghot.setTextColor(Color.rgb(255, 82, 130));
						feelinghot.setBackgroundColor(Color.rgb(255, 255, 255));

						feelingall.setTextColor(Color.rgb(255, 82, 130));
						feelingall.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.feeling_all_one));

					}
				});

	}
}
