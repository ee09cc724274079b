/*
 * Shows a check box as a font icon drawn as the view background. The standard check mark is
 * replaced by a transparent drawable, so only the icon is visible. The XML attributes name the
 * checked and unchecked icons and their size in dp, defaulting to 12, and both icons take the app
 * theme colour. The view listens to its own state changes and swaps the background between the two
 * prebuilt icons.
 */
package a2z.Mobile.BaseMultiEvent.widgets;

import a2z.Mobile.BaseMultiEvent.Classes.AppSettings;
import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

public class IconCheckBox extends CheckBox implements CompoundButton.OnCheckedChangeListener {

    private IconDrawable mCheckedIcon;
    private IconDrawable mUnCheckedIcon;

    public IconCheckBox(Context context) {
        super(context);
    }
    
    public IconCheckBox(Context context, AttributeSet attributes) {

        super(context, attributes);
        this.setOnCheckedChangeListener(this);
        // Hides the platform check mark so it does not draw over the icon background.
        this.setButtonDrawable(R.drawable.ic_transparent);

        // The typed array must be returned to the system; the finally block recycles it even if
        // building an icon throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(attributes, R.styleable.IconCheckBox, 0, 0);

        try {
            // Attribute values are turned into enum constant names by replacing hyphens with
            // underscores, so "fa-check" becomes "fa_check". A missing attribute makes getString
            // return null and the replace call throws. A name with no matching constant makes
            // valueOf throw IllegalArgumentException.
            mCheckedIcon = new IconDrawable(this.getContext(),
                    FontAwesomeIcons.valueOf(array.getString(R.styleable.IconCheckBox_iconChecked).replace("-", "_"))).
                    color(AppSettings.get().getThemeColor(this.getContext())).sizeDp(array.getInt(R.styleable.IconCheckBox_iconSize, 12));

            mUnCheckedIcon = new IconDrawable(this.getContext(),
                    FontAwesomeIcons.valueOf(array.getString(R.styleable.IconCheckBox_iconNotChecked).replace("-", "_"))).
                    color(AppSettings.get().getThemeColor(this.getContext())).sizeDp(array.getInt(R.styleable.IconCheckBox_iconSize, 12));

            // setBackground exists from API 16; older versions need the deprecated
            // setBackgroundDrawable, which takes the same drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Applies the checked state the super constructor already read from XML, since no
                // change callback fires for that initial value.
                if (this.isChecked()) {
                    setBackground(mCheckedIcon);
                }
                else {
                    setBackground(mUnCheckedIcon);
                }
            } else {
                if (this.isChecked()) {
                    setBackgroundDrawable(mCheckedIcon);
                }
                else {
                    setBackgroundDrawable(mUnCheckedIcon);
                }
            }
        }
        finally {
            array.recycle();
        }
    }

    /**
     * Runs through the listener registered in the two-argument constructor on each toggle, and
     * mirrors the constructor's initial background choice.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (isChecked) {
                buttonView.setBackground(mCheckedIcon);
            }
            else {
                buttonView.setBackground(mUnCheckedIcon);
            }
        } else {
            if (isChecked) {
                buttonView.setBackgroundDrawable(mCheckedIcon);
            }
            else {
                buttonView.setBackgroundDrawable(mUnCheckedIcon);
            }
        }
    }
}
