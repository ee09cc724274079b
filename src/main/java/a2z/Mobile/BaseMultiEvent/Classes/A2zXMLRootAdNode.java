/*
 * Root of the ad XML: it wraps the required EventData element and, since strict is false, ignores
 * any other children.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "a2zXMLRootNode", strict = false)
public class A2zXMLRootAdNode {

    @Element(name = "EventData")
    private AdEventData eventData;

    public AdEventData getEventData() {
        return this.eventData;
    }

    public void setEventData(AdEventData eventData) {
        this.eventData = eventData;
    }
}
