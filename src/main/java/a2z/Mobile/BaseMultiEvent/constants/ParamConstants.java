package a2z.Mobile.BaseMultiEvent.constants;

/**
 * Class to hold all the key-value pairs which will be passed as extras.
 */
public class ParamConstants {

    private static final String PACKAGE_NAME = "a2z.Mobile.BaseMultiEvent";
    private static final String DOT = ".";
    /**
     * Prefixing the package name keeps these extra keys from clashing with keys used by other
     * components, e.g. "a2z.Mobile.BaseMultiEvent.requestCode".
     */
    private static final String PARAM_PREFIX = PACKAGE_NAME + DOT;

    public static final String PARAM_REQUEST_CODE = PARAM_PREFIX + "requestCode";

    /**
     * Extra key which holds the badge id of a lead.
     */
    public static final String PARAM_BADGE_ID = PARAM_PREFIX + "badgeId";
    public static final String PARAM_IS_PRIVATE_EVENT =  PARAM_PREFIX + "isPrivateEvent";
    /**
     * Has no package prefix, unlike the other keys, so the plain key "source" must be used on both
     * sides.
     */
    public static final String SOURCE = "source";

}
