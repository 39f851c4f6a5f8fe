/*
 * Holds int identifiers in the 0x7f08 high range. Each is written as the decimal form of the hex
 * in its doc comment.
 */
package app.resources;

/**
 * Entries run in ascending order with gaps that nothing here fills. They start at 0x7f0800b5
 * (2131230720 + 181 = 2131230901) and end at 0x7f08017e (2131231102).
 */
public final class DrawableIds {

    private DrawableIds() { }
    
    /** 0x7f0800b5 */
    public static int drawable_7f0800b5 = 2131230901;

    /** 0x7f080112 */
    public static int drawable_7f080112 = 2131230994;

    /** 0x7f08012f */
    public static int drawable_7f08012f = 2131231023;

    /** 0x7f08013a */
    public static int drawable_7f08013a = 2131231034;

    /** 0x7f080147 */
    public static int drawable_7f080147 = 2131231047;

    /** 0x7f080149 */
    public static int drawable_7f080149 = 2131231049;

    /** 0x7f08015a */
    public static int drawable_7f08015a = 2131231066;

    /** 0x7f08015b */
    public static int drawable_7f08015b = 2131231067;

    /** 0x7f08015c */
    public static int drawable_7f08015c = 2131231068;

    /** 0x7f080165 */
    public static int drawable_7f080165 = 2131231077;

    /** 0x7f080166 */
    public static int drawable_7f080166 = 2131231078;

    /** 0x7f080168 */
    public static int drawable_7f080168 = 2131231080;

    /** 0x7f08016e */
    public static int drawable_7f08016e = 2131231086;

    /** 0x7f08017e */
    public static int drawable_7f08017e = 2131231102;
}
