/*
 * Connects the exhibitor profile layout to the fields and click handlers of an
 * ExhibitorProfileActivity, and clears those fields again on unbind. bind looks up each id in the
 * source through the ButterKnife Finder, casts the view to the field's type and stores it on the
 * target. For ids that carry actions, it attaches a DebouncingOnClickListener that forwards to the
 * matching activity method. unbind nulls the same 22 fields that bind fills, but it leaves the
 * click listeners on the views.
 */
package a2z.Mobile.BaseMultiEvent.exhibitors;

import a2z.Mobile.BaseMultiEvent.R;

import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

/**
 * The type bound lets the binder write the activity's package-visible view fields directly and
 * call its click methods without reflection.
 */
public class ExhibitorProfileActivity$$ViewBinder<T extends a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails here instead of
   * leaving a null field. The quoted text names the field or method so that the failure message
   * points to the right member.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view variable is reused for each lookup, so each listener below attaches to the view
    // found just before it.
    view = finder.findRequiredView(source, R.id.expanded_titlebar, "field 'expandedTitlebar'");
    target.expandedTitlebar = finder.castView(view, R.id.expanded_titlebar, "field 'expandedTitlebar'");
    // A single view here feeds both a field and a click method, so one lookup serves the cast
    // below and the listener that follows.
    view = finder.findRequiredView(source, R.id.fab_exhibitor_fav, "field 'fab' and method 'onExhibitorFabClick'");
    target.fab = finder.castView(view, R.id.fab_exhibitor_fav, "field 'fab'");
    // DebouncingOnClickListener filters out repeated clicks delivered in quick succession, so a
    // double tap does not toggle the favourite twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // castParam casts the clicked view to FloatingActionButton to match
          // onExhibitorFabClick's parameter. The name and index arguments only identify the
          // listener method and parameter in an error message.
          target.onExhibitorFabClick(
            finder.<FloatingActionButton>castParam(p0, "doClick", 0, "onExhibitorFabClick", 0)
          );
        }
      });
    // This view and mainContent are bound but not read anywhere in the activity's code.
    view = finder.findRequiredView(source, R.id.exhibitor_actions, "field 'exhibitorActions'");
    target.exhibitorActions = finder.castView(view, R.id.exhibitor_actions, "field 'exhibitorActions'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.nested_scroll, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nested_scroll, "field 'nestedScrollView'");
    view = finder.findRequiredView(source, R.id.exhibitor_actions_toolbar, "field 'exhibitorActionsToolbar'");
    target.exhibitorActionsToolbar = finder.castView(view, R.id.exhibitor_actions_toolbar, "field 'exhibitorActionsToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
    view = finder.findRequiredView(source, R.id.exhibitor_title, "field 'title'");
    target.title = finder.castView(view, R.id.exhibitor_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.exhibitor_subtitle, "field 'subtitle'");
    target.subtitle = finder.castView(view, R.id.exhibitor_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.exhibitor_logo, "field 'exhibitorLogo'");
    target.exhibitorLogo = finder.castView(view, R.id.exhibitor_logo, "field 'exhibitorLogo'");
    view = finder.findRequiredView(source, R.id.mapit_icon, "field 'mapItIcon'");
    target.mapItIcon = finder.castView(view, R.id.mapit_icon, "field 'mapItIcon'");
    view = finder.findRequiredView(source, R.id.calendar_icon, "field 'calendarIcon'");
    target.calendarIcon = finder.castView(view, R.id.calendar_icon, "field 'calendarIcon'");
    view = finder.findRequiredView(source, R.id.visited_icon, "field 'visitedIcon'");
    target.visitedIcon = finder.castView(view, R.id.visited_icon, "field 'visitedIcon'");
    view = finder.findRequiredView(source, R.id.notes_icon, "field 'notesIcon'");
    target.notesIcon = finder.castView(view, R.id.notes_icon, "field 'notesIcon'");
    view = finder.findRequiredView(source, R.id.visited_icon_tb, "field 'visitedIconToolbar'");
    target.visitedIconToolbar = finder.castView(view, R.id.visited_icon_tb, "field 'visitedIconToolbar'");
    view = finder.findRequiredView(source, R.id.exhibitor_detail_body, "field 'detailBody'");
    target.detailBody = finder.castView(view, R.id.exhibitor_detail_body, "field 'detailBody'");
    view = finder.findRequiredView(source, R.id.exhibitor_logo_card, "field 'exhibitorLogoCard'");
    target.exhibitorLogoCard = finder.castView(view, R.id.exhibitor_logo_card, "field 'exhibitorLogoCard'");
    view = finder.findRequiredView(source, R.id.exhibitor_contact_card, "field 'exhibitorContactCard'");
    target.exhibitorContactCard = finder.castView(view, R.id.exhibitor_contact_card, "field 'exhibitorContactCard'");
    view = finder.findRequiredView(source, R.id.company_email, "field 'companyEmail'");
    target.companyEmail = finder.castView(view, R.id.company_email, "field 'companyEmail'");
    view = finder.findRequiredView(source, R.id.company_website, "field 'companyWebsite'");
    target.companyWebsite = finder.castView(view, R.id.company_website, "field 'companyWebsite'");
    view = finder.findRequiredView(source, R.id.company_phone, "field 'companyPhone'");
    target.companyPhone = finder.castView(view, R.id.company_phone, "field 'companyPhone'");
    // From here on, the ids are looked up only to receive listeners and are stored in no field.
    // Each action comes in a pair of ids that call the same activity method, so both copies of a
    // button behave alike.
    view = finder.findRequiredView(source, R.id.map_it_sv, "method 'onMapItClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onMapItClick();
        }
      });
    view = finder.findRequiredView(source, R.id.map_it_tb, "method 'onMapItClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onMapItClick();
        }
      });
    view = finder.findRequiredView(source, R.id.notes_tb, "method 'onNotesClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onNotesClick();
        }
      });
    view = finder.findRequiredView(source, R.id.notes_sv, "method 'onNotesClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onNotesClick();
        }
      });
    view = finder.findRequiredView(source, R.id.calendar_tb, "method 'onMeetingClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onMeetingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.calendar_sv, "method 'onMeetingClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onMeetingClick();
        }
      });
    // onVisitedClick takes the clicked view itself, because the activity anchors its Snackbar to
    // the view that was tapped.
    view = finder.findRequiredView(source, R.id.visited_sv, "method 'onVisitedClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onVisitedClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.visited_tb, "method 'onVisitedClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onVisitedClick(
            p0
          );
        }
      });
  }

  /**
   * Nulling the fields releases the activity's references to the views. Any code that touches them
   * after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.expandedTitlebar = null;
    target.fab = null;
    target.exhibitorActions = null;
    target.mainContent = null;
    target.nestedScrollView = null;
    target.exhibitorActionsToolbar = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.title = null;
    target.subtitle = null;
    target.exhibitorLogo = null;
    target.mapItIcon = null;
    target.calendarIcon = null;
    target.visitedIcon = null;
    target.notesIcon = null;
    target.visitedIconToolbar = null;
    target.detailBody = null;
    target.exhibitorLogoCard = null;
    target.exhibitorContactCard = null;
    target.companyEmail = null;
    target.companyWebsite = null;
    target.companyPhone = null;
  }
}
