/*
 * Declares no members, so it holds no constants as shown.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

public class AnalyticsConstants {
}
