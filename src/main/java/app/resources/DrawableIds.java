package app.resources;

/**
 * Every value is a compile-time constant, so javac copies it into each class that reads it. After
 * changing a value here, rebuild those readers too, or they keep the old number. All values are
 * below Integer.MAX_VALUE (2147483647), so each stays a positive int.
 */
public final class DrawableIds {
    /**
     * Uppercase names A through G each have three suffixed variants (0, 1, 2). From H onward there
     * are only 0 and 1, so a loop over suffix 2 must stop at G.
     */
    public static final int drawableA = 2131231295;
    public static final int drawableA0 = 2131231359;
    public static final int drawableA1 = 2131231446;
    public static final int drawableA2 = 2131231783;
    public static final int drawableB = 2131231298;
    public static final int drawableB0 = 2131231362;
    public static final int drawableB1 = 2131231447;
    public static final int drawableB2 = 2131231784;
    public static final int drawableC = 2131231299;
    public static final int drawableC0 = 2131231363;
    public static final int drawableC1 = 2131231448;
    public static final int drawableC2 = 2131231785;
    public static final int drawableD = 2131231302;
    public static final int drawableD0 = 2131231364;
    public static final int drawableD1 = 2131231449;
    public static final int drawableD2 = 2131231786;
    public static final int drawableE = 2131231306;
    public static final int drawableE0 = 2131231365;
    public static final int drawableE1 = 2131231450;
    public static final int drawableE2 = 2131231787;
    public static final int drawableF = 2131231307;
    public static final int drawableF0 = 2131231366;
    public static final int drawableF1 = 2131231451;
    public static final int drawableF2 = 2131231788;
    public static final int drawableG = 2131231309;
    public static final int drawableG0 = 2131231367;
    public static final int drawableG1 = 2131231452;
    /**
     * G2 (2131231941) is far from F2 (2131231788), while A2 to F2 go up by one each. Even ids in
     * the same suffix column can't be derived from their neighbours.
     */
    public static final int drawableG2 = 2131231941;
    public static final int drawableH = 2131231310;
    public static final int drawableH0 = 2131231381;
    public static final int drawableH1 = 2131231455;
    /**
     * This is the first letter with no suffix-2 variant. Code that builds names or tables from the
     * letter and suffix has to handle the missing entry.
     */
    public static final int drawableI = 2131231311;
    public static final int drawableI0 = 2131231382;
    public static final int drawableI1 = 2131231456;
    public static final int drawableJ = 2131231312;
    public static final int drawableJ0 = 2131231383;
    public static final int drawableJ1 = 2131231457;
    public static final int drawableK = 2131231313;
    public static final int drawableK0 = 2131231384;
    public static final int drawableK1 = 2131231458;
    public static final int drawableL = 2131231314;
    public static final int drawableL0 = 2131231385;
    public static final int drawableL1 = 2131231459;
    public static final int drawableM = 2131231315;
    public static final int drawableM0 = 2131231386;
    public static final int drawableM1 = 2131231460;
    public static final int drawableN = 2131231316;
    public static final int drawableN0 = 2131231387;
    public static final int drawableN1 = 2131231461;
    public static final int drawableO = 2131231317;
    public static final int drawableO0 = 2131231388;
    public static final int drawableO1 = 2131231462;
    public static final int drawableP = 2131231318;
    public static final int drawableP0 = 2131231389;
    public static final int drawableP1 = 2131231463;
    public static final int drawableQ = 2131231319;
    public static final int drawableQ0 = 2131231390;
    public static final int drawableQ1 = 2131231464;
    public static final int drawableR = 2131231320;
    public static final int drawableR0 = 2131231391;
    public static final int drawableR1 = 2131231465;
    public static final int drawableS = 2131231321;
    public static final int drawableS0 = 2131231392;
    public static final int drawableS1 = 2131231468;
    public static final int drawableT = 2131231322;
    public static final int drawableT0 = 2131231394;
    public static final int drawableT1 = 2131231469;
    public static final int drawableU = 2131231323;
    public static final int drawableU0 = 2131231395;
    public static final int drawableU1 = 2131231470;
    public static final int drawableV = 2131231325;
    public static final int drawableV0 = 2131231397;
    public static final int drawableV1 = 2131231471;
    public static final int drawableW = 2131231326;
    public static final int drawableW0 = 2131231398;
    public static final int drawableW1 = 2131231472;
    public static final int drawableX = 2131231327;
    public static final int drawableX0 = 2131231399;
    public static final int drawableX1 = 2131231473;
    public static final int drawableY = 2131231328;
    public static final int drawableY0 = 2131231400;
    public static final int drawableY1 = 2131231475;
    public static final int drawableZ = 2131231329;
    public static final int drawableZ0 = 2131231402;
    public static final int drawableZ1 = 2131231476;
    /**
     * The lowercase names have suffixes 0, 1 and 2 for every letter, a through z. The plain
     * lowercase ids come before the uppercase ones: a is 2131230988 and A is 2131231295. Sorting
     * by value does not give alphabetical order.
     */
    public static final int drawableLowerA = 2131230988;
    public static final int drawableLowerA0 = 2131231330;
    public static final int drawableLowerA1 = 2131231406;
    /**
     * The lowercase suffix-2 ids go up by one from a2 (2131231477) to r2 (2131231496). Then s2
     * jumps to 2131231773, so the column does not form one contiguous range.
     */
    public static final int drawableLowerA2 = 2131231477;
    public static final int drawableLowerB = 2131230991;
    public static final int drawableLowerB0 = 2131231331;
    public static final int drawableLowerB1 = 2131231407;
    public static final int drawableLowerB2 = 2131231478;
    public static final int drawableLowerC = 2131230992;
    public static final int drawableLowerC0 = 2131231332;
    public static final int drawableLowerC1 = 2131231408;
    public static final int drawableLowerC2 = 2131231479;
    public static final int drawableLowerD = 2131230993;
    public static final int drawableLowerD0 = 2131231333;
    public static final int drawableLowerD1 = 2131231409;
    public static final int drawableLowerD2 = 2131231480;
    public static final int drawableLowerE = 2131230998;
    public static final int drawableLowerE0 = 2131231334;
    public static final int drawableLowerE1 = 2131231410;
    public static final int drawableLowerE2 = 2131231481;
    public static final int drawableLowerF = 2131230999;
    public static final int drawableLowerF0 = 2131231335;
    public static final int drawableLowerF1 = 2131231412;
    public static final int drawableLowerF2 = 2131231482;
    public static final int drawableLowerG = 2131231012;
    public static final int drawableLowerG0 = 2131231336;
    public static final int drawableLowerG1 = 2131231413;
    public static final int drawableLowerG2 = 2131231483;
    public static final int drawableLowerH = 2131231013;
    public static final int drawableLowerH0 = 2131231337;
    public static final int drawableLowerH1 = 2131231415;
    public static final int drawableLowerH2 = 2131231484;
    public static final int drawableLowerI = 2131231104;
    public static final int drawableLowerI0 = 2131231338;
    public static final int drawableLowerI1 = 2131231416;
    public static final int drawableLowerI2 = 2131231485;
    public static final int drawableLowerJ = 2131231202;
    public static final int drawableLowerJ0 = 2131231339;
    public static final int drawableLowerJ1 = 2131231417;
    public static final int drawableLowerJ2 = 2131231486;
    public static final int drawableLowerK = 2131231203;
    public static final int drawableLowerK0 = 2131231340;
    public static final int drawableLowerK1 = 2131231418;
    public static final int drawableLowerK2 = 2131231489;
    public static final int drawableLowerL = 2131231230;
    public static final int drawableLowerL0 = 2131231341;
    public static final int drawableLowerL1 = 2131231419;
    public static final int drawableLowerL2 = 2131231490;
    public static final int drawableLowerM = 2131231235;
    public static final int drawableLowerM0 = 2131231342;
    public static final int drawableLowerM1 = 2131231420;
    public static final int drawableLowerM2 = 2131231491;
    public static final int drawableLowerN = 2131231237;
    public static final int drawableLowerN0 = 2131231343;
    public static final int drawableLowerN1 = 2131231421;
    public static final int drawableLowerN2 = 2131231492;
    public static final int drawableLowerO = 2131231250;
    public static final int drawableLowerO0 = 2131231344;
    public static final int drawableLowerO1 = 2131231422;
    public static final int drawableLowerO2 = 2131231493;
    public static final int drawableLowerP = 2131231271;
    public static final int drawableLowerP0 = 2131231345;
    public static final int drawableLowerP1 = 2131231423;
    public static final int drawableLowerP2 = 2131231494;
    public static final int drawableLowerQ = 2131231272;
    public static final int drawableLowerQ0 = 2131231346;
    public static final int drawableLowerQ1 = 2131231424;
    public static final int drawableLowerQ2 = 2131231495;
    public static final int drawableLowerR = 2131231278;
    public static final int drawableLowerR0 = 2131231347;
    public static final int drawableLowerR1 = 2131231426;
    public static final int drawableLowerR2 = 2131231496;
    public static final int drawableLowerS = 2131231279;
    public static final int drawableLowerS0 = 2131231348;
    public static final int drawableLowerS1 = 2131231428;
    /**
     * From here on, the suffix-2 values continue from 2131231773, not right after r2 (2131231496).
     */
    public static final int drawableLowerS2 = 2131231773;
    public static final int drawableLowerT = 2131231280;
    public static final int drawableLowerT0 = 2131231349;
    public static final int drawableLowerT1 = 2131231429;
    public static final int drawableLowerT2 = 2131231774;
    public static final int drawableLowerU = 2131231281;
    public static final int drawableLowerU0 = 2131231350;
    public static final int drawableLowerU1 = 2131231436;
    public static final int drawableLowerU2 = 2131231775;
    public static final int drawableLowerV = 2131231283;
    public static final int drawableLowerV0 = 2131231351;
    public static final int drawableLowerV1 = 2131231437;
    public static final int drawableLowerV2 = 2131231776;
    public static final int drawableLowerW = 2131231285;
    public static final int drawableLowerW0 = 2131231352;
    public static final int drawableLowerW1 = 2131231440;
    public static final int drawableLowerW2 = 2131231777;
    public static final int drawableLowerX = 2131231286;
    public static final int drawableLowerX0 = 2131231353;
    public static final int drawableLowerX1 = 2131231442;
    public static final int drawableLowerX2 = 2131231778;
    public static final int drawableLowerY = 2131231293;
    public static final int drawableLowerY0 = 2131231354;
    public static final int drawableLowerY1 = 2131231444;
    public static final int drawableLowerY2 = 2131231779;
    public static final int drawableLowerZ = 2131231294;
    public static final int drawableLowerZ0 = 2131231358;
    public static final int drawableLowerZ1 = 2131231445;
    public static final int drawableLowerZ2 = 2131231780;
}
