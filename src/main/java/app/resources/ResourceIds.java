package app.resources;

/**
 * Every field is a compile-time constant. Its value is copied into each class that reads it and
 * may serve as a switch case label, so changing one means rebuilding every reader.
 */
public final class ResourceIds {
    /**
     * Names form series: lower base, lower 0, lower 1, upper base and upper 0. Within each series
     * the values rise with the letter, and no value repeats across the class. A switch over
     * several of these relies on that, since duplicate case labels do not compile.
     */
    public static final int resIdLowerA = 2131230784;
    public static final int resIdLowerA0 = 2131231356;
    public static final int resIdLowerA1 = 2131231862;
    public static final int resIdLowerB = 2131230785;
    public static final int resIdLowerB0 = 2131231358;
    public static final int resIdLowerB1 = 2131231863;
    public static final int resIdLowerC = 2131230798;
    public static final int resIdLowerC0 = 2131231359;
    public static final int resIdLowerC1 = 2131231864;
    public static final int resIdLowerD = 2131230799;
    public static final int resIdLowerD0 = 2131231380;
    public static final int resIdLowerD1 = 2131231865;
    public static final int resIdLowerE = 2131230800;
    public static final int resIdLowerE0 = 2131231381;
    public static final int resIdLowerE1 = 2131231866;
    public static final int resIdLowerF = 2131230801;
    public static final int resIdLowerF0 = 2131231382;
    public static final int resIdLowerF1 = 2131231867;
    public static final int resIdLowerG = 2131230803;
    public static final int resIdLowerG0 = 2131231383;
    public static final int resIdLowerG1 = 2131231869;
    public static final int resIdLowerH = 2131230810;
    public static final int resIdLowerH0 = 2131231392;
    public static final int resIdLowerH1 = 2131231913;
    public static final int resIdLowerI = 2131230831;
    public static final int resIdLowerI0 = 2131231431;
    public static final int resIdLowerI1 = 2131231916;
    public static final int resIdLowerJ = 2131230832;
    public static final int resIdLowerJ0 = 2131231443;
    public static final int resIdLowerJ1 = 2131231917;
    public static final int resIdLowerK = 2131230835;
    public static final int resIdLowerK0 = 2131231476;
    public static final int resIdLowerK1 = 2131231921;
    public static final int resIdLowerL = 2131230836;
    public static final int resIdLowerL0 = 2131231478;
    public static final int resIdLowerL1 = 2131231928;
    public static final int resIdLowerM = 2131230841;
    public static final int resIdLowerM0 = 2131231487;
    public static final int resIdLowerM1 = 2131231935;
    public static final int resIdLowerN = 2131230851;
    public static final int resIdLowerN0 = 2131231489;
    public static final int resIdLowerN1 = 2131231936;
    public static final int resIdLowerO = 2131230858;
    public static final int resIdLowerO0 = 2131231499;
    public static final int resIdLowerO1 = 2131231937;
    public static final int resIdLowerP = 2131230859;
    public static final int resIdLowerP0 = 2131231505;
    public static final int resIdLowerP1 = 2131231941;
    public static final int resIdLowerQ = 2131230904;
    public static final int resIdLowerQ0 = 2131231520;
    public static final int resIdLowerQ1 = 2131231946;
    public static final int resIdLowerR = 2131230905;
    public static final int resIdLowerR0 = 2131231534;
    public static final int resIdLowerR1 = 2131231949;
    public static final int resIdLowerS = 2131230906;
    public static final int resIdLowerS0 = 2131231535;
    public static final int resIdLowerS1 = 2131231995;
    public static final int resIdLowerT = 2131230907;
    public static final int resIdLowerT0 = 2131231538;
    public static final int resIdLowerT1 = 2131232220;
    public static final int resIdLowerU = 2131230908;
    public static final int resIdLowerU0 = 2131231544;
    public static final int resIdLowerU1 = 2131232221;
    public static final int resIdLowerV = 2131230909;
    public static final int resIdLowerV0 = 2131231545;
    public static final int resIdLowerV1 = 2131232222;
    public static final int resIdLowerW = 2131230910;
    public static final int resIdLowerW0 = 2131231566;
    public static final int resIdLowerW1 = 2131232230;
    public static final int resIdLowerX = 2131230911;
    public static final int resIdLowerX0 = 2131231567;
    public static final int resIdLowerX1 = 2131232232;
    public static final int resIdLowerY = 2131230912;
    public static final int resIdLowerY0 = 2131231577;
    public static final int resIdLowerY1 = 2131232257;
    public static final int resIdLowerZ = 2131230913;
    public static final int resIdLowerZ0 = 2131231580;
    public static final int resIdLowerZ1 = 2131232275;
    /**
     * The upper base series starts above the last lower base value. Only A has a 1-suffixed upper
     * entry.
     */
    public static final int resIdUpperA = 2131230915;
    public static final int resIdUpperA0 = 2131231588;
    public static final int resIdUpperA1 = 2131232314;
    public static final int resIdUpperB = 2131230916;
    public static final int resIdUpperB0 = 2131231591;
    public static final int resIdUpperC = 2131230928;
    public static final int resIdUpperC0 = 2131231595;
    public static final int resIdUpperD = 2131230997;
    public static final int resIdUpperD0 = 2131231596;
    public static final int resIdUpperE = 2131231045;
    public static final int resIdUpperE0 = 2131231597;
    public static final int resIdUpperF = 2131231062;
    public static final int resIdUpperF0 = 2131231598;
    public static final int resIdUpperG = 2131231114;
    public static final int resIdUpperG0 = 2131231599;
    public static final int resIdUpperH = 2131231143;
    public static final int resIdUpperH0 = 2131231601;
    public static final int resIdUpperI = 2131231149;
    public static final int resIdUpperI0 = 2131231602;
    public static final int resIdUpperJ = 2131231153;
    public static final int resIdUpperJ0 = 2131231603;
    public static final int resIdUpperK = 2131231154;
    public static final int resIdUpperK0 = 2131231604;
    public static final int resIdUpperL = 2131231156;
    public static final int resIdUpperL0 = 2131231605;
    public static final int resIdUpperM = 2131231157;
    public static final int resIdUpperM0 = 2131231638;
    public static final int resIdUpperN = 2131231158;
    public static final int resIdUpperN0 = 2131231640;
    public static final int resIdUpperO = 2131231163;
    public static final int resIdUpperO0 = 2131231771;
    public static final int resIdUpperP = 2131231164;
    public static final int resIdUpperP0 = 2131231774;
    public static final int resIdUpperQ = 2131231192;
    public static final int resIdUpperQ0 = 2131231787;
    public static final int resIdUpperR = 2131231201;
    public static final int resIdUpperR0 = 2131231807;
    public static final int resIdUpperS = 2131231202;
    public static final int resIdUpperS0 = 2131231808;
    public static final int resIdUpperT = 2131231205;
    public static final int resIdUpperT0 = 2131231812;
    public static final int resIdUpperU = 2131231206;
    public static final int resIdUpperU0 = 2131231856;
    public static final int resIdUpperV = 2131231222;
    public static final int resIdUpperV0 = 2131231857;
    public static final int resIdUpperW = 2131231224;
    public static final int resIdUpperW0 = 2131231858;
    public static final int resIdUpperX = 2131231226;
    public static final int resIdUpperX0 = 2131231859;
    public static final int resIdUpperY = 2131231227;
    public static final int resIdUpperY0 = 2131231860;
    public static final int resIdUpperZ = 2131231347;
    public static final int resIdUpperZ0 = 2131231861;
}
