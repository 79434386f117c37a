/*
 * Base page fragment whose content is a single ListView with a transparent selector. A subclass
 * may build its own list in onCreateListView; otherwise the match_list_view layout is inflated and
 * its list is found by id. Either way, mList refers to the list for subclasses.
 */
package com.valdavio.littleant.elearning.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valdavio.littleant.elearning.R;

public abstract class ELearningPagerItemFragment extends ElearningBaseFragment {
	protected ListView mList;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
		ViewGroup rootView;
		ListView list = onCreateListView(inflater);
		// A subclass-built list becomes the root view itself, with no wrapping layout and no
		// layout params from container.
		if (list != null) {
			list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			rootView = list;
			mList = list;
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.match_list_view, container,
					false);
			mList = (ListView) rootView.findViewById(R.id.list);
			mList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		}

		return rootView;
	}

	protected ListView onCreateListView(LayoutInflater inflater) {
		return null;
	}

}
