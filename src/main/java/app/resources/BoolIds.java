/*
 * Holds int identifiers in the 0x7f06 high range. Each initializer is the decimal form of the hex
 * in its doc comment.
 */
package app.resources;

public final class BoolIds {

    /**
     * The constructor is private and the class final, so fields are reached only through the class
     * name. For example, BoolIds.bool_7f060300 is 0x7f060000 (2131099648) plus 0x300 (768), giving
     * 2131100416.
     */
    private BoolIds() { }
    
    /** 0x7f060076 */
    public static int bool_7f060076 = 2131099766;

    /** 0x7f060092 */
    public static int bool_7f060092 = 2131099794;

    /** 0x7f060096 */
    public static int bool_7f060096 = 2131099798;

    /** 0x7f060097 */
    public static int bool_7f060097 = 2131099799;

    /** 0x7f060098 */
    public static int bool_7f060098 = 2131099800;

    /** 0x7f060099 */
    public static int bool_7f060099 = 2131099801;

    /** 0x7f060300 */
    public static int bool_7f060300 = 2131100416;

    /** 0x7f060301 */
    public static int bool_7f060301 = 2131100417;

    /** 0x7f060302 */
    public static int bool_7f060302 = 2131100418;

    /** 0x7f060303 */
    public static int bool_7f060303 = 2131100419;

    /** 0x7f060304 */
    public static int bool_7f060304 = 2131100420;

    /** 0x7f060309 */
    public static int bool_7f060309 = 2131100425;

    /** 0x7f060322 */
    public static int bool_7f060322 = 2131100450;

    /** 0x7f06033d */
    public static int bool_7f06033d = 2131100477;

    /** 0x7f06033e */
    public static int bool_7f06033e = 2131100478;

    /** 0x7f060341 */
    public static int bool_7f060341 = 2131100481;
}
