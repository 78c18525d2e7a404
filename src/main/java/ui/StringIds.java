/*
 * Maps R.string ids to named int constants for the rest of the app. Most are screen texts, labels
 * and headings. The live and test groups hold the per-environment server URLs, timeouts and pickup
 * count that ServerSettings reads into its two maps. Each live field has a test field with the
 * same suffix, and ServerSettings relies on that pairing to give both maps the same keys.
 */
package ui;

import com.cyvolin.whatbinday.ipswich.R;

/**
 * Compile-time constants. Callers copy the values in, so any change needs every user recompiled.
 */
public final class StringIds
{
    public static final int stringA = 2132017153;

    // Resource ids from the generated R class (final constants).
    public static final int COLLECTION_CHANNEL_DESCRIPTION = R.string.COLLECTION_CHANNEL_DESCRIPTION;
    public static final int COLLECTION_CHANNEL_NAME = R.string.COLLECTION_CHANNEL_NAME;
    public static final int IMPORTANT_CHANNEL_DESCRIPTION = R.string.IMPORTANT_CHANNEL_DESCRIPTION;
    public static final int IMPORTANT_CHANNEL_NAME = R.string.IMPORTANT_CHANNEL_NAME;
    /**
     * The UI texts follow in alphabetical order of field name, and each field name matches its R
     * entry exactly.
     */
    public static final int about = R.string.about;
    public static final int addressLookupFailed = R.string.addressLookupFailed;
    public static final int addressTooShort = R.string.addressTooShort;
    public static final int appHeader = R.string.appHeader;
    public static final int approximateLocationNotice = R.string.approximateLocationNotice;
    public static final int brateNexLabel = R.string.brateNexLabel;
    public static final int customEventsHeading = R.string.customEventsHeading;
    public static final int defaultLocationName = R.string.defaultLocationName;
    /**
     * defaultSupportUrl is a string resource that holds a link, separate from the server URLs that
     * ServerSettings reads.
     */
    public static final int defaultSupportUrl = R.string.defaultSupportUrl;
    public static final int defaultTitle = R.string.defaultTitle;
    public static final int drawerClose = R.string.drawerClose;
    public static final int drawerOpen = R.string.drawerOpen;
    public static final int errorCode6002 = R.string.errorCode6002;
    public static final int errorSavingLocation = R.string.errorSavingLocation;
    public static final int fieldsRequired = R.string.fieldsRequired;
    public static final int fineLocationRequired = R.string.fineLocationRequired;
    public static final int futureCollectionsHeading = R.string.futureCollectionsHeading;
    /**
     * Labels for the bin types, one per colour or material.
     */
    public static final int glassBinLabel = R.string.glassBinLabel;
    public static final int greenBinLabel = R.string.greenBinLabel;
    /**
     * Read by ServerSettings.buildLiveSettings; each must resolve to a string resource, or
     * getString throws and the live map stays unbuilt.
     */
    public static final int liveAllServicesUrl = R.string.liveAllServicesUrl;
    public static final int liveDeviceUpdateUrl = R.string.liveDeviceUpdateUrl;
    public static final int liveDeviceUrl = R.string.liveDeviceUrl;
    /**
     * Stored as a string resource even though it is a count, and ServerSettings keeps it as a
     * string.
     */
    public static final int liveFutureItemPickupCount = R.string.liveFutureItemPickupCount;
    /**
     * Both timeout values are also kept as strings in the settings map.
     */
    public static final int liveGoogleTimeout = R.string.liveGoogleTimeout;
    public static final int liveManualAddServicesUrl = R.string.liveManualAddServicesUrl;
    public static final int liveMessagesUrl = R.string.liveMessagesUrl;
    public static final int liveProdLocationsUrl = R.string.liveProdLocationsUrl;
    public static final int liveServiceTimeout = R.string.liveServiceTimeout;
    public static final int liveStatusUrl = R.string.liveStatusUrl;
    public static final int localServicesHeading = R.string.localServicesHeading;
    public static final int locationNotSupported = R.string.locationNotSupported;
    public static final int locationUpdated = R.string.locationUpdated;
    public static final int locationsHeader = R.string.locationsHeader;
    public static final int lookupMessage = R.string.lookupMessage;
    public static final int lookupTitle = R.string.lookupTitle;
    public static final int manageLocations = R.string.manageLocations;
    public static final int manualDisabledTitle = R.string.manualDisabledTitle;
    public static final int manualEnabledTitle = R.string.manualEnabledTitle;
    public static final int migrationMessage = R.string.migrationMessage;
    public static final int noSubject = R.string.noSubject;
    public static final int notSupportedTitle = R.string.notSupportedTitle;
    public static final int notificationChannels = R.string.notificationChannels;
    public static final int notificationChannelsSummary = R.string.notificationChannelsSummary;
    public static final int paperBinLabel = R.string.paperBinLabel;
    public static final int pickupEventLabel = R.string.pickupEventLabel;
    public static final int progressMessage = R.string.progressMessage;
    public static final int progressTitle = R.string.progressTitle;
    public static final int recycleBinLabel = R.string.recycleBinLabel;
    /**
     * sampleLocation is display text, kept apart from defaultLocationName.
     */
    public static final int sampleLocation = R.string.sampleLocation;
    public static final int serviceUnavailable = R.string.serviceUnavailable;
    public static final int support = R.string.support;
    /**
     * One label per tab: dashboard, services and waste.
     */
    public static final int tabDashboard = R.string.tabDashboard;
    public static final int tabServices = R.string.tabServices;
    public static final int tabWaste = R.string.tabWaste;
    /**
     * Test counterparts of the live ids, with the same suffixes in the same order;
     * ServerSettings.buildTestSettings reads them when debug logging is off.
     */
    public static final int testAllServicesUrl = R.string.testAllServicesUrl;
    public static final int testDeviceUpdateUrl = R.string.testDeviceUpdateUrl;
    public static final int testDeviceUrl = R.string.testDeviceUrl;
    /**
     * As in the live group, the pickup count and both timeouts are strings.
     */
    public static final int testFutureItemPickupCount = R.string.testFutureItemPickupCount;
    public static final int testGoogleTimeout = R.string.testGoogleTimeout;
    public static final int testManualAddServicesUrl = R.string.testManualAddServicesUrl;
    public static final int testMessagesUrl = R.string.testMessagesUrl;
    public static final int testProdLocationsUrl = R.string.testProdLocationsUrl;
    public static final int testServiceTimeout = R.string.testServiceTimeout;
    public static final int testStatusUrl = R.string.testStatusUrl;
    public static final int unknownLocationMessage = R.string.unknownLocationMessage;
    public static final int unreadSubject = R.string.unreadSubject;
    public static final int widgetHelpText = R.string.widgetHelpText;
}
