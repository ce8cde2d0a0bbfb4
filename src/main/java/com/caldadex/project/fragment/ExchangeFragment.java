/*
 * Shows a fixed screen: onCreateView only inflates the affectiveinteraction layout, with no data
 * or listeners.
 */
package com.caldadex.project.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.caldadex.R;

public class ExchangeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View exchangeView = inflater.inflate(R.layout.affectiveinteraction, null, false);
		
		return exchangeView;
	}
}
