/*
 * Holds int identifiers in the 0x7f04 high range, each the decimal form of the hex in its doc
 * comment. For example, 0x7f040201 is 0x7f040000 (2130968576) plus 0x201 (513), giving 2130969089.
 * After an opening run that climbs to 0x7f04038a, two runs interleave: lower values from
 * 0x7f040042 upward alternate with higher ones from 0x7f04038c upward. As a result, neighbouring
 * lines are seldom neighbouring values. No value depends on this order, since every initializer is
 * a literal that reads no other field.
 */
package app.resources;

/**
 * The fields are public static and not final. Each read is resolved against this class at run
 * time, and none can be a switch case label. An assignment from any code changes what all later
 * readers get. The values here span 2130968642 (0x7f040042, 2130968576 + 66) to 2130969936
 * (0x7f040550, 2130968576 + 1360). With the top byte 0x7f the sign bit stays clear, so all of them
 * are positive ints. Code that walks these fields by reflection gets them in no guaranteed order.
 */
public final class LayoutIds {

    /**
     * The private constructor, together with the final class, keeps other code from making an
     * instance or a subclass; only the static fields are meant to be used. An entry states its
     * number three times: in the name suffix, in the doc comment and in the decimal initializer.
     * An edit to one of them must be copied to the other two. Java forbids two fields of the same
     * name, so the same hex suffix cannot be declared twice.
     */
    private LayoutIds() { }
    
    /** 0x7f040201 */
    public static int layout_7f040201 = 2130969089;

    /** 0x7f040550 */
    public static int layout_7f040550 = 2130969936;

    /** 0x7f040222 */
    public static int layout_7f040222 = 2130969122;

    /** 0x7f040288 */
    public static int layout_7f040288 = 2130969224;

    /** 0x7f040289 */
    public static int layout_7f040289 = 2130969225;

    /** 0x7f04030f */
    public static int layout_7f04030f = 2130969359;

    /** 0x7f04032e */
    public static int layout_7f04032e = 2130969390;

    /** 0x7f04032f */
    public static int layout_7f04032f = 2130969391;

    /** 0x7f04033c */
    public static int layout_7f04033c = 2130969404;

    /** 0x7f040342 */
    public static int layout_7f040342 = 2130969410;

    /** 0x7f040344 */
    public static int layout_7f040344 = 2130969412;

    /** 0x7f040347 */
    public static int layout_7f040347 = 2130969415;

    /** 0x7f04034c */
    public static int layout_7f04034c = 2130969420;

    /** 0x7f04034e */
    public static int layout_7f04034e = 2130969422;

    /** 0x7f040351 */
    public static int layout_7f040351 = 2130969425;

    /** 0x7f040352 */
    public static int layout_7f040352 = 2130969426;

    /** 0x7f04037a */
    public static int layout_7f04037a = 2130969466;

    /** 0x7f04037d */
    public static int layout_7f04037d = 2130969469;

    /** 0x7f04037e */
    public static int layout_7f04037e = 2130969470;

    /** 0x7f040380 */
    public static int layout_7f040380 = 2130969472;

    /** 0x7f040381 */
    public static int layout_7f040381 = 2130969473;

    /** 0x7f040382 */
    public static int layout_7f040382 = 2130969474;

    /** 0x7f040383 */
    public static int layout_7f040383 = 2130969475;

    /** 0x7f040384 */
    public static int layout_7f040384 = 2130969476;

    /** 0x7f040388 */
    public static int layout_7f040388 = 2130969480;

    /** 0x7f040389 */
    public static int layout_7f040389 = 2130969481;

    /** 0x7f04038a */
    public static int layout_7f04038a = 2130969482;

    /** 0x7f040042 */
    public static int layout_7f040042 = 2130968642;

    /** 0x7f04038c */
    public static int layout_7f04038c = 2130969484;

    /** 0x7f04004f */
    public static int layout_7f04004f = 2130968655;

    /** 0x7f04038d */
    public static int layout_7f04038d = 2130969485;

    /** 0x7f04006a */
    public static int layout_7f04006a = 2130968682;

    /** 0x7f04038f */
    public static int layout_7f04038f = 2130969487;

    /** 0x7f04008e */
    public static int layout_7f04008e = 2130968718;

    /** 0x7f040390 */
    public static int layout_7f040390 = 2130969488;

    /** 0x7f040090 */
    public static int layout_7f040090 = 2130968720;

    /** 0x7f0403a8 */
    public static int layout_7f0403a8 = 2130969512;

    /** 0x7f040092 */
    public static int layout_7f040092 = 2130968722;

    /** 0x7f0403a9 */
    public static int layout_7f0403a9 = 2130969513;

    /** 0x7f040093 */
    public static int layout_7f040093 = 2130968723;

    /** 0x7f0403ad */
    public static int layout_7f0403ad = 2130969517;

    /** 0x7f0400cb */
    public static int layout_7f0400cb = 2130968779;

    /** 0x7f040407 */
    public static int layout_7f040407 = 2130969607;

    /** 0x7f0400da */
    public static int layout_7f0400da = 2130968794;

    /** 0x7f04046b */
    public static int layout_7f04046b = 2130969707;

    /** 0x7f0400e9 */
    public static int layout_7f0400e9 = 2130968809;

    /** 0x7f04046d */
    public static int layout_7f04046d = 2130969709;

    /** 0x7f0400ed */
    public static int layout_7f0400ed = 2130968813;

    /** 0x7f04048a */
    public static int layout_7f04048a = 2130969738;

    /** 0x7f040110 */
    public static int layout_7f040110 = 2130968848;

    /** 0x7f04048b */
    public static int layout_7f04048b = 2130969739;

    /** 0x7f040116 */
    public static int layout_7f040116 = 2130968854;

    /** 0x7f04048c */
    public static int layout_7f04048c = 2130969740;

    /** 0x7f040117 */
    public static int layout_7f040117 = 2130968855;

    /** 0x7f04048d */
    public static int layout_7f04048d = 2130969741;

    /** 0x7f040119 */
    public static int layout_7f040119 = 2130968857;

    /** 0x7f04048e */
    public static int layout_7f04048e = 2130969742;

    /** 0x7f04011b */
    public static int layout_7f04011b = 2130968859;

    /** 0x7f04048f */
    public static int layout_7f04048f = 2130969743;

    /** 0x7f040129 */
    public static int layout_7f040129 = 2130968873;

    /** 0x7f040490 */
    public static int layout_7f040490 = 2130969744;

    /** 0x7f04012b */
    public static int layout_7f04012b = 2130968875;

    /** 0x7f040491 */
    public static int layout_7f040491 = 2130969745;

    /** 0x7f040132 */
    public static int layout_7f040132 = 2130968882;

    /** 0x7f0404b2 */
    public static int layout_7f0404b2 = 2130969778;

    /** 0x7f040139 */
    public static int layout_7f040139 = 2130968889;

    /** 0x7f0404cf */
    public static int layout_7f0404cf = 2130969807;

    /** 0x7f040140 */
    public static int layout_7f040140 = 2130968896;

    /** 0x7f0404de */
    public static int layout_7f0404de = 2130969822;

    /** 0x7f040142 */
    public static int layout_7f040142 = 2130968898;

    /** 0x7f0404f0 */
    public static int layout_7f0404f0 = 2130969840;

    /** 0x7f0401d0 */
    public static int layout_7f0401d0 = 2130969040;

    /** 0x7f0404fd */
    public static int layout_7f0404fd = 2130969853;

    /** 0x7f0401d2 */
    public static int layout_7f0401d2 = 2130969042;

    /** 0x7f04050e */
    public static int layout_7f04050e = 2130969870;

    /** 0x7f0401d3 */
    public static int layout_7f0401d3 = 2130969043;

    /** 0x7f04051a */
    public static int layout_7f04051a = 2130969882;

    /** 0x7f0401d4 */
    public static int layout_7f0401d4 = 2130969044;

    /** 0x7f04054c */
    public static int layout_7f04054c = 2130969932;
}
