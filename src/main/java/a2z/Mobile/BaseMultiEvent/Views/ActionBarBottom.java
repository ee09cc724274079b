/*
 * A plain View subclass with no drawing or state of its own; each of its three constructors passes
 * its arguments to View's matching constructor.
 */
package a2z.Mobile.BaseMultiEvent.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ActionBarBottom extends View{

	public ActionBarBottom(Context context) {
		super(context);

	}
	public ActionBarBottom(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public ActionBarBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

}
