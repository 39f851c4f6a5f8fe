/*
 * Holds int identifiers in the 0x7f0a high range. Each initializer is the decimal form of the hex
 * in its doc comment. For example, 0x7f0a01cd is 0x7f0a0000 (2131361792) plus 0x1cd (461), giving
 * 2131362253. The values are positive ints because the top byte 0x7f keeps the sign bit clear.
 */
package app.resources;

/**
 * The list climbs from 0x7f0a01cd to 0x7f0a021d. It then alternates a lower run starting at
 * 0x7f0a0089 (2131361792 + 137 = 2131361929) with a higher run starting at 0x7f0a021e. It ends
 * with 0x7f0a01c1 through 0x7f0a01cc after 0x7f0a02f2. Adjacent lines are therefore often far
 * apart in value. No value depends on this layout, since each initializer is a literal that reads
 * no other field. Reflection returns the fields in no particular order.
 */
public final class ViewIds {

    /**
     * The private constructor, with the final class, keeps other code from making an instance or a
     * subclass. The fields are public static and not final, so each read is taken from this class
     * at run time instead of being inlined, and none can be a switch case label. An assignment
     * from any code changes the value for every later reader. An entry's name suffix, doc comment
     * and decimal must agree. Java rejects a repeated field name, so a hex suffix can appear only
     * once here.
     */
    private ViewIds() { }
    
    /** 0x7f0a01cd */
    public static int view_7f0a01cd = 2131362253;

    /** 0x7f0a01d0 */
    public static int view_7f0a01d0 = 2131362256;

    /** 0x7f0a01d1 */
    public static int view_7f0a01d1 = 2131362257;

    /** 0x7f0a01d2 */
    public static int view_7f0a01d2 = 2131362258;

    /** 0x7f0a01d3 */
    public static int view_7f0a01d3 = 2131362259;

    /** 0x7f0a01d7 */
    public static int view_7f0a01d7 = 2131362263;

    /** 0x7f0a01d9 */
    public static int view_7f0a01d9 = 2131362265;

    /** 0x7f0a01dd */
    public static int view_7f0a01dd = 2131362269;

    /** 0x7f0a01f3 */
    public static int view_7f0a01f3 = 2131362291;

    /** 0x7f0a01f4 */
    public static int view_7f0a01f4 = 2131362292;

    /** 0x7f0a01f5 */
    public static int view_7f0a01f5 = 2131362293;

    /** 0x7f0a01f6 */
    public static int view_7f0a01f6 = 2131362294;

    /** 0x7f0a01f7 */
    public static int view_7f0a01f7 = 2131362295;

    /** 0x7f0a01f8 */
    public static int view_7f0a01f8 = 2131362296;

    /** 0x7f0a0212 */
    public static int view_7f0a0212 = 2131362322;

    /** 0x7f0a0213 */
    public static int view_7f0a0213 = 2131362323;

    /** 0x7f0a0214 */
    public static int view_7f0a0214 = 2131362324;

    /** 0x7f0a0215 */
    public static int view_7f0a0215 = 2131362325;

    /** 0x7f0a0216 */
    public static int view_7f0a0216 = 2131362326;

    /** 0x7f0a0217 */
    public static int view_7f0a0217 = 2131362327;

    /** 0x7f0a0218 */
    public static int view_7f0a0218 = 2131362328;

    /** 0x7f0a0219 */
    public static int view_7f0a0219 = 2131362329;

    /** 0x7f0a021a */
    public static int view_7f0a021a = 2131362330;

    /** 0x7f0a021b */
    public static int view_7f0a021b = 2131362331;

    /** 0x7f0a021c */
    public static int view_7f0a021c = 2131362332;

    /** 0x7f0a021d */
    public static int view_7f0a021d = 2131362333;

    /** 0x7f0a0089 */
    public static int view_7f0a0089 = 2131361929;

    /** 0x7f0a021e */
    public static int view_7f0a021e = 2131362334;

    /** 0x7f0a009a */
    public static int view_7f0a009a = 2131361946;

    /** 0x7f0a021f */
    public static int view_7f0a021f = 2131362335;

    /** 0x7f0a009c */
    public static int view_7f0a009c = 2131361948;

    /** 0x7f0a0256 */
    public static int view_7f0a0256 = 2131362390;

    /** 0x7f0a00a6 */
    public static int view_7f0a00a6 = 2131361958;

    /** 0x7f0a0274 */
    public static int view_7f0a0274 = 2131362420;

    /** 0x7f0a00ce */
    public static int view_7f0a00ce = 2131361998;

    /** 0x7f0a0281 */
    public static int view_7f0a0281 = 2131362433;

    /** 0x7f0a00cf */
    public static int view_7f0a00cf = 2131361999;

    /** 0x7f0a0282 */
    public static int view_7f0a0282 = 2131362434;

    /** 0x7f0a014e */
    public static int view_7f0a014e = 2131362126;

    /** 0x7f0a02bc */
    public static int view_7f0a02bc = 2131362492;

    /** 0x7f0a017b */
    public static int view_7f0a017b = 2131362171;

    /** 0x7f0a02bd */
    public static int view_7f0a02bd = 2131362493;

    /** 0x7f0a01a0 */
    public static int view_7f0a01a0 = 2131362208;

    /** 0x7f0a02c0 */
    public static int view_7f0a02c0 = 2131362496;

    /** 0x7f0a01a1 */
    public static int view_7f0a01a1 = 2131362209;

    /** 0x7f0a02c1 */
    public static int view_7f0a02c1 = 2131362497;

    /** 0x7f0a01a2 */
    public static int view_7f0a01a2 = 2131362210;

    /** 0x7f0a02c2 */
    public static int view_7f0a02c2 = 2131362498;

    /** 0x7f0a01a5 */
    public static int view_7f0a01a5 = 2131362213;

    /** 0x7f0a02c3 */
    public static int view_7f0a02c3 = 2131362499;

    /** 0x7f0a01a7 */
    public static int view_7f0a01a7 = 2131362215;

    /** 0x7f0a02c4 */
    public static int view_7f0a02c4 = 2131362500;

    /** 0x7f0a01a8 */
    public static int view_7f0a01a8 = 2131362216;

    /** 0x7f0a02c5 */
    public static int view_7f0a02c5 = 2131362501;

    /** 0x7f0a01aa */
    public static int view_7f0a01aa = 2131362218;

    /** 0x7f0a02eb */
    public static int view_7f0a02eb = 2131362539;

    /** 0x7f0a01b1 */
    public static int view_7f0a01b1 = 2131362225;

    /** 0x7f0a02f2 */
    public static int view_7f0a02f2 = 2131362546;

    /** 0x7f0a01c1 */
    public static int view_7f0a01c1 = 2131362241;

    /** 0x7f0a01c3 */
    public static int view_7f0a01c3 = 2131362243;

    /** 0x7f0a01c4 */
    public static int view_7f0a01c4 = 2131362244;

    /** 0x7f0a01c5 */
    public static int view_7f0a01c5 = 2131362245;

    /** 0x7f0a01c6 */
    public static int view_7f0a01c6 = 2131362246;

    /** 0x7f0a01c8 */
    public static int view_7f0a01c8 = 2131362248;

    /** 0x7f0a01c9 */
    public static int view_7f0a01c9 = 2131362249;

    /** 0x7f0a01ca */
    public static int view_7f0a01ca = 2131362250;

    /** 0x7f0a01cb */
    public static int view_7f0a01cb = 2131362251;

    /** 0x7f0a01cc */
    public static int view_7f0a01cc = 2131362252;
}
