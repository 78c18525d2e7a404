package ui;

/**
 * Every entry is a public static final int literal, so Java inlines it into each class that reads
 * it. If a value changes, every class using it must be recompiled, or that class keeps the old
 * number. The suffixed names are separate constants, not offsets from the base name. For example,
 * idA is 2131296404 and idA0 is 2131296745, which differ by 341, while idB and idB0 differ by 329.
 * So no entry can be worked out from another by arithmetic, and each value must be kept by hand.
 * Some values fall inside ranges that other groups also use, so sorting by name does not sort by
 * value. Within the lowercase group, the base values idLowerA to idLowerZ rise from 2131296341 to
 * 2131296386, but with gaps, for example 2131296378 to 2131296380. Insert or move entries only by
 * copying exact values, never by counting.
 */
public final class ViewIds
{
    public static final int idA = 2131296404;

    public static final int idA0 = 2131296745;

    public static final int idA1 = 2131296961;

    public static final int idB = 2131296417;

    public static final int idB0 = 2131296746;

    public static final int idB1 = 2131296963;

    public static final int idC = 2131296418;

    public static final int idC0 = 2131296765;

    public static final int idC1 = 2131296964;

    public static final int idD = 2131296419;

    public static final int idD0 = 2131296767;

    public static final int idE = 2131296420;

    public static final int idE0 = 2131296795;

    /**
     * From here down, entries pair a letter with its 0 variant only. No 1 variant is declared for
     * idF to idZ.
     */
    public static final int idF = 2131296423;
    public static final int idF0 = 2131296802;
    public static final int idG = 2131296431;
    public static final int idG0 = 2131296814;
    public static final int idH = 2131296432;
    public static final int idH0 = 2131296815;
    public static final int idI = 2131296439;
    public static final int idI0 = 2131296816;
    public static final int idJ = 2131296440;
    public static final int idJ0 = 2131296819;
    public static final int idK = 2131296441;
    public static final int idK0 = 2131296841;
    public static final int idL = 2131296455;
    public static final int idL0 = 2131296845;
    public static final int idM = 2131296465;
    public static final int idM0 = 2131296883;
    public static final int idN = 2131296466;
    public static final int idN0 = 2131296887;
    public static final int idO = 2131296475;
    public static final int idO0 = 2131296899;
    public static final int idP = 2131296476;
    public static final int idP0 = 2131296900;
    public static final int idQ = 2131296477;
    public static final int idQ0 = 2131296901;
    public static final int idR = 2131296518;
    public static final int idR0 = 2131296902;
    public static final int idS = 2131296539;
    public static final int idS0 = 2131296904;
    public static final int idT = 2131296540;
    public static final int idT0 = 2131296905;
    public static final int idU = 2131296542;
    public static final int idU0 = 2131296906;
    public static final int idV = 2131296543;
    public static final int idV0 = 2131296907;
    public static final int idW = 2131296544;
    public static final int idW0 = 2131296910;
    public static final int idX = 2131296545;
    public static final int idX0 = 2131296911;
    public static final int idY = 2131296546;
    public static final int idY0 = 2131296912;
    public static final int idZ = 2131296547;
    public static final int idZ0 = 2131296914;

    /**
     * Each lowercase letter has three constants: the base, 0 and 1. All three are independent
     * literals.
     */
    public static final int idLowerA = 2131296341;
    public static final int idLowerA0 = 2131296549;
    public static final int idLowerA1 = 2131296915;

    public static final int idLowerB = 2131296350;
    public static final int idLowerB0 = 2131296550;
    public static final int idLowerB1 = 2131296916;

    public static final int idLowerC = 2131296356;
    public static final int idLowerC0 = 2131296551;
    public static final int idLowerC1 = 2131296918;

    public static final int idLowerD = 2131296357;
    public static final int idLowerD0 = 2131296552;
    public static final int idLowerD1 = 2131296919;

    public static final int idLowerE = 2131296358;
    public static final int idLowerE0 = 2131296553;
    public static final int idLowerE1 = 2131296920;

    public static final int idLowerF = 2131296365;
    public static final int idLowerF0 = 2131296554;
    public static final int idLowerF1 = 2131296921;

    public static final int idLowerG = 2131296366;
    public static final int idLowerG0 = 2131296555;
    public static final int idLowerG1 = 2131296922;

    public static final int idLowerH = 2131296367;
    public static final int idLowerH0 = 2131296556;
    public static final int idLowerH1 = 2131296924;

    public static final int idLowerI = 2131296368;
    public static final int idLowerI0 = 2131296572;
    public static final int idLowerI1 = 2131296925;

    public static final int idLowerJ = 2131296369;
    public static final int idLowerJ0 = 2131296575;
    public static final int idLowerJ1 = 2131296926;

    public static final int idLowerK = 2131296370;
    public static final int idLowerK0 = 2131296579;
    public static final int idLowerK1 = 2131296927;

    public static final int idLowerL = 2131296371;
    public static final int idLowerL0 = 2131296596;
    public static final int idLowerL1 = 2131296928;

    public static final int idLowerM = 2131296372;
    public static final int idLowerM0 = 2131296599;
    public static final int idLowerM1 = 2131296929;

    public static final int idLowerN = 2131296373;
    public static final int idLowerN0 = 2131296601;
    public static final int idLowerN1 = 2131296930;

    public static final int idLowerO = 2131296374;
    public static final int idLowerO0 = 2131296606;
    public static final int idLowerO1 = 2131296931;

    public static final int idLowerP = 2131296375;
    public static final int idLowerP0 = 2131296667;
    public static final int idLowerP1 = 2131296933;

    public static final int idLowerQ = 2131296376;
    public static final int idLowerQ0 = 2131296668;
    public static final int idLowerQ1 = 2131296936;

    public static final int idLowerR = 2131296377;
    public static final int idLowerR0 = 2131296669;
    public static final int idLowerR1 = 2131296937;

    public static final int idLowerS = 2131296378;
    public static final int idLowerS0 = 2131296670;
    public static final int idLowerS1 = 2131296938;

    public static final int idLowerT = 2131296380;
    public static final int idLowerT0 = 2131296681;
    public static final int idLowerT1 = 2131296939;

    public static final int idLowerU = 2131296381;
    public static final int idLowerU0 = 2131296687;
    public static final int idLowerU1 = 2131296940;

    public static final int idLowerV = 2131296382;
    public static final int idLowerV0 = 2131296698;
    public static final int idLowerV1 = 2131296941;

    public static final int idLowerW = 2131296383;
    public static final int idLowerW0 = 2131296710;
    public static final int idLowerW1 = 2131296942;

    public static final int idLowerX = 2131296384;
    public static final int idLowerX0 = 2131296711;
    public static final int idLowerX1 = 2131296943;

    public static final int idLowerY = 2131296385;
    public static final int idLowerY0 = 2131296712;
    public static final int idLowerY1 = 2131296944;

    public static final int idLowerZ = 2131296386;
    public static final int idLowerZ0 = 2131296742;
    public static final int idLowerZ1 = 2131296952;

}
