package com.branoro.air.ui.version4.fragment.home;

import com.branoro.air.ui.version4.fragment.JBaseFragment;

/**
 * The Discover tab of HomeActivity, there only when R.bool.isDiscoverPageEnable is set. Nothing
 * the tab would show is part of the code, so it is the plain page of JBaseFragment, and the flag
 * stays off.
 */
public class DiscoverFragment extends JBaseFragment {
}
