/*
 * Holds int identifiers in the 0x7f0d high range. Each initializer is the decimal form of the hex
 * in its doc comment, e.g. 0x7f0d0099 is 2131558400 + 153 = 2131558553.
 */
package app.resources;

/**
 * The list opens with 0x7f0d0099 through 0x7f0d00a5, then restarts at 0x7f0d002f (2131558447), so
 * declaration order is not numeric order. Each initializer is an independent literal, so moving
 * lines changes no value.
 */
public final class IntegerIds {

    /**
     * Because the fields are static and not final, reading one initializes this class rather than
     * being inlined into the caller, and none can be a switch case label. The private constructor
     * keeps callers from creating an instance.
     */
    private IntegerIds() { }
    
    /** 0x7f0d0099 */
    public static int integer_7f0d0099 = 2131558553;

    /** 0x7f0d009b */
    public static int integer_7f0d009b = 2131558555;

    /** 0x7f0d009c */
    public static int integer_7f0d009c = 2131558556;

    /** 0x7f0d00a4 */
    public static int integer_7f0d00a4 = 2131558564;

    /** 0x7f0d00a5 */
    public static int integer_7f0d00a5 = 2131558565;

    /** 0x7f0d002f */
    public static int integer_7f0d002f = 2131558447;

    /** 0x7f0d0031 */
    public static int integer_7f0d0031 = 2131558449;

    /** 0x7f0d0033 */
    public static int integer_7f0d0033 = 2131558451;

    /** 0x7f0d0034 */
    public static int integer_7f0d0034 = 2131558452;

    /** 0x7f0d0036 */
    public static int integer_7f0d0036 = 2131558454;

    /** 0x7f0d0037 */
    public static int integer_7f0d0037 = 2131558455;

    /** 0x7f0d0038 */
    public static int integer_7f0d0038 = 2131558456;

    /** 0x7f0d0039 */
    public static int integer_7f0d0039 = 2131558457;

    /** 0x7f0d003a */
    public static int integer_7f0d003a = 2131558458;

    /** 0x7f0d003b */
    public static int integer_7f0d003b = 2131558459;

    /** 0x7f0d003c */
    public static int integer_7f0d003c = 2131558460;

    /** 0x7f0d003d */
    public static int integer_7f0d003d = 2131558461;

    /** 0x7f0d007b */
    public static int integer_7f0d007b = 2131558523;

    /** 0x7f0d007c */
    public static int integer_7f0d007c = 2131558524;

    /** 0x7f0d007d */
    public static int integer_7f0d007d = 2131558525;

    /** 0x7f0d007f */
    public static int integer_7f0d007f = 2131558527;

    /** 0x7f0d0080 */
    public static int integer_7f0d0080 = 2131558528;

    /** 0x7f0d0081 */
    public static int integer_7f0d0081 = 2131558529;

    /** 0x7f0d008c */
    public static int integer_7f0d008c = 2131558540;

    /** 0x7f0d008d */
    public static int integer_7f0d008d = 2131558541;

    /** 0x7f0d008e */
    public static int integer_7f0d008e = 2131558542;

    /** 0x7f0d0090 */
    public static int integer_7f0d0090 = 2131558544;

    /** 0x7f0d0092 */
    public static int integer_7f0d0092 = 2131558546;

    /** 0x7f0d0095 */
    public static int integer_7f0d0095 = 2131558549;

    /** 0x7f0d0096 */
    public static int integer_7f0d0096 = 2131558550;

    /** 0x7f0d0097 */
    public static int integer_7f0d0097 = 2131558551;
}
