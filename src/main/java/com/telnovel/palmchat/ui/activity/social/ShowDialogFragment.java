/*
 * Inflates a title and three filter rows, each row from its own layout, and passes a tapped row on
 * to the host activity as an item click. The host activity must implement
 * AdapterView.OnItemClickListener, because onItemClick casts getActivity() to it.
 */
package com.telnovel.palmchat.ui.activity.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.palmchat.ui.activity.main.building.BaseFragment;
import com.telnovel.palmchat.ui.activity.main.model.DialogItem;
import com.fennolix.gphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a filter menu titled with the social filter string, with one row per DialogItem. A tapped
 * row goes to the host's onItemClick with the row's position and its text id.
 */
public class ShowDialogFragment extends BaseFragment implements AdapterView.OnItemClickListener  {
	private ShowDialogFragment mShowDialogFragment;
	private LinearLayout dialogView;
	private TextView title_text;
	private List<DialogItem> items;
    public ShowDialogFragment() {
		
	}
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
    /**
     * The order sets the positions passed to the host: female only is 0, male only is 1 and all is
     * 2. Only the first row uses the normal layout.
     */
    private void baseListItem() {
		items.add(new DialogItem(R.string.view_female_only,R.layout.custom_dialog_normal));
		items.add(new DialogItem(R.string.view_male_only,R.layout.custom_dialog_special));
		items.add(new DialogItem(R.string.view_all,R.layout.custom_dialog_special));
	}
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Relays the click unchanged; if the activity does not implement the listener, the cast throws
	 * ClassCastException.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		((AdapterView.OnItemClickListener) getActivity()).onItemClick(arg0, arg1, arg2, arg3);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dialogView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.filter_layout,null);
		title_text = (TextView) dialogView.findViewById(R.id.title_text);
		title_text.setText(R.string.filter_social);
		// A new list is built on every onCreateView, so rows are never added twice to the same
		// list.
		items = new ArrayList<DialogItem>();
		baseListItem();
		for (DialogItem item : items) {
			LinearLayout itemView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(item.getViewId(),null);
			TextView textView = (TextView) itemView.findViewById(R.id.popup_text);
			textView.setText(item.getTextId());
			textView.setClickable(true);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rows are plain views, not an AdapterView, so the parent is passed as null
					// and the id carries the string resource; the male-only row sends position 1
					// and R.string.view_male_only.
					onItemClick(null, v, items.indexOf(item), item.getTextId());
				}
			});
			dialogView.addView(itemView);
		}
		return dialogView;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
