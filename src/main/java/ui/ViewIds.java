/*
 * Gathers view ids under one class in two forms. First comes a block of plain int literals named
 * by letter: idA to idZ, each with a 0-suffixed partner, and a 1-suffixed one only for A to C.
 * Then come idLowerA to idLowerZ, each with both 0 and 1 partners. The second part aliases R.id
 * entries under their own R names, so a removed or renamed view id makes its line fail to compile.
 * Literals keep their values across builds, while aliases take whatever R.id holds when the class
 * is compiled.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

public final class ViewIds
{
    /**
     * The unsuffixed upper-case values rise with the letter, from 2131296404 for idA to 2131296547
     * for idZ.
     */
    public static final int idA = 2131296404;

    /**
     * The 0-suffixed upper-case series also rises with the letter, from 2131296745 for idA0 to
     * 2131296914 for idZ0, and lies above every unsuffixed upper-case value.
     */
    public static final int idA0 = 2131296745;

    /**
     * Only A, B and C have a 1-suffixed upper-case constant; their values 2131296961, 2131296963
     * and 2131296964 are the largest literals in the class.
     */
    public static final int idA1 = 2131296961;

    /**
     * idB is 13 above idA, while idB through idE take four consecutive values, 2131296417 to
     * 2131296420.
     */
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
     * From idF on, the pairs are written without blank lines, but each letter still has exactly
     * one unsuffixed and one 0-suffixed constant.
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
    /**
     * idR jumps from 2131296477 at idQ to 2131296518, so the series rises but is not contiguous
     * and no value can be worked out from its neighbours.
     */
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
     * Each lower-case letter gets three constants: unsuffixed, 0 and 1. The unsuffixed values,
     * 2131296341 to 2131296386, sit below every upper-case literal.
     */
    public static final int idLowerA = 2131296341;
    /**
     * The 0-suffixed lower-case values, 2131296549 to 2131296742, fall between the unsuffixed
     * upper-case series and the 0-suffixed upper-case series.
     */
    public static final int idLowerA0 = 2131296549;
    /**
     * The 1-suffixed lower-case values, 2131296915 to 2131296952, sit just above the 0-suffixed
     * upper-case series and below idA1. Since every series rises and no two ranges overlap, no two
     * literals in the class share a value.
     */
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

    /**
     * idLowerT is two above idLowerS, while the unsuffixed lower-case values from idLowerF to
     * idLowerZ otherwise step by one; 2131296379 is the only gap in that run.
     */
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
    /**
     * The literal block ends here with 133 constants: 55 upper-case (26 + 26 + 3) and 78
     * lower-case (26 × 3).
     */
    public static final int idLowerZ1 = 2131296952;

    // Resource ids from the generated R class (final constants).
    public static final int aboutACLink = R.id.aboutACLink;
    /**
     * Aliases follow strict character-code order, so upper-case letters sort before lower-case
     * ones: notNowButton precedes notesText, and postCodeField precedes postcodeSpinner. A new
     * alias goes at its place in that order.
     */
    public static final int aboutDealerLink = R.id.aboutDealerLink;
    public static final int actionButton = R.id.actionButton;
    public static final int addButton = R.id.addButton;
    public static final int addressInput = R.id.addressInput;
    public static final int advertImage = R.id.advertImage;
    public static final int afterRadio = R.id.afterRadio;
    public static final int allowButton = R.id.allowButton;
    public static final int apiVersionText = R.id.apiVersionText;
    public static final int backButton = R.id.backButton;
    public static final int banner = R.id.banner;
    public static final int beforeRadio = R.id.beforeRadio;
    public static final int binIcon = R.id.binIcon;
    /**
     * binIcon, binIcon1 and binIcon2 are three separate R.id fields; the digits belong to the
     * names and are not offsets from binIcon.
     */
    public static final int binIcon1 = R.id.binIcon1;
    public static final int binIcon2 = R.id.binIcon2;
    public static final int binImage = R.id.binImage;
    public static final int binLabel = R.id.binLabel;
    public static final int binTypeSpinner = R.id.binTypeSpinner;
    public static final int buttonDateText = R.id.buttonDateText;
    public static final int cancelButton = R.id.cancelButton;
    public static final int clearButton = R.id.clearButton;
    public static final int collectionDay = R.id.collectionDay;
    public static final int colourSpinner = R.id.colourSpinner;
    public static final int confirmSelectionButton = R.id.confirmSelectionButton;
    public static final int countdownText = R.id.countdownText;
    public static final int currentKeyText = R.id.currentKeyText;
    public static final int debugOutput = R.id.debugOutput;
    public static final int debugText = R.id.debugText;
    public static final int detailText = R.id.detailText;
    public static final int detailTitle = R.id.detailTitle;
    public static final int dismissWarningButton = R.id.dismissWarningButton;
    public static final int drawerLayout = R.id.drawerLayout;
    public static final int emailButton = R.id.emailButton;
    public static final int emailErrorText = R.id.emailErrorText;
    public static final int emptyView = R.id.emptyView;
    public static final int errorContainer = R.id.errorContainer;
    public static final int eventContent = R.id.eventContent;
    public static final int eventCountSpinner = R.id.eventCountSpinner;
    public static final int eventItemText = R.id.eventItemText;
    public static final int eventList = R.id.eventList;
    public static final int eventTitle = R.id.eventTitle;
    public static final int filterPanel = R.id.filterPanel;
    public static final int flavorImage = R.id.flavorImage;
    public static final int forwardButton = R.id.forwardButton;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int futureIcons = R.id.futureIcons;
    public static final int futureSummary = R.id.futureSummary;
    public static final int gpsButton = R.id.gpsButton;
    public static final int gpsOption = R.id.gpsOption;
    public static final int gpsOptionLabel = R.id.gpsOptionLabel;
    public static final int grantButton = R.id.grantButton;
    public static final int headerContainer = R.id.headerContainer;
    public static final int headerTitle = R.id.headerTitle;
    public static final int headingText = R.id.headingText;
    public static final int helpText = R.id.helpText;
    public static final int infoButton = R.id.infoButton;
    public static final int infoView = R.id.infoView;
    public static final int intervalSpinner = R.id.intervalSpinner;
    public static final int itemImage = R.id.itemImage;
    public static final int labelLayout = R.id.labelLayout;
    public static final int loadingContainer = R.id.loadingContainer;
    public static final int localityField = R.id.localityField;
    public static final int locationAddress = R.id.locationAddress;
    public static final int locationContainer = R.id.locationContainer;
    public static final int locationContent = R.id.locationContent;
    public static final int locationGroup = R.id.locationGroup;
    public static final int locationList = R.id.locationList;
    public static final int locationName = R.id.locationName;
    /**
     * The four location buttons appear by name, Primary, Quaternary, Secondary, Tertiary, not by
     * the rank their names suggest.
     */
    public static final int locationPrimaryButton = R.id.locationPrimaryButton;
    public static final int locationQuaternaryButton = R.id.locationQuaternaryButton;
    public static final int locationSecondaryButton = R.id.locationSecondaryButton;
    public static final int locationTertiaryButton = R.id.locationTertiaryButton;
    public static final int longDateText = R.id.longDateText;
    public static final int mailBody = R.id.mailBody;
    public static final int mailClose = R.id.mailClose;
    public static final int mailContainer = R.id.mailContainer;
    public static final int mailDate = R.id.mailDate;
    public static final int mailDelete = R.id.mailDelete;
    public static final int mailRecyclerView = R.id.mailRecyclerView;
    public static final int mailRefreshLayout = R.id.mailRefreshLayout;
    public static final int mailSubject = R.id.mailSubject;
    public static final int materialImage = R.id.materialImage;
    public static final int menuContainer = R.id.menuContainer;
    public static final int menuItemIcon = R.id.menuItemIcon;
    public static final int menuItemLabel = R.id.menuItemLabel;
    public static final int menuList = R.id.menuList;
    public static final int nameField = R.id.nameField;
    public static final int nameText = R.id.nameText;
    public static final int newKeyButton = R.id.newKeyButton;
    public static final int nextContainer = R.id.nextContainer;
    public static final int nextIcons = R.id.nextIcons;
    public static final int nextSummary = R.id.nextSummary;
    public static final int notNowButton = R.id.notNowButton;
    public static final int notesText = R.id.notesText;
    public static final int offRadio = R.id.offRadio;
    public static final int onTimeRadio = R.id.onTimeRadio;
    public static final int openButton = R.id.openButton;
    public static final int optionsContainer = R.id.optionsContainer;
    public static final int pager = R.id.pager;
    public static final int pickerButton = R.id.pickerButton;
    public static final int pickupEventTitle = R.id.pickupEventTitle;
    public static final int postCodeField = R.id.postCodeField;
    public static final int postcodeSpinner = R.id.postcodeSpinner;
    public static final int recyclerView = R.id.recyclerView;
    public static final int reminderHelpAction = R.id.reminderHelpAction;
    public static final int reminderHelpLayout = R.id.reminderHelpLayout;
    public static final int reminderText = R.id.reminderText;
    public static final int resetButton = R.id.resetButton;
    public static final int resultsContainer = R.id.resultsContainer;
    public static final int resultsList = R.id.resultsList;
    public static final int retryButton = R.id.retryButton;
    public static final int routeField = R.id.routeField;
    public static final int sampleLocationButton = R.id.sampleLocationButton;
    public static final int saveButton = R.id.saveButton;
    public static final int scrollLayout = R.id.scrollLayout;
    public static final int searchButton = R.id.searchButton;
    public static final int searchInput = R.id.searchInput;
    public static final int selectLayout = R.id.selectLayout;
    /**
     * selectLayout precedes selectedContainer because 'L' has a lower character code than 'e'.
     */
    public static final int selectedContainer = R.id.selectedContainer;
    public static final int sendEmailButton = R.id.sendEmailButton;
    public static final int sendEmailError = R.id.sendEmailError;
    public static final int serviceButton = R.id.serviceButton;
    public static final int serviceImage = R.id.serviceImage;
    public static final int serviceImageFrame = R.id.serviceImageFrame;
    public static final int serviceSwitcher = R.id.serviceSwitcher;
    public static final int settingsButton = R.id.settingsButton;
    public static final int spinnerImage = R.id.spinnerImage;
    public static final int startDateButton = R.id.startDateButton;
    public static final int stateSpinner = R.id.stateSpinner;
    public static final int statusButton = R.id.statusButton;
    public static final int statusIcon = R.id.statusIcon;
    public static final int streetNumberField = R.id.streetNumberField;
    public static final int submitButton = R.id.submitButton;
    public static final int suburbSpinner = R.id.suburbSpinner;
    public static final int supportEmailText = R.id.supportEmailText;
    public static final int tabs = R.id.tabs;
    public static final int teaserText = R.id.teaserText;
    public static final int thirdRadio = R.id.thirdRadio;
    public static final int timePicker = R.id.timePicker;
    public static final int titleText = R.id.titleText;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarTitle = R.id.toolbarTitle;
    public static final int versionText = R.id.versionText;
    public static final int webView = R.id.webView;
    public static final int widgetBackground = R.id.widgetBackground;
    /**
     * Last alias; the R part holds 146 aliases, each named exactly as its R.id field.
     */
    public static final int widgetRoot = R.id.widgetRoot;
}
