/*
 * Binds the fragment's two planner views. bind looks up the label and the checkbox in the given
 * source and assigns them to the target's fields, and unbind clears both fields.
 */
package a2z.Mobile.BaseMultiEvent.pressrelease;

import a2z.Mobile.BaseMultiEvent.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PressReleaseDetailFragment$$ViewBinder<T extends a2z.Mobile.BaseMultiEvent.pressrelease.PressReleaseDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing and names the field in its message; castView
    // then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.press_release_add_exhibitor_text, "field 'favoriteExhibitorText'");
    target.favoriteExhibitorText = finder.castView(view, R.id.press_release_add_exhibitor_text, "field 'favoriteExhibitorText'");
    view = finder.findRequiredView(source, R.id.press_release_add_exhibitor, "field 'favoriteExhibitor'");
    target.favoriteExhibitor = finder.castView(view, R.id.press_release_add_exhibitor, "field 'favoriteExhibitor'");
  }

  @Override public void unbind(T target) {
    target.favoriteExhibitorText = null;
    target.favoriteExhibitor = null;
  }
}
