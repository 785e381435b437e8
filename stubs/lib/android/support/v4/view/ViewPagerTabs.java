/*
 * Part of the SmartTabLayout stand-in: the served support-v4 r7 ViewPager keeps one public
 * OnPageChangeListener, which the app sets. A tab strip listens on the pager's second, internal
 * slot (package-private, the one r7's own PagerTitleStrip uses), so the app's listener stays.
 */
package android.support.v4.view;

public class ViewPagerTabs {

	public static void listen(ViewPager viewPager, ViewPager.OnPageChangeListener listener) {
		viewPager.setInternalPageChangeListener(listener);
	}
}
