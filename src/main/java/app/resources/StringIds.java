/*
 * Holds int identifiers in the 0x7f14 high range. Each initializer is the decimal form of the hex
 * in its doc comment. For example, 0x7f1401c2 is 0x7f140000 (2132017152) plus 0x1c2 (450), giving
 * 2132017602.
 */
package app.resources;

/**
 * The list opens with 0x7f1401c2 through 0x7f14026d, then restarts at 0x7f140054 (2132017236) and
 * climbs to 0x7f1401ba, so declaration order is not numeric order. Reordering changes nothing,
 * since each initializer is a standalone literal.
 */
public final class StringIds {

    /**
     * The fields are static but not final, so they are read from this class at run time rather
     * than inlined, and they cannot be switch case labels. The private constructor leaves the
     * class usable only through those static fields.
     */
    private StringIds() { }
    
    /** 0x7f1401c2 */
    public static int string_7f1401c2 = 2132017602;

    /** 0x7f1401c9 */
    public static int string_7f1401c9 = 2132017609;

    /** 0x7f1401ca */
    public static int string_7f1401ca = 2132017610;

    /** 0x7f1401cb */
    public static int string_7f1401cb = 2132017611;

    /** 0x7f1401cc */
    public static int string_7f1401cc = 2132017612;

    /** 0x7f1401cd */
    public static int string_7f1401cd = 2132017613;

    /** 0x7f1401f4 */
    public static int string_7f1401f4 = 2132017652;

    /** 0x7f14026d */
    public static int string_7f14026d = 2132017773;

    /** 0x7f140054 */
    public static int string_7f140054 = 2132017236;

    /** 0x7f140055 */
    public static int string_7f140055 = 2132017237;

    /** 0x7f140056 */
    public static int string_7f140056 = 2132017238;

    /** 0x7f140057 */
    public static int string_7f140057 = 2132017239;

    /** 0x7f140069 */
    public static int string_7f140069 = 2132017257;

    /** 0x7f14006a */
    public static int string_7f14006a = 2132017258;

    /** 0x7f14006b */
    public static int string_7f14006b = 2132017259;

    /** 0x7f14006c */
    public static int string_7f14006c = 2132017260;

    /** 0x7f1400fe */
    public static int string_7f1400fe = 2132017406;

    /** 0x7f140137 */
    public static int string_7f140137 = 2132017463;

    /** 0x7f140152 */
    public static int string_7f140152 = 2132017490;

    /** 0x7f140168 */
    public static int string_7f140168 = 2132017512;

    /** 0x7f140186 */
    public static int string_7f140186 = 2132017542;

    /** 0x7f140187 */
    public static int string_7f140187 = 2132017543;

    /** 0x7f140188 */
    public static int string_7f140188 = 2132017544;

    /** 0x7f14019a */
    public static int string_7f14019a = 2132017562;

    /** 0x7f1401a3 */
    public static int string_7f1401a3 = 2132017571;

    /** 0x7f1401a4 */
    public static int string_7f1401a4 = 2132017572;

    /** 0x7f1401a5 */
    public static int string_7f1401a5 = 2132017573;

    /** 0x7f1401a6 */
    public static int string_7f1401a6 = 2132017574;

    /** 0x7f1401a7 */
    public static int string_7f1401a7 = 2132017575;

    /** 0x7f1401a8 */
    public static int string_7f1401a8 = 2132017576;

    /** 0x7f1401b3 */
    public static int string_7f1401b3 = 2132017587;

    /** 0x7f1401b4 */
    public static int string_7f1401b4 = 2132017588;

    /** 0x7f1401b9 */
    public static int string_7f1401b9 = 2132017593;

    /** 0x7f1401ba */
    public static int string_7f1401ba = 2132017594;
}
