/*
 * Binds the two planner-toggle views of ShowSpecialsDetailsFragment from a root view to the
 * fragment's package-visible fields, and clears them again on unbind. It is the
 * ButterKnife.ViewBinder behind the fragment's @Bind annotations.
 */
package a2z.Mobile.BaseMultiEvent.showspecials;

import a2z.Mobile.BaseMultiEvent.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ShowSpecialsDetailsFragment$$ViewBinder<T extends a2z.Mobile.BaseMultiEvent.showspecials.ShowSpecialsDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView makes a missing view id fail during bind, with the quoted field name in the
   * message, instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.show_specials_add_exhibitor_text, "field 'favoriteExhibitorText'");
    target.favoriteExhibitorText = finder.castView(view, R.id.show_specials_add_exhibitor_text, "field 'favoriteExhibitorText'");
    view = finder.findRequiredView(source, R.id.show_specials_add_exhibitor, "field 'favoriteExhibitor'");
    target.favoriteExhibitor = finder.castView(view, R.id.show_specials_add_exhibitor, "field 'favoriteExhibitor'");
  }

  /**
   * Nulling the fields drops the fragment's references to views that are no longer in use.
   */
  @Override public void unbind(T target) {
    target.favoriteExhibitorText = null;
    target.favoriteExhibitor = null;
  }
}
