/*
 * Connects SpeakerProfileActivity's toolbar, app bar and detail body fields to their views. bind
 * looks up each view by id in source and casts it to the field's type, failing when a view is
 * absent; unbind sets all three fields back to null.
 */
package a2z.Mobile.BaseMultiEvent.speakers;

import a2z.Mobile.BaseMultiEvent.R;

import android.view.View;

import butterknife.ButterKnife;

public class SpeakerProfileActivity$$ViewBinder<T extends SpeakerProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.appbar, "field 'appBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.appbar, "field 'appBarLayout'");
        view = finder.findRequiredView(source, R.id.speaker_detail_body, "field 'detailBody'");
        target.detailBody = finder.castView(view, R.id.speaker_detail_body, "field 'detailBody'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.appBarLayout = null;
        target.detailBody = null;
    }
}
