package a2z.Mobile.BaseMultiEvent.speakers;

import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.widgets.DetailWebView;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Looks up each bound view by its id and assigns it to the activity's fields; findRequiredView
 * fails if an id is missing from the layout.
 */
public class SpeakerProfileActivity$$ViewBinder<T extends SpeakerProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = (View) finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
        target.appBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'appBarLayout'");
        view = (View) finder.findRequiredView(source, R.id.speaker_detail_body, "field 'detailBody'");
        target.detailBody = (DetailWebView) finder.castView(view, R.id.speaker_detail_body, "field 'detailBody'");
    }

    /**
     * Clears the references so the activity no longer holds on to the views.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.appBarLayout = null;
        target.detailBody = null;
    }
}
