/*
 * Outermost Gson wrapper holding the response's a2zRootNode object, typed by payload T.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class A2zJSON<T> {
    @SerializedName("a2zRootNode")
    @Expose
    public A2zRootNode<T> a2zRootNode;
}
