/*
 * Binds each view in a session search row to its field on the ViewHolder, and releases those
 * fields again. bind looks up each id in the source with findRequiredView, which throws when the
 * id is absent and names the quoted field in its message. It then casts the view to the field's
 * declared type with castView. unbind sets the same six fields to null so the holder no longer
 * holds the row's views.
 */
package a2z.Mobile.BaseMultiEvent.ListAdapters;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.widgets.IconCheckBox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class SessionSearchAdapter$ViewHolder$$ViewBinder<T extends SessionSearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup and cast pair handles one field, so a missing id stops binding at that field and
   * leaves later fields unset.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.session_list_item_title, "field 'mSessionTitle'");
    target.mSessionTitle = finder.castView(view, R.id.session_list_item_title, "field 'mSessionTitle'");
    view = finder.findRequiredView(source, R.id.session_list_item_roomNumber, "field 'mSessionRoom'");
    target.mSessionRoom = finder.castView(view, R.id.session_list_item_roomNumber, "field 'mSessionRoom'");
    view = finder.findRequiredView(source, R.id.session_list_item_date, "field 'mSessionDate'");
    target.mSessionDate = finder.castView(view, R.id.session_list_item_date, "field 'mSessionDate'");
    view = finder.findRequiredView(source, R.id.session_list_item_time, "field 'mSessionTime'");
    target.mSessionTime = finder.castView(view, R.id.session_list_item_time, "field 'mSessionTime'");
    view = finder.findRequiredView(source, R.id.isRegisteredIcon, "field 'mIsRegisterIcon'");
    target.mIsRegisterIcon = finder.castView(view, R.id.isRegisteredIcon, "field 'mIsRegisterIcon'");
    view = finder.findRequiredView(source, R.id.chkItinerary, "field 'mIsFavoriteIcon'");
    target.mIsFavoriteIcon = finder.castView(view, R.id.chkItinerary, "field 'mIsFavoriteIcon'");
  }

  /**
   * Clears exactly the fields that bind sets; a field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.mSessionTitle = null;
    target.mSessionRoom = null;
    target.mSessionDate = null;
    target.mSessionTime = null;
    target.mIsRegisterIcon = null;
    target.mIsFavoriteIcon = null;
  }
}
