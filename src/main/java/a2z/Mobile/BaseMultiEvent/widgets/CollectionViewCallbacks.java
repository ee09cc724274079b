/*
 * Declares the callbacks a collection view uses to build and fill its rows. The `new…` methods
 * create header and item views, and the `bind…` methods fill them with a group id, a header label,
 * or positions plus a data object.
 */
package a2z.Mobile.BaseMultiEvent.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface CollectionViewCallbacks {

    View newCollectionHeaderView(Context context, ViewGroup parent);


    void bindCollectionHeaderView(Context context, View view, int groupId,
                                  String headerLabel);


    View newCollectionItemView(Context context, int cardId, ViewGroup parent);


    void bindCollectionItemView(Context context, View view,
                                int groupId, int indexInGroup, int dataIndex, Object dataObject);


}
