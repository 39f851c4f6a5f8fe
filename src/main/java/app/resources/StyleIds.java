/*
 * Holds int identifiers in the 0x7f15 high range. Each initializer is the decimal form of the hex
 * in its doc comment. For example, 0x7f15049d is 0x7f150000 (2132082688) plus 0x49d (1181), giving
 * 2132083869. Its neighbour 0x7f150499 is four lower, at 2132083865, which shows the list is not
 * sorted.
 */
package app.resources;

/**
 * After 0x7f1504f3 the entries restart at 0x7f150128 (2132082688 + 296 = 2132082984) and climb to
 * 0x7f150497. Because every initializer is an independent literal, the order of lines has no
 * effect on any value. The largest value, 2132083955 for 0x7f1504f3, stays below Integer.MAX_VALUE
 * (2147483647) because the top byte 0x7f keeps the sign bit clear.
 */
public final class StyleIds {

    /**
     * The private constructor and final class leave static access as the only use. The fields are
     * not final, so they are not compile-time constants, cannot be switch case labels, and take
     * the value of any later assignment. The name suffix, doc comment and decimal must be kept in
     * agreement when an entry is changed.
     */
    private StyleIds() { }
    
    /** 0x7f15049d */
    public static int style_7f15049d = 2132083869;

    /** 0x7f150499 */
    public static int style_7f150499 = 2132083865;

    /** 0x7f15049e */
    public static int style_7f15049e = 2132083870;

    /** 0x7f1504a3 */
    public static int style_7f1504a3 = 2132083875;

    /** 0x7f1504a4 */
    public static int style_7f1504a4 = 2132083876;

    /** 0x7f1504a5 */
    public static int style_7f1504a5 = 2132083877;

    /** 0x7f1504a7 */
    public static int style_7f1504a7 = 2132083879;

    /** 0x7f1504aa */
    public static int style_7f1504aa = 2132083882;

    /** 0x7f1504ab */
    public static int style_7f1504ab = 2132083883;

    /** 0x7f1504ac */
    public static int style_7f1504ac = 2132083884;

    /** 0x7f1504c4 */
    public static int style_7f1504c4 = 2132083908;

    /** 0x7f1504c5 */
    public static int style_7f1504c5 = 2132083909;

    /** 0x7f1504cf */
    public static int style_7f1504cf = 2132083919;

    /** 0x7f1504d0 */
    public static int style_7f1504d0 = 2132083920;

    /** 0x7f1504d1 */
    public static int style_7f1504d1 = 2132083921;

    /** 0x7f1504e7 */
    public static int style_7f1504e7 = 2132083943;

    /** 0x7f1504ef */
    public static int style_7f1504ef = 2132083951;

    /** 0x7f1504f3 */
    public static int style_7f1504f3 = 2132083955;

    /** 0x7f150128 */
    public static int style_7f150128 = 2132082984;

    /** 0x7f1501d1 */
    public static int style_7f1501d1 = 2132083153;

    /** 0x7f1501ff */
    public static int style_7f1501ff = 2132083199;

    /** 0x7f150235 */
    public static int style_7f150235 = 2132083253;

    /** 0x7f15023f */
    public static int style_7f15023f = 2132083263;

    /** 0x7f150270 */
    public static int style_7f150270 = 2132083312;

    /** 0x7f15037f */
    public static int style_7f15037f = 2132083583;

    /** 0x7f1503c0 */
    public static int style_7f1503c0 = 2132083648;

    /** 0x7f1503c1 */
    public static int style_7f1503c1 = 2132083649;

    /** 0x7f1503c2 */
    public static int style_7f1503c2 = 2132083650;

    /** 0x7f1503c3 */
    public static int style_7f1503c3 = 2132083651;

    /** 0x7f1503c4 */
    public static int style_7f1503c4 = 2132083652;

    /** 0x7f1503c5 */
    public static int style_7f1503c5 = 2132083653;

    /** 0x7f1503c6 */
    public static int style_7f1503c6 = 2132083654;

    /** 0x7f1503c8 */
    public static int style_7f1503c8 = 2132083656;

    /** 0x7f1503c9 */
    public static int style_7f1503c9 = 2132083657;

    /** 0x7f1503ca */
    public static int style_7f1503ca = 2132083658;

    /** 0x7f1503db */
    public static int style_7f1503db = 2132083675;

    /** 0x7f15040b */
    public static int style_7f15040b = 2132083723;

    /** 0x7f150453 */
    public static int style_7f150453 = 2132083795;

    /** 0x7f150455 */
    public static int style_7f150455 = 2132083797;

    /** 0x7f150458 */
    public static int style_7f150458 = 2132083800;

    /** 0x7f150482 */
    public static int style_7f150482 = 2132083842;

    /** 0x7f150483 */
    public static int style_7f150483 = 2132083843;

    /** 0x7f15048b */
    public static int style_7f15048b = 2132083851;

    /** 0x7f150497 */
    public static int style_7f150497 = 2132083863;
}
