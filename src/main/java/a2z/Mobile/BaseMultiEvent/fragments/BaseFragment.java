package a2z.Mobile.BaseMultiEvent.fragments;

import android.support.v4.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of fragments that bind their views with ButterKnife in onCreateView: the bindings are
 * released with the view.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings so a fragment that outlives its view holds no destroyed
        // views.
        ButterKnife.unbind(this);
    }
}
