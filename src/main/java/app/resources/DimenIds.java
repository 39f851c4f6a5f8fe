/*
 * Holds int identifiers in the 0x7f07 high range, declared in an interleaved rather than numeric
 * order. Each entry's name, doc comment and decimal initializer state the same number. For
 * example, dimen_7f070108 is 0x7f070000 (2131165184) plus 0x108 (264), giving 2131165448. Every
 * initializer is a literal that reads no other field, so the order of declarations has no effect
 * on any value. Class.getDeclaredFields returns fields in no particular order, so code that walks
 * these fields by reflection cannot count on this layout either.
 */
package app.resources;

/**
 * The fields are public static but not final, so they are not compile-time constants. A caller's
 * read goes to this class at run time instead of being inlined, and the fields cannot serve as
 * case labels in a switch. An assignment from anywhere changes the value that every later reader
 * sees. The top byte 0x7f leaves the sign bit clear. The values here therefore run from 2131165287
 * (0x7f070067) to 2131166050 (0x7f070362) and stay positive and below Integer.MAX_VALUE,
 * 2147483647.
 */
public final class DimenIds {

    /**
     * All members are static, so no instance is needed. The private constructor and the final
     * modifier stop other classes from instantiating or extending this one. When adding or editing
     * an entry, keep the name, doc comment and decimal in step. For example, dimen_7f0702e8 must
     * hold 2131165184 + 744 = 2131165928 or it no longer matches its own label. Java rejects a
     * second field with the same name, so a given hex suffix can be declared only once in this
     * class.
     */
    private DimenIds() { }
    
    /** 0x7f070108 */
    public static int dimen_7f070108 = 2131165448;

    /** 0x7f0702e8 */
    public static int dimen_7f0702e8 = 2131165928;

    /** 0x7f070117 */
    public static int dimen_7f070117 = 2131165463;

    /** 0x7f0702e9 */
    public static int dimen_7f0702e9 = 2131165929;

    /** 0x7f07013a */
    public static int dimen_7f07013a = 2131165498;

    /** 0x7f0702ff */
    public static int dimen_7f0702ff = 2131165951;

    /** 0x7f07013c */
    public static int dimen_7f07013c = 2131165500;

    /** 0x7f070301 */
    public static int dimen_7f070301 = 2131165953;

    /** 0x7f07013e */
    public static int dimen_7f07013e = 2131165502;

    /** 0x7f070313 */
    public static int dimen_7f070313 = 2131165971;

    /** 0x7f07013f */
    public static int dimen_7f07013f = 2131165503;

    /** 0x7f07031e */
    public static int dimen_7f07031e = 2131165982;

    /** 0x7f07019a */
    public static int dimen_7f07019a = 2131165594;

    /** 0x7f07031f */
    public static int dimen_7f07031f = 2131165983;

    /** 0x7f07020b */
    public static int dimen_7f07020b = 2131165707;

    /** 0x7f070320 */
    public static int dimen_7f070320 = 2131165984;

    /** 0x7f07020c */
    public static int dimen_7f07020c = 2131165708;

    /** 0x7f07032b */
    public static int dimen_7f07032b = 2131165995;

    /** 0x7f07021e */
    public static int dimen_7f07021e = 2131165726;

    /** 0x7f07032d */
    public static int dimen_7f07032d = 2131165997;

    /** 0x7f070220 */
    public static int dimen_7f070220 = 2131165728;

    /** 0x7f070332 */
    public static int dimen_7f070332 = 2131166002;

    /** 0x7f070229 */
    public static int dimen_7f070229 = 2131165737;

    /** 0x7f070337 */
    public static int dimen_7f070337 = 2131166007;

    /** 0x7f07022a */
    public static int dimen_7f07022a = 2131165738;

    /** 0x7f07033d */
    public static int dimen_7f07033d = 2131166013;

    /** 0x7f07022d */
    public static int dimen_7f07022d = 2131165741;

    /** 0x7f070340 */
    public static int dimen_7f070340 = 2131166016;

    /** 0x7f070230 */
    public static int dimen_7f070230 = 2131165744;

    /** 0x7f070342 */
    public static int dimen_7f070342 = 2131166018;

    /** 0x7f07023d */
    public static int dimen_7f07023d = 2131165757;

    /** 0x7f070346 */
    public static int dimen_7f070346 = 2131166022;

    /** 0x7f07023e */
    public static int dimen_7f07023e = 2131165758;

    /** 0x7f070347 */
    public static int dimen_7f070347 = 2131166023;

    /** 0x7f07023f */
    public static int dimen_7f07023f = 2131165759;

    /** 0x7f070348 */
    public static int dimen_7f070348 = 2131166024;

    /** 0x7f070240 */
    public static int dimen_7f070240 = 2131165760;

    /** 0x7f070349 */
    public static int dimen_7f070349 = 2131166025;

    /** 0x7f070241 */
    public static int dimen_7f070241 = 2131165761;

    /** 0x7f07034a */
    public static int dimen_7f07034a = 2131166026;

    /** 0x7f070242 */
    public static int dimen_7f070242 = 2131165762;

    /** 0x7f07034b */
    public static int dimen_7f07034b = 2131166027;

    /** 0x7f070275 */
    public static int dimen_7f070275 = 2131165813;

    /** 0x7f07034d */
    public static int dimen_7f07034d = 2131166029;

    /** 0x7f070276 */
    public static int dimen_7f070276 = 2131165814;

    /** 0x7f070353 */
    public static int dimen_7f070353 = 2131166035;

    /** 0x7f070277 */
    public static int dimen_7f070277 = 2131165815;

    /** 0x7f07035a */
    public static int dimen_7f07035a = 2131166042;

    /** 0x7f07027d */
    public static int dimen_7f07027d = 2131165821;

    /** 0x7f07035b */
    public static int dimen_7f07035b = 2131166043;

    /** 0x7f070280 */
    public static int dimen_7f070280 = 2131165824;

    /** 0x7f07035c */
    public static int dimen_7f07035c = 2131166044;

    /** 0x7f070067 */
    public static int dimen_7f070067 = 2131165287;

    /** 0x7f070285 */
    public static int dimen_7f070285 = 2131165829;

    /** 0x7f07035d */
    public static int dimen_7f07035d = 2131166045;

    /** 0x7f070068 */
    public static int dimen_7f070068 = 2131165288;

    /** 0x7f070286 */
    public static int dimen_7f070286 = 2131165830;

    /** 0x7f070362 */
    public static int dimen_7f070362 = 2131166050;

    /** 0x7f070069 */
    public static int dimen_7f070069 = 2131165289;

    /** 0x7f070287 */
    public static int dimen_7f070287 = 2131165831;

    /** 0x7f07006e */
    public static int dimen_7f07006e = 2131165294;

    /** 0x7f070288 */
    public static int dimen_7f070288 = 2131165832;

    /** 0x7f07006f */
    public static int dimen_7f07006f = 2131165295;

    /** 0x7f070289 */
    public static int dimen_7f070289 = 2131165833;

    /** 0x7f070071 */
    public static int dimen_7f070071 = 2131165297;

    /** 0x7f07028a */
    public static int dimen_7f07028a = 2131165834;

    /** 0x7f070072 */
    public static int dimen_7f070072 = 2131165298;

    /** 0x7f07028b */
    public static int dimen_7f07028b = 2131165835;

    /** 0x7f070076 */
    public static int dimen_7f070076 = 2131165302;

    /** 0x7f07028c */
    public static int dimen_7f07028c = 2131165836;

    /** 0x7f07007a */
    public static int dimen_7f07007a = 2131165306;

    /** 0x7f07028d */
    public static int dimen_7f07028d = 2131165837;

    /** 0x7f07007b */
    public static int dimen_7f07007b = 2131165307;

    /** 0x7f07028e */
    public static int dimen_7f07028e = 2131165838;

    /** 0x7f070080 */
    public static int dimen_7f070080 = 2131165312;

    /** 0x7f07029e */
    public static int dimen_7f07029e = 2131165854;

    /** 0x7f070086 */
    public static int dimen_7f070086 = 2131165318;

    /** 0x7f07029f */
    public static int dimen_7f07029f = 2131165855;

    /** 0x7f07008f */
    public static int dimen_7f07008f = 2131165327;

    /** 0x7f0702a7 */
    public static int dimen_7f0702a7 = 2131165863;

    /** 0x7f070090 */
    public static int dimen_7f070090 = 2131165328;

    /** 0x7f0702a8 */
    public static int dimen_7f0702a8 = 2131165864;

    /** 0x7f070093 */
    public static int dimen_7f070093 = 2131165331;

    /** 0x7f0702aa */
    public static int dimen_7f0702aa = 2131165866;

    /** 0x7f070095 */
    public static int dimen_7f070095 = 2131165333;

    /** 0x7f0702af */
    public static int dimen_7f0702af = 2131165871;

    /** 0x7f070096 */
    public static int dimen_7f070096 = 2131165334;

    /** 0x7f0702b0 */
    public static int dimen_7f0702b0 = 2131165872;

    /** 0x7f0700f9 */
    public static int dimen_7f0700f9 = 2131165433;

    /** 0x7f0702d0 */
    public static int dimen_7f0702d0 = 2131165904;

    /** 0x7f0700fa */
    public static int dimen_7f0700fa = 2131165434;

    /** 0x7f0702d1 */
    public static int dimen_7f0702d1 = 2131165905;

    /** 0x7f0700fb */
    public static int dimen_7f0700fb = 2131165435;

    /** 0x7f0702d3 */
    public static int dimen_7f0702d3 = 2131165907;

    /** 0x7f0700fc */
    public static int dimen_7f0700fc = 2131165436;

    /** 0x7f0702d7 */
    public static int dimen_7f0702d7 = 2131165911;

    /** 0x7f0700fd */
    public static int dimen_7f0700fd = 2131165437;

    /** 0x7f0702d8 */
    public static int dimen_7f0702d8 = 2131165912;

    /** 0x7f0700fe */
    public static int dimen_7f0700fe = 2131165438;

    /** 0x7f0702d9 */
    public static int dimen_7f0702d9 = 2131165913;

    /** 0x7f0700ff */
    public static int dimen_7f0700ff = 2131165439;

    /** 0x7f0702e5 */
    public static int dimen_7f0702e5 = 2131165925;

    /** 0x7f070102 */
    public static int dimen_7f070102 = 2131165442;

    /** 0x7f0702e6 */
    public static int dimen_7f0702e6 = 2131165926;

    /** 0x7f070106 */
    public static int dimen_7f070106 = 2131165446;

    /** 0x7f0702e7 */
    public static int dimen_7f0702e7 = 2131165927;
}
