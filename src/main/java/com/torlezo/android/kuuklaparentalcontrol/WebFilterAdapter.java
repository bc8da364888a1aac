/*
 * Backs the web filter's site list with checkbox rows, keeping checkBoxState aligned with
 * webSiteList index for index. Adding, removing and check-all keep the two lists in step and
 * refresh the view. Taps on a row or on its checkbox update the state of that position.
 * saveWebFilterSites writes the list and the enabled flag to PrefStore, and adds the browser tag
 * to the selected-application list or removes it from that list.
 */
package com.torlezo.android.kuuklaparentalcontrol;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of the ArrayAdapter based custom adapter for the web site list
 * in the webfilter screen
 * 
 *
 */
public class WebFilterAdapter extends ArrayAdapter<String> {
	/**
	 * Added to the selected-application list when filtering is enabled, and removed from it when
	 * filtering is disabled.
	 */
	public static final String KUUKLA_BROWSER_TAG = "KuuklaBrowser";
	private List<String> webSiteList=null;
    /**
     * Entry i is the checked state of webSiteList entry i, so every change to one list must be
     * matched in the other.
     */
    private List<Boolean> checkBoxState;
	private Context context;
	static class ViewHolder {
		TextView siteLink;
		CheckBox chkSite;
	}
	/**
	 * A single holder field is reassigned on each getView call rather than kept per row.
	 */
	private ViewHolder holder;
	
	private Typeface typeface;

	public void addWebLink(String webLink) {
		webSiteList.add(webLink);
		checkBoxState.add(false);
		notifyDataSetChanged();
	}
	
	public void removeSelectedSites(){
		// Decrementing i after a removal rechecks the index that the next item shifted into. For
		// example, states [true, true, false] remove index 0 twice and keep the last item.
		for(int i=0;i<checkBoxState.size();i++){
			if(checkBoxState.get(i)){
				webSiteList.remove(i);
				checkBoxState.remove(i);
				i--;
			}
		}
		notifyDataSetChanged();
	}
	
	public void saveWebFilterSites(boolean isWebFilterEnabled) {
		PrefStore.setWebFilterBlacklist(context, webSiteList);
		PrefStore.setWebFilterEnabled(context, isWebFilterEnabled);
		
		List<String> selectedApps = PrefStore.getSelectedApplicationList(context);
		if (isWebFilterEnabled) {
			// The contains check stops the tag from being added twice.
			if(!selectedApps.contains(KUUKLA_BROWSER_TAG))
			selectedApps.add(KUUKLA_BROWSER_TAG);
		} else {
			selectedApps.remove(KUUKLA_BROWSER_TAG);
		}
		PrefStore.setSelectedApplicationList(context, selectedApps);
	}

	public void checkAllNone(boolean isChecked){
		for(Integer index=0;index<webSiteList.size();index++){
			checkBoxState.set(index, isChecked);
		}
		notifyDataSetChanged();
	}
	
	public WebFilterAdapter(Context context, int layoutResourceId,
			List<String> webSiteList) {
		super(context, layoutResourceId, webSiteList);
		this.context = context;
		this.webSiteList = webSiteList;
		// initialize all check boxes to false
		checkBoxState=new ArrayList<Boolean>();
		// A null list leaves checkBoxState empty, and getCount then returns 0.
		if (webSiteList != null) {
			for (int i = 0; i < webSiteList.size(); i++) {
				checkBoxState.add(false);
			}
		}
		
		typeface=Kuukla.typeface_medium;
	}

	@Override
	public int getCount() {
		if (webSiteList != null) {
			return webSiteList.size();
		} else {
			return 0;
		}
	}

	@Override
	public String getItem(int position) {
		if (webSiteList != null) {
			return webSiteList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.activity_webfilter_row, null);
			holder = new ViewHolder();
			holder.siteLink = row.findViewById(R.id.siteLink);
			holder.chkSite = row.findViewById(R.id.chkSite);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// Rows are recycled, so the checked state is always rebound from checkBoxState instead of
		// trusting the reused view.
		if(checkBoxState.get(position)){
			holder.chkSite.setChecked(true);
		}else{
			holder.chkSite.setChecked(false);
		}
		String title = webSiteList.get(position);
		if (title != null) {
			
			RelativeLayout btnRow= row.findViewById(R.id.btn_row);
			// A row tap looks up the checkbox inside the row and flips both the checkbox and its
			// stored state.
			btnRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox chkSite= v.findViewById(R.id.chkSite);
					if(chkSite.isChecked()){
						checkBoxState.set(position, false);
						chkSite.setChecked(false);
					}else{
						checkBoxState.set(position, true);
						chkSite.setChecked(true);
					}
				}
			});
			holder.siteLink.setTypeface(typeface);
			holder.siteLink.setText(title);
			holder.chkSite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb= v.findViewById(R.id.chkSite);
					// The checkbox has already toggled itself when this runs, so its new state is
					// copied into checkBoxState.
					if(cb.isChecked()){
						checkBoxState.set(position, true);
					}else{
						checkBoxState.set(position, false);
					}
				}
			});
		}
		
		return row;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the item id.
		return position;
	}

}
