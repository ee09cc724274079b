/*
 * ButterKnife binder for SessionSearchActivity: bind looks up the toolbar and the recycler view by
 * id and assigns them to the activity's fields, and unbind clears both fields.
 */
package a2z.Mobile.BaseMultiEvent.schedule;

import a2z.Mobile.BaseMultiEvent.R;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

public class SessionSearchActivity$$ViewBinder<T extends a2z.Mobile.BaseMultiEvent.schedule.SessionSearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when either id is missing from the inflated layout, so the layout must
   * contain both views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_actionbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar_actionbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.session_search_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.session_search_recyclerview, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mRecyclerView = null;
  }
}
