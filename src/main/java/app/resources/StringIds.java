package app.resources;

/**
 * Every value is a compile-time constant that gets copied into each class reading it, so rebuild
 * the readers after any change. All values are below Integer.MAX_VALUE (2147483647).
 */
public final class StringIds {
    /**
     * Only stringA has a suffix-1 variant among the uppercase names. Every other uppercase letter
     * has just the plain name and suffix 0. The lowercase letters have both 0 and 1.
     */
    public static final int stringA = 2131296698;
    public static final int stringA0 = 2131297656;
    /**
     * This value (2131298782) sits right after stringLowerZ1 (2131298780), not near the other
     * uppercase ids, so a range check by uppercase values would miss it.
     */
    public static final int stringA1 = 2131298782;
    public static final int stringB = 2131296705;
    public static final int stringB0 = 2131297657;
    public static final int stringC = 2131296708;
    public static final int stringC0 = 2131297661;
    public static final int stringD = 2131296737;
    public static final int stringD0 = 2131297663;
    public static final int stringE = 2131296739;
    public static final int stringE0 = 2131297664;
    public static final int stringF = 2131296742;
    public static final int stringF0 = 2131297668;
    public static final int stringG = 2131296757;
    public static final int stringG0 = 2131297697;
    public static final int stringH = 2131296758;
    public static final int stringH0 = 2131297698;
    public static final int stringI = 2131296865;
    public static final int stringI0 = 2131297720;
    public static final int stringJ = 2131296866;
    public static final int stringJ0 = 2131297721;
    public static final int stringK = 2131296867;
    public static final int stringK0 = 2131297722;
    public static final int stringL = 2131296954;
    public static final int stringL0 = 2131297724;
    public static final int stringM = 2131296970;
    public static final int stringM0 = 2131297725;
    public static final int stringN = 2131296975;
    public static final int stringN0 = 2131297734;
    public static final int stringO = 2131297031;
    public static final int stringO0 = 2131297844;
    /**
     * P through Y go up by one (2131297145 to 2131297154). Z then skips to 2131297156, so the
     * series is not contiguous and Z can't be computed as Y plus one.
     */
    public static final int stringP = 2131297145;
    public static final int stringP0 = 2131297845;
    public static final int stringQ = 2131297146;
    public static final int stringQ0 = 2131297852;
    public static final int stringR = 2131297147;
    public static final int stringR0 = 2131297862;
    public static final int stringS = 2131297148;
    public static final int stringS0 = 2131297868;
    public static final int stringT = 2131297149;
    public static final int stringT0 = 2131297910;
    public static final int stringU = 2131297150;
    public static final int stringU0 = 2131297911;
    public static final int stringV = 2131297151;
    public static final int stringV0 = 2131297912;
    public static final int stringW = 2131297152;
    public static final int stringW0 = 2131297914;
    public static final int stringX = 2131297153;
    public static final int stringX0 = 2131297916;
    public static final int stringY = 2131297154;
    public static final int stringY0 = 2131297980;
    public static final int stringZ = 2131297156;
    public static final int stringZ0 = 2131298015;
    /**
     * The plain lowercase ids come before the uppercase ones: a is 2131296316 and A is 2131296698.
     * Order by value does not follow the letters.
     */
    public static final int stringLowerA = 2131296316;
    public static final int stringLowerA0 = 2131297157;
    public static final int stringLowerA1 = 2131298019;
    public static final int stringLowerB = 2131296342;
    public static final int stringLowerB0 = 2131297162;
    public static final int stringLowerB1 = 2131298023;
    public static final int stringLowerC = 2131296367;
    public static final int stringLowerC0 = 2131297163;
    public static final int stringLowerC1 = 2131298089;
    public static final int stringLowerD = 2131296368;
    public static final int stringLowerD0 = 2131297164;
    public static final int stringLowerD1 = 2131298136;
    public static final int stringLowerE = 2131296370;
    public static final int stringLowerE0 = 2131297166;
    public static final int stringLowerE1 = 2131298176;
    public static final int stringLowerF = 2131296378;
    public static final int stringLowerF0 = 2131297167;
    public static final int stringLowerF1 = 2131298177;
    public static final int stringLowerG = 2131296379;
    public static final int stringLowerG0 = 2131297168;
    public static final int stringLowerG1 = 2131298178;
    public static final int stringLowerH = 2131296380;
    public static final int stringLowerH0 = 2131297169;
    public static final int stringLowerH1 = 2131298179;
    public static final int stringLowerI = 2131296454;
    public static final int stringLowerI0 = 2131297170;
    public static final int stringLowerI1 = 2131298180;
    public static final int stringLowerJ = 2131296473;
    public static final int stringLowerJ0 = 2131297222;
    public static final int stringLowerJ1 = 2131298181;
    public static final int stringLowerK = 2131296474;
    public static final int stringLowerK0 = 2131297228;
    public static final int stringLowerK1 = 2131298184;
    public static final int stringLowerL = 2131296482;
    public static final int stringLowerL0 = 2131297229;
    public static final int stringLowerL1 = 2131298185;
    public static final int stringLowerM = 2131296486;
    public static final int stringLowerM0 = 2131297254;
    public static final int stringLowerM1 = 2131298191;
    public static final int stringLowerN = 2131296490;
    public static final int stringLowerN0 = 2131297255;
    public static final int stringLowerN1 = 2131298398;
    public static final int stringLowerO = 2131296526;
    public static final int stringLowerO0 = 2131297256;
    public static final int stringLowerO1 = 2131298405;
    public static final int stringLowerP = 2131296527;
    public static final int stringLowerP0 = 2131297259;
    public static final int stringLowerP1 = 2131298411;
    public static final int stringLowerQ = 2131296533;
    public static final int stringLowerQ0 = 2131297261;
    public static final int stringLowerQ1 = 2131298471;
    public static final int stringLowerR = 2131296565;
    public static final int stringLowerR0 = 2131297274;
    public static final int stringLowerR1 = 2131298472;
    public static final int stringLowerS = 2131296575;
    public static final int stringLowerS0 = 2131297290;
    public static final int stringLowerS1 = 2131298490;
    public static final int stringLowerT = 2131296594;
    public static final int stringLowerT0 = 2131297314;
    public static final int stringLowerT1 = 2131298496;
    public static final int stringLowerU = 2131296600;
    public static final int stringLowerU0 = 2131297330;
    public static final int stringLowerU1 = 2131298499;
    public static final int stringLowerV = 2131296690;
    public static final int stringLowerV0 = 2131297403;
    public static final int stringLowerV1 = 2131298510;
    public static final int stringLowerW = 2131296691;
    public static final int stringLowerW0 = 2131297406;
    public static final int stringLowerW1 = 2131298511;
    public static final int stringLowerX = 2131296692;
    public static final int stringLowerX0 = 2131297407;
    public static final int stringLowerX1 = 2131298543;
    public static final int stringLowerY = 2131296693;
    public static final int stringLowerY0 = 2131297410;
    public static final int stringLowerY1 = 2131298595;
    public static final int stringLowerZ = 2131296696;
    public static final int stringLowerZ0 = 2131297439;
    public static final int stringLowerZ1 = 2131298780;
}
