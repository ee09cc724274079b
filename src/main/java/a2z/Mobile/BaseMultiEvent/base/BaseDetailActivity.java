package a2z.Mobile.BaseMultiEvent.base;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;

/**
 * Base of the detail screens with a collapsing app bar (exhibitor, session, speaker). They
 * colour their widgets in themeWidgets and show their actions toolbar once the app bar has
 * collapsed to within mActionsScrollTrigger pixels of its full scroll range.
 */
public abstract class BaseDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {
	private static final int ACTIONS_SCROLL_TRIGGER_DP = 56;

	protected int mActionsScrollTrigger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Converts dp to pixels, truncated. For example, 56 dp at density 2.0 gives 112 px, and at
		// density 1.5 gives 84 px.
		mActionsScrollTrigger = (int) (ACTIONS_SCROLL_TRIGGER_DP * getResources().getDisplayMetrics().density);
	}

	/**
	 * Colours the screen's widgets with mThemeColor; called once the views are bound.
	 */
	protected abstract void themeWidgets();
}
