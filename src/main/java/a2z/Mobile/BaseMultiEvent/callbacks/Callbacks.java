package a2z.Mobile.BaseMultiEvent.callbacks;

/**
 * A callback, where the class can request, additional data from the parent class.
 */
public interface Callbacks {

}
