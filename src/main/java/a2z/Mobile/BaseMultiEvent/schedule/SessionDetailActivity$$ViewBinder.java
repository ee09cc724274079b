/*
 * Connects SessionDetailActivity's view fields and click handlers to the inflated layout. bind
 * looks up each view by resource id in source through the finder, casts it to the matching field's
 * type and stores it on target. For clickable rows and buttons it also attaches a debouncing
 * listener that forwards the click to the activity's handler. unbind clears every field that bind
 * set. bind must run after the layout is set as content, because every lookup is required and
 * fails if the view is absent.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.R;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type parameter lets one binder fill any subclass of SessionDetailActivity, since it only
 * touches fields and methods declared on that class.
 */
public class SessionDetailActivity$$ViewBinder<T extends a2z.Mobile.BaseMultiEvent.schedule.SessionDetailActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each view takes two steps. findRequiredView fails with an error quoting the description
	 * string if the id is not in source, and castView checks the view against the field's declared
	 * type, reusing the description in its own error. The description strings matter only for
	 * those messages.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.expanded_titlebar, "field 'expandedTitlebar'");
		target.expandedTitlebar = finder.castView(view, R.id.expanded_titlebar, "field 'expandedTitlebar'");
		view = finder.findRequiredView(source, R.id.session_actions_toolbar, "field 'sessionActionsToolbar'");
		target.sessionActionsToolbar = finder.castView(view, R.id.session_actions_toolbar, "field 'sessionActionsToolbar'");
		view = finder.findRequiredView(source, R.id.session_title, "field 'sessionTitle'");
		target.sessionTitle = finder.castView(view, R.id.session_title, "field 'sessionTitle'");
		view = finder.findRequiredView(source, R.id.session_subtitle, "field 'sessionSubTitle'");
		target.sessionSubTitle = finder.castView(view, R.id.session_subtitle, "field 'sessionSubTitle'");
		view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
		target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
		view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
		target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
		// The map_it_sv and map_it_tb views both call showMap, so the map action works from either
		// row. The notes and calendar pairs below follow the same pattern with showNotes and
		// showCalendar.
		view = finder.findRequiredView(source, R.id.map_it_sv, "field 'mapItScrollView' and method 'showMap'");
		target.mapItScrollView = finder.castView(view, R.id.map_it_sv, "field 'mapItScrollView'");
		// DebouncingOnClickListener ignores further clicks on any debounced view until the main
		// thread runs its posted re-enable, so a fast double tap runs the handler only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.showMap();
			}
		});
		view = finder.findRequiredView(source, R.id.map_it_tb, "field 'mapItToolbar' and method 'showMap'");
		target.mapItToolbar = finder.castView(view, R.id.map_it_tb, "field 'mapItToolbar'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.showMap();
			}
		});
		view = finder.findRequiredView(source, R.id.notes_sv, "field 'notesScrollView' and method 'showNotes'");
		target.notesScrollView = finder.castView(view, R.id.notes_sv, "field 'notesScrollView'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.showNotes();
			}
		});
		view = finder.findRequiredView(source, R.id.notes_tb, "field 'notesToolbar' and method 'showNotes'");
		target.notesToolbar = finder.castView(view, R.id.notes_tb, "field 'notesToolbar'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.showNotes();
			}
		});
		view = finder.findRequiredView(source, R.id.calendar_sv, "field 'calendarScrollView' and method 'showCalendar'");
		target.calendarScrollView = finder.castView(view, R.id.calendar_sv, "field 'calendarScrollView'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.showCalendar();
			}
		});
		view = finder.findRequiredView(source, R.id.calendar_tb, "field 'calendarToolbar' and method 'showCalendar'");
		target.calendarToolbar = finder.castView(view, R.id.calendar_tb, "field 'calendarToolbar'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.showCalendar();
			}
		});
		view = finder.findRequiredView(source, R.id.fab_session_fav, "field 'fabSession' and method 'onFabSessionClick'");
		target.fabSession = finder.castView(view, R.id.fab_session_fav, "field 'fabSession'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				// onFabSessionClick takes the tapped view as a FloatingActionButton. castParam
				// performs that cast and names doClick and onFabSessionClick in its error if the
				// view has another type.
				target.onFabSessionClick(finder.<android.support.design.widget.FloatingActionButton>castParam(view, "doClick", 0, "onFabSessionClick", 0));
			}
		});
		view = finder.findRequiredView(source, R.id.session_qna, "field 'sessionQnA' and method 'sessionQnAClick'");
		target.sessionQnA = finder.castView(view, R.id.session_qna, "field 'sessionQnA'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.sessionQnAClick();
			}
		});
		view = finder.findRequiredView(source, R.id.rate_this_session, "field 'rateThisSession' and method 'rateButtonClick'");
		target.rateThisSession = finder.castView(view, R.id.rate_this_session, "field 'rateThisSession'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.rateButtonClick();
			}
		});
		// The three icons and the body get no listeners. The activity only tints the icons and
		// loads HTML into the body.
		view = finder.findRequiredView(source, R.id.mapit_icon, "field 'mapItIcon'");
		target.mapItIcon = finder.castView(view, R.id.mapit_icon, "field 'mapItIcon'");
		view = finder.findRequiredView(source, R.id.calendar_icon, "field 'calendarIcon'");
		target.calendarIcon = finder.castView(view, R.id.calendar_icon, "field 'calendarIcon'");
		view = finder.findRequiredView(source, R.id.notes_icon, "field 'notesIcon'");
		target.notesIcon = finder.castView(view, R.id.notes_icon, "field 'notesIcon'");
		view = finder.findRequiredView(source, R.id.session_detail_body, "field 'detailBody'");
		target.detailBody = finder.castView(view, R.id.session_detail_body, "field 'detailBody'");
	}

	/**
	 * Sets each field bound above back to null, so the activity stops holding view references. The
	 * view fields must not be dereferenced again until bind runs.
	 */
	@Override
	public void unbind(T target) {
		target.expandedTitlebar = null;
		target.sessionActionsToolbar = null;
		target.sessionTitle = null;
		target.sessionSubTitle = null;
		target.toolbar = null;
		target.appBarLayout = null;
		target.mapItScrollView = null;
		target.mapItToolbar = null;
		target.notesScrollView = null;
		target.notesToolbar = null;
		target.calendarScrollView = null;
		target.calendarToolbar = null;
		target.fabSession = null;
		target.sessionQnA = null;
		target.rateThisSession = null;
		target.mapItIcon = null;
		target.calendarIcon = null;
		target.notesIcon = null;
		target.detailBody = null;
	}
}
