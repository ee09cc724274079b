/*
 * Shows a check box whose button image is one of two drawables tinted with the app theme colour.
 * The images come from XML attributes, defaulting to an outlined star when unchecked and a filled
 * star when checked. Both are prepared once in the constructor, and the setChecked override swaps
 * them on every state change.
 */
package a2z.Mobile.BaseMultiEvent.widgets;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class TintedCheckBox extends CheckBox {

    private Drawable mCheckedIcon;
    private Drawable mUncheckedIcon;

    public TintedCheckBox(Context context, AttributeSet attributes) {
        super(context, attributes);

        TypedArray array = context.getTheme().obtainStyledAttributes(attributes, R.styleable.TintedCheckBox, 0, 0);
        mUncheckedIcon = context.getResources().getDrawable(array.getResourceId(R.styleable.TintedCheckBox_uncheckedDrawable, R.drawable.ic_action_star_outline));
        // mutate gives this drawable its own state, so tinting it does not recolour other uses of
        // the same resource.
        mUncheckedIcon = mUncheckedIcon.mutate();
        // Wrapping lets DrawableCompat apply the tint across API levels. The unwrapped drawable is
        // what gets stored.
        mUncheckedIcon = DrawableCompat.wrap(mUncheckedIcon);
        DrawableCompat.setTint(mUncheckedIcon, AppSettings.get().getThemeColor(context));
        mUncheckedIcon = DrawableCompat.unwrap(mUncheckedIcon);

        mCheckedIcon = context.getResources().getDrawable(array.getResourceId(R.styleable.TintedCheckBox_checkedDrawable, R.drawable.ic_action_star));
        mCheckedIcon = mCheckedIcon.mutate();
        mCheckedIcon = DrawableCompat.wrap(mCheckedIcon);
        DrawableCompat.setTint(mCheckedIcon, AppSettings.get().getThemeColor(context));
        mCheckedIcon = DrawableCompat.unwrap(mCheckedIcon);

        // The super constructor can call setChecked before these fields are set, passing a null
        // drawable. So the drawable is chosen again here once both icons exist.
        if(this.isChecked()){
            this.setButtonDrawable(mCheckedIcon);
        }
        else{
            this.setButtonDrawable(mUncheckedIcon);
        }
    }

    /**
     * The button drawable is set after super.setChecked, so the image always matches the state
     * just stored.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(checked){
            this.setButtonDrawable(mCheckedIcon);
        }
        else{
            this.setButtonDrawable(mUncheckedIcon);
        }
    }
}
