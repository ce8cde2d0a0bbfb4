/*
 * Shows a static case layout with no widgets wired and no state kept; it inflates the view without
 * attaching it to the container.
 */
package com.caldadex.project.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.caldadex.R;

/**
 * 存档fragment
 *
 */
public class CaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View caseView = inflater.inflate(R.layout.case_layout, null, false);

		return caseView;
	}

}
