/*
 * Builds the tab bar once in onCreate and keeps each tab's fragment as the tab's tag. The
 * TabListener callbacks then add, detach and reattach those same fragment objects inside the
 * transactions the action bar hands them. Each fragment instance therefore lasts as long as the
 * activity, while its view is destroyed whenever its tab is left.
 */
package com.fenvalin.kyanuserinterface;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Launcher activity: an action bar in tab mode whose two tabs hold NetworkInformationUI and
 * TroubleShootNWUI. Selecting a tab puts its fragment in the content area; leaving it detaches it.
 */
public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs get new fragments below, so the saved ones are not restored beside them.
		super.onCreate(null);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab to an empty bar selects it, which calls onTabSelected and shows
		// NetworkInformationUI.
		actionBar.addTab(actionBar.newTab().setText(R.string.tabNetworkInfo)
				.setTag(new NetworkInformationUI()).setTabListener(this));
		actionBar.addTab(actionBar.newTab().setText(R.string.tabTroubleshoot)
				.setTag(new TroubleShootNWUI()).setTabListener(this));
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// The tag is the fragment created in onCreate, so a tab always shows the same instance.
		Fragment fragment = (Fragment) tab.getTag();
		// A fragment is detached only after it has been added, so the first selection adds it to
		// the content area and later selections reattach it.
		if (fragment.isDetached())
			ft.attach(fragment);
		else
			ft.add(android.R.id.content, fragment);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		// Detaching destroys the fragment's view, which stops its task and receiver; attaching starts them again.
		ft.detach((Fragment) tab.getTag());
	}

	/**
	 * Reselecting the tab that is already shown changes nothing.
	 */
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
