/*
 * Maps readable names to the integer identifiers of the app's string resources, so other code can
 * pass a name instead of a raw number to Android lookups such as Context.getString or
 * Resources.getString. The entries cover the app's own labels, dialogs, error texts, export
 * headings, reminder titles and HTML export templates, plus texts for Google Play services, the
 * Facebook SDK and the abs__ prefixed action bar widgets. There is no shared mutable state and no
 * call order: every member is a constant. Lookups match only on the numeric value, so the order of
 * declarations here means nothing and is not sorted by value.
 */
package com.cg.android.babynursingrel;

/**
 * Holds only public static final int fields set from literals, so each is a compile-time constant
 * that callers in other classes copy into their own code at compile time. A value changed here
 * reaches those callers only when they are recompiled too. Such constants are also legal as switch
 * case labels.
 */
public final class R$string {
    /**
     * The auth_client texts take the values 2131230769 to 2131230774, but the declarations below
     * are not in value order: auth_client_using_bad_version_title holds the lowest, 2131230769,
     * yet is declared last.
     */
    public static final int auth_client_needs_enabling_title = 2131230770;
    public static final int auth_client_needs_installation_title = 2131230771;
    public static final int auth_client_needs_update_title = 2131230772;
    public static final int auth_client_play_services_err_notification_msg = 2131230773;
    public static final int auth_client_requested_by_msg = 2131230774;
    public static final int auth_client_using_bad_version_title = 2131230769;
    /**
     * This pumped-amount label, 2131230855, is a separate entry from stringPumped (2131230808) and
     * from the amount-pumped dialog pair (2131230890 and 2131230891), so each lookup returns only
     * its own text.
     */
    public static final int amountPumpedString = 2131230855;
	/**
	 * Sits between the Google Play services and auth_client entries at 2131230777 and the abs__
	 * action bar entries that begin at 2131230778.
	 */
	public static final int app_name = 2131230777;
    /**
     * The abs__ prefixed entries run from 2131230778 to 2131230790 in the same order as declared.
     * They serve as content descriptions and labels for action bar, share and search widgets.
     */
    public static final int abs__action_bar_home_description = 2131230778;
    public static final int abs__action_bar_up_description = 2131230779;
    public static final int abs__action_menu_overflow_description = 2131230780;
    public static final int abs__action_mode_done = 2131230781;
    public static final int abs__activity_chooser_view_see_all = 2131230782;
    public static final int abs__activitychooserview_choose_application = 2131230783;
    public static final int abs__shareactionprovider_share_with = 2131230784;
    public static final int abs__shareactionprovider_share_with_application = 2131230785;
    public static final int abs__searchview_description_search = 2131230786;
    public static final int abs__searchview_description_query = 2131230787;
    public static final int abs__searchview_description_clear = 2131230788;
    public static final int abs__searchview_description_submit = 2131230789;
    public static final int abs__searchview_description_voice = 2131230790;

	/**
	 * Backup dialog texts: one title (2131231067) and two body parts (2131231068 and 2131231069).
	 * A caller that shows the full message must fetch and join both content strings.
	 */
	public static final int backupdatadialog_title=2131231067;
	public static final int backupdatadialog_content_one=2131231068;
	public static final int backupdatadialog_content_two=2131231069;

    /**
     * A value between the abs__ entries ending at 2131230790 and menu_settings at 2131230792.
     */
    public static final int hello_world = 2131230791;

    /**
     * Takes 2131230793, followed by sample and image at 2131230794 and 2131230795.
     */
    public static final int title_activity_splash_screen = 2131230793;
	public static final int sample = 2131230794;
	public static final int image = 2131230795;

	/**
	 * From here the app's own labels count down from 2131230975 to 2131230931. A new entry still
	 * needs a value that does not clash with any other field, whatever its place in the file.
	 */
	public static final int stringBirthDayError = 2131230975;
	/**
	 * Text for an empty record list, next to the birthday error at 2131230975.
	 */
	public static final int stringNoRecords = 2131230974;
	public static final int stringSleepingAlertMeassage = 2131230973;
	/**
	 * Alert headers and messages come in pairs in which the header is even and its message is the
	 * next odd value: sleeping 2131230972 and 2131230973, bottle 2131230970 and 2131230971,
	 * pumping 2131230968 and 2131230969, nursing 2131230966 and 2131230967.
	 */
	public static final int stringSleepingAlertHeader = 2131230972;
	public static final int stringBottleAlertMeassage = 2131230971;
	public static final int stringBottleAlertHeader = 2131230970;
	public static final int stringPumpingAlertMeassage = 2131230969;
	public static final int stringPumpingAlertHeader = 2131230968;
	public static final int stringNursingAlertMeassage = 2131230967;
	public static final int stringNursingAlertHeader = 2131230966;
	/**
	 * Millilitre total and average labels (2131230965 and 2131230964), in parallel with the ounce
	 * unit pair at 2131230854 and 2131230853, so a display can pick labels by measuring unit.
	 */
	public static final int stringMlTotal = 2131230965;
	public static final int stringMlAvg = 2131230964;
	/**
	 * Date range labels span 2131230958 to 2131230963: today, yesterday, week, month, last week
	 * and last month. They are declared in reverse value order.
	 */
	public static final int stringLastMonth = 2131230963;
	public static final int stringLastWeek = 2131230962;
	public static final int stringMonth = 2131230961;
	public static final int stringWeek = 2131230960;
	public static final int stringYesterday = 2131230959;
	public static final int stringToday = 2131230958;
	/**
	 * Breast side button labels, right 2131230957 and left 2131230956. These are separate from
	 * rightBreastString and leftBreastString further down, which have their own values.
	 */
	public static final int stringRightButton = 2131230957;
	public static final int stringLeftButton = 2131230956;
	/**
	 * This solids reminder label (2131230955) and nursing reminder label (2131230954) are distinct
	 * from solidsReminder (2131231047) and nursingReminder (2131231044) further down. Choosing the
	 * wrong one of the pair shows a different text.
	 */
	public static final int stringSolidsReminder = 2131230955;
	public static final int stringNursingReminder = 2131230954;
	/**
	 * Title and message for the pumping time limit notice, at 2131230952 and 2131230953.
	 */
	public static final int stringPumpingTimeLimitationsMessage = 2131230953;
	public static final int stringPumpingTimeLimitations = 2131230952;
	public static final int stringDelete = 2131230951;
	public static final int stringEdit = 2131230950;
	public static final int stringNewSleeping = 2131230949;
	public static final int stringNewBottle = 2131230948;
	/**
	 * The type-your-own label and the notes label stringnotes (2131230946) are separate from
	 * stringNotes (2131230811) and hint_notes (2131230919). These names differ only by letter case
	 * or prefix, yet each maps to its own value.
	 */
	public static final int stringTypeUrOwn = 2131230947;
	public static final int stringnotes = 2131230946;
	/**
	 * Export texts run from 2131230945 down to 2131230931: one per log type (nursing 2131230938
	 * through dr visits 2131230945), then section headings and table headers, with msg_exportCSV
	 * at the bottom at 2131230931.
	 */
	public static final int msg_exportDrVisits = 2131230945;
	public static final int msg_exportDiary = 2131230944;
	public static final int msg_exportSolids = 2131230943;
	public static final int msg_exportSleeping = 2131230942;
	public static final int msg_exportDiaper = 2131230941;
	public static final int msg_exportBottle = 2131230940;
	public static final int msg_exportPumping = 2131230939;
	public static final int msg_exportNursing = 2131230938;
	/**
	 * Headings and table headers for the measurement and visit exports fill 2131230932 to
	 * 2131230937. The weight heading (2131230932) and its table header (2131230933) are adjacent
	 * values.
	 */
	public static final int msg_exportHeadSizeHeading = 2131230937;
	public static final int msg_exportHeightHeading = 2131230936;
	public static final int msg_exportDrVisitsTableHeader = 2131230935;
	public static final int msg_exportNursingTableHeader = 2131230934;
	public static final int msg_exportWeightTableHeader = 2131230933;
	public static final int msg_exportWeightHeading = 2131230932;
	public static final int msg_exportCSV = 2131230931;
	/**
	 * Error texts occupy 2131230920 to 2131230930. The breast side error has a header (2131230921)
	 * and a body (2131230922) that a dialog would use together.
	 */
	public static final int error_NursingBreastSideHeader = 2131230921;
	public static final int error_NursingBreastSide = 2131230922;
	public static final int error_babyNameRequired = 2131230923;
	public static final int error_babyDelete = 2131230924;
	public static final int error_babyLastDelete = 2131230925;
	/**
	 * Image storage errors come in two parts, _1 at 2131230926 and _2 at 2131230927, declared
	 * apart from each other. A caller needs both for the whole text.
	 */
	public static final int error_babyImageStorage_1 = 2131230926;
	/**
	 * Bottle errors: the type error is 2131230928, the amount-fed title is 2131230929 and its
	 * message is 2131230930, so the title and message of the amount dialog are adjacent.
	 */
	public static final int error_bottleAmountFed = 2131230930;
	public static final int error_bottleAmountFedTitle = 2131230929;
	public static final int error_bottleType = 2131230928;
	public static final int error_babyImageStorage_2 = 2131230927;
	/**
	 * Generic export error at 2131230920, the lowest value in this error block.
	 */
	public static final int error_export = 2131230920;
	public static final int hint_notes = 2131230919;
	public static final int title_sleeping = 2131230918;
	/**
	 * Bottle screen titles: new details is 2131230916 and edit details is 2131230917. The
	 * measurement pair at 2131230913 and 2131230914 follows the same new-then-edit order.
	 */
	public static final int title_newBottleDetails = 2131230916;
	public static final int title_editBottleDetails = 2131230917;
	public static final int title_bottle = 2131230915;
	public static final int title_editMeasurementDetails = 2131230914;
	public static final int title_newMeasurementDetails = 2131230913;
	public static final int title_measurements = 2131230912;
	/**
	 * Screen titles for metrics, new baby and export lie at 2131230909 to 2131230911. The export
	 * title holds the highest of them although it is declared last.
	 */
	public static final int title_metrics = 2131230910;
	public static final int title_newBaby = 2131230909;
	public static final int title_export = 2131230911;
	/**
	 * Button labels for cancel, done and OK (2131230908, 2131230907, 2131230906). They are
	 * distinct from stringCancel (2131230843) and stringDone (2131230812).
	 */
	public static final int button_cancel = 2131230908;
	public static final int button_done = 2131230907;
	public static final int button_ok = 2131230906;
	/**
	 * Search hint just above the menu block, which spans 2131230895 to 2131230904.
	 */
	public static final int search_hint = 2131230905;
	/**
	 * Menu item labels run from export at 2131230895 up to list at 2131230904 in the same order as
	 * declared. menu_settings below is far outside this range, at 2131230792.
	 */
	public static final int menu_export = 2131230895;
	public static final int menu_search = 2131230896;
	public static final int menu_newDairyDetails = 2131230897;
	public static final int menu_newMeasurementDetails = 2131230898;
	public static final int menu_newBottle = 2131230899;
	public static final int menu_newSleeping = 2131230900;
	public static final int menu_newSolids = 2131230901;
	public static final int menu_reminder = 2131230902;
	public static final int menu_graph = 2131230903;
	public static final int menu_list = 2131230904;
	/**
	 * The average label here is 2131230894. The export variants of average and feedings, at
	 * 2131230893 and 2131230892, are separate entries.
	 */
	public static final int stringAvg = 2131230894;
	public static final int menu_settings = 2131230792;
	public static final int stringExportAvg = 2131230893;
	public static final int stringExportFeedings = 2131230892;
	/**
	 * The amount-pumped dialog pair: title 2131230890, message 2131230891.
	 */
	public static final int stringDialogAmountPumpedMeassage = 2131230891;
	public static final int stringDialogAmountPumpedTitle = 2131230890;
	public static final int stringDetails = 2131230889;
	/**
	 * Duration units, hours at 2131230888 and minutes at 2131230887, used apart from the hours
	 * average and total labels at 2131230873 and 2131230874.
	 */
	public static final int stringHours = 2131230888;
	public static final int stringMins = 2131230887;
	/**
	 * Onboarding dialogs each have one title and one or two body strings: the welcome title is
	 * 2131230879 with parts 2131230880 and 2131230881, baby info is 2131230882 with 2131230883,
	 * and the you-are-set dialog is 2131230884 with parts 2131230885 and 2131230886.
	 */
	public static final int string_u_r_set_meassage_two = 2131230886;
	public static final int string_u_r_set_dialog_message_one = 2131230885;
	public static final int string_u_r_set_dialog_title = 2131230884;
	public static final int string_baby_info_dialog_message = 2131230883;
	public static final int string_baby_info_dialog_title = 2131230882;
	public static final int string_welcome_message_two = 2131230881;
	public static final int string_welcome_message_one = 2131230880;
	public static final int string_welcome_dialog_title = 2131230879;
	/**
	 * Summary labels for daily averages, meals, sleep and diapers run down from 2131230878 to
	 * 2131230866.
	 */
	public static final int stringDailyAverages = 2131230878;
	public static final int stringThis = 2131230877;
	public static final int stringFood = 2131230876;
	public static final int stringMealType = 2131230875;
	public static final int stringHoursTotal = 2131230874;
	public static final int stringHoursAvg = 2131230873;
	public static final int stringSleeps = 2131230872;
	public static final int stringHoursSlept = 2131230871;
	/**
	 * The diaper type label is 2131230869 and the diaper details label is 2131230870, so these two
	 * are declared in reverse value order.
	 */
	public static final int stringDiaperType = 2131230869;
	public static final int stringDiaperDetails = 2131230870;
	public static final int stringTotal = 2131230868;
	public static final int stringBM = 2131230867;
	public static final int stringWet = 2131230866;
	public static final int stringEndedAt = 2131230865;
	public static final int stringStartedAt = 2131230864;
	public static final int stringBottleType = 2131230863;
	public static final int stringDiaperSize = 2131230862;
	public static final int stringDiaperBrand = 2131230861;
	public static final int stringDescription = 2131230860;
	public static final int photoString = 2131230859;
	public static final int locationString = 2131230858;
	public static final int rightBreastString = 2131230857;
	public static final int leftBreastString = 2131230856;
	/**
	 * Ounce unit labels: the total is 2131230854 and the average is 2131230853.
	 */
	public static final int ozTotalUnitString = 2131230854;
	public static final int ozavgUnitString = 2131230853;
	public static final int pumpingSmallString = 2131230852;
	public static final int thisWeekString = 2131230851;
	public static final int startString = 2131230850;
	/**
	 * Minute total and average labels, 2131230849 and 2131230848, sit next to the feeding label at
	 * 2131230847.
	 */
	public static final int stringMinTotal = 2131230849;
	public static final int stringMinAvg = 2131230848;
	public static final int stringFeeding = 2131230847;
	public static final int stringDatenTime = 2131230846;
	/**
	 * The billing-not-supported dialog uses the title 2131230844 with the message 2131230845.
	 */
	public static final int billing_not_supported_title = 2131230844;
	public static final int billing_not_supported_message = 2131230845;
	public static final int stringCancel = 2131230843;
	/**
	 * The premium upsell texts run from stringPremium at 2131230838 to stringCancel at 2131230843.
	 */
	public static final int stringPremiumInstead = 2131230842;
	public static final int stringGettingDiscounts = 2131230841;
	public static final int stringGettingUnlocks = 2131230840;
	public static final int stringDontForget = 2131230839;
	public static final int stringPremium = 2131230838;
	/**
	 * Pumping settings texts (2131230835 to 2131230837) sit next to the range labels from and to
	 * (2131230833 and 2131230834).
	 */
	public static final int pumpingSettingsDataByString = 2131230837;
	public static final int pumpingSettingSummaryString = 2131230836;
	public static final int pumpingSettingsDateSelString = 2131230835;
	public static final int stringTo = 2131230834;
	public static final int stringFrom = 2131230833;
	/**
	 * Reminder option labels fill 2131230829 to 2131230832. This block ends at stringDiary,
	 * 2131230796, the lowest of the app's own field labels.
	 */
	public static final int stringDontSendReminder = 2131230832;
	public static final int stringTimeBeforeLastEntry = 2131230831;
	public static final int stringTimeLastEntry = 2131230830;
	public static final int stringReminder = 2131230829;
	public static final int stringAdditionalInfo = 2131230828;
	public static final int stringAmountFed = 2131230827;
	public static final int stringAfter = 2131230826;
	public static final int stringBefore = 2131230825;
	public static final int stringPosition = 2131230824;
	public static final int stringPostionHold = 2131230823;
	public static final int stringDuration = 2131230822;
	public static final int stringEnd = 2131230821;
	public static final int stringStart = 2131230820;
	public static final int stringBirthPlace = 2131230819;
	public static final int stringLength = 2131230818;
	public static final int stringBloodType = 2131230817;
	public static final int stringGender = 2131230816;
	public static final int stringBirthday = 2131230815;
	public static final int stringBirthInfo = 2131230814;
	public static final int stringBabyInfo = 2131230813;
	public static final int stringDone = 2131230812;
	public static final int stringNotes = 2131230811;
	public static final int stringLocations = 2131230810;
	public static final int stringDate = 2131230809;
	public static final int stringPumped = 2131230808;
	public static final int stringBreast = 2131230807;
	public static final int stringNursing = 2131230806;
	public static final int stringPumping = 2131230802;
	public static final int stringDiaper = 2131230804;
	public static final int stringSleeping = 2131230803;
	public static final int stringBottle = 2131230805;
	public static final int stringSolids = 2131230801;
	public static final int stringMeasurements = 2131230800;
	public static final int stringHeadSize = 2131230799;
	public static final int stringHeight = 2131230798;
	public static final int stringWeight = 2131230797;
	public static final int stringDiary = 2131230796;
	/**
	 * Google Play services location attribution, declared here at 2131230775 among the app
	 * entries, just below hello at 2131230776.
	 */
	public static final int location_client_powered_by_google = 2131230775;
	public static final int hello = 2131230776;
	/**
	 * Google Play services texts span 2131230749 to 2131230768. Install, enable, update, network
	 * error, invalid account and unsupported each have a title and a text, and some also have a
	 * button label.
	 */
	public static final int common_google_play_services_install_button = 2131230752;
	public static final int common_google_play_services_install_title = 2131230749;
	/**
	 * The install text has a phone variant (2131230750) and a tablet variant (2131230751). A
	 * caller chooses one by device type.
	 */
	public static final int common_google_play_services_install_text_phone = 2131230750;
	public static final int common_google_play_services_install_text_tablet = 2131230751;
	public static final int common_google_play_services_enable_title = 2131230753;
	public static final int common_google_play_services_enable_text = 2131230754;
	public static final int common_google_play_services_enable_button = 2131230755;
	public static final int common_google_play_services_network_error_title = 2131230758;
	public static final int common_google_play_services_network_error_text = 2131230759;
	public static final int common_google_play_services_invalid_account_title = 2131230760;
	public static final int common_google_play_services_invalid_account_text = 2131230761;
	public static final int common_google_play_services_unknown_issue = 2131230762;
	public static final int common_google_play_services_unsupported_title = 2131230763;
	public static final int common_google_play_services_unsupported_text = 2131230764;
	public static final int common_google_play_services_unsupported_date_text = 2131230765;
	/**
	 * The update button is 2131230766, far from its title 2131230756 and text 2131230757; it is
	 * not next to them in value.
	 */
	public static final int common_google_play_services_update_button = 2131230766;
	public static final int common_google_play_services_update_title = 2131230756;
	public static final int common_google_play_services_update_text = 2131230757;
	public static final int common_signin_button_text = 2131230767;
	public static final int common_signin_button_text_long = 2131230768;

	/**
	 * Facebook SDK texts run from 2131230720 to 2131230748. The OK button at 2131230720 is the
	 * lowest value of any field in this class.
	 */
	public static final int com_facebook_dialogloginactivity_ok_button = 2131230720;
	public static final int com_facebook_like_button_not_liked = 2131230721;
	public static final int com_facebook_like_button_liked = 2131230722;
	public static final int com_facebook_loginview_log_out_button = 2131230723;
	public static final int com_facebook_loginview_log_in_button = 2131230724;
	public static final int com_facebook_loginview_logged_in_as = 2131230725;
	public static final int com_facebook_loginview_logged_in_using_facebook = 2131230726;
	public static final int com_facebook_loginview_log_out_action = 2131230727;
	public static final int com_facebook_loginview_cancel_action = 2131230728;
	public static final int com_facebook_logo_content_description = 2131230729;
	public static final int com_facebook_usersettingsfragment_log_in_button = 2131230730;
	public static final int com_facebook_usersettingsfragment_logged_in = 2131230731;
	public static final int com_facebook_usersettingsfragment_not_logged_in = 2131230732;
	public static final int com_facebook_placepicker_subtitle_format = 2131230733;
	public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131230734;
	public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131230735;
	public static final int com_facebook_picker_done_button_text = 2131230736;
	public static final int com_facebook_choose_friends = 2131230737;
	public static final int com_facebook_nearby = 2131230738;
	public static final int com_facebook_loading = 2131230739;
	public static final int com_facebook_internet_permission_error_title = 2131230740;
	public static final int com_facebook_internet_permission_error_message = 2131230741;
	public static final int com_facebook_requesterror_web_login = 2131230742;
	public static final int com_facebook_requesterror_relogin = 2131230743;
	public static final int com_facebook_requesterror_password_changed = 2131230744;
	public static final int com_facebook_requesterror_reconnect = 2131230745;
	public static final int com_facebook_requesterror_permissions = 2131230746;
	public static final int com_facebook_tooltip_default = 2131230747;
	public static final int com_facebook_image_download_unknown_error = 2131230748;

	/**
	 * The HTML export templates come in sets of four: page header, table header, one row template
	 * and footer. Pumping uses 2131231015 to 2131231018, in that order.
	 */
	public static final int pumpingHeaderHTML = 2131231015;
	public static final int pumpingContentHeaderHTML = 2131231016;
	public static final int pumpingContentRowHTML = 2131231017;
	public static final int pumpingContentFooterHTML = 2131231018;
	/**
	 * The sleeping template set is 2131231019 to 2131231022. The bottle set continues right after
	 * it at 2131231023.
	 */
	public static final int sleepingHeaderHTML = 2131231019;
	public static final int sleepingContentHeaderHTML = 2131231020;
	public static final int sleepingContentRowHTML = 2131231021;
	public static final int sleepingContentFooterHTML = 2131231022;

	/**
	 * The pumping reminder title is 2131231050, inside the reminder block 2131231043 to 2131231054
	 * whose other members are declared further down.
	 */
	public static final int pumpingReminder = 2131231050;
	/**
	 * Max-timer dialogs come as a title followed by content: nursing 2131231055 and 2131231056,
	 * pumping 2131231057 and 2131231058, sleeping 2131231059 and 2131231060.
	 */
	public static final int pumpingMaxTimerTitle = 2131231057;
	public static final int pumpingMaxTimerContent = 2131231058;
	public static final int sleepingMaxTimerTitle = 2131231059;
	public static final int sleepingMaxTimerContent = 2131231060;
	/**
	 * Premium preference labels, 2131231070 and 2131231071, follow the backup dialog values that
	 * end at 2131231069.
	 */
	public static final int stringpremiumPreference = 2131231070;
	public static final int stringpremiumModulePreference = 2131231071;
	public static final int bathtimeReminder = 2131231051;
	/**
	 * Preference and backup labels lie between 2131231061 and 2131231066. restoreDb (2131231064)
	 * precedes restore (2131231065) in value, although they are declared the other way round.
	 */
	public static final int preferenceScreen = 2131231061;
	public static final int emailABackup = 2131231062;
	public static final int backupSummery = 2131231063;
	public static final int restore = 2131231065;
	public static final int restoreDb = 2131231064;
	public static final int restoreOverwriteCurrentData = 2131231066;
	/**
	 * The entries from 2131231091 down to 2131231072 are the highest values in this class, and
	 * they are declared roughly in descending order.
	 */
	public static final int stringBackUpMessage = 2131231091;
	public static final int stringUpgradeTittle = 2131231090;
	public static final int stringNewBabyText = 2131231089;
	public static final int stringYouAreSet = 2131231088;
	public static final int stringDoctorVisit = 2131231087;
	public static final int vaccinAlreadyExist = 2131231086;
	public static final int stringPleaseWait = 2131231085;

	/**
	 * Vaccination export texts: the table header is 2131231084 and the heading is 2131231083.
	 */
	public static final int msg_exportVaccinsatoneHeader = 2131231084;

	public static final int msg_exportVaccination = 2131231083;
	public static final int importCountryString = 2131231082;
	public static final int menuVaccination = 2131231081;
	public static final int stringVaccination = 2131231080;
	public static final int msg_exportBathTimeTableHeader = 2131231079;
	public static final int msg_exportBathTime = 2131231078;
	/**
	 * Bath time entries use 2131231072 to 2131231079. Its max-timer pair is title 2131231074 and
	 * content 2131231076, with the alert message 2131231075 between them.
	 */
	public static final int stringBath = 2131231077;
	public static final int bathtimeMaxTimerContent = 2131231076;
	public static final int stringBathtimeAlertMeassage = 2131231075;
	public static final int bathtimeMaxTimerTitle = 2131231074;
	public static final int stringBathTime = 2131231072;
	public static final int menuBathTimeNew = 2131231073;
	/**
	 * The weight template set ends at 2131230994, and the height set starts with this header at
	 * 2131230995. Its other three members, 2131230996 to 2131230998, are declared further down.
	 */
	public static final int heightHeaderHTML = 2131230995;


	/**
	 * Reminder titles by log type: diary 2131231043, nursing 2131231044, measurement 2131231045,
	 * diaper 2131231046, solids 2131231047, sleeping 2131231048, bottle 2131231049, pumping
	 * 2131231050, bath time 2131231051.
	 */
	public static final int nursingReminder = 2131231044;
	public static final int measurementReminder = 2131231045;
	public static final int diaperReminder = 2131231046;
	public static final int solidsReminder = 2131231047;
	public static final int sleepingReminder = 2131231048;
	public static final int bottleReminder = 2131231049;
	public static final int nursingMaxTimerTitle = 2131231055;
	public static final int nursingMaxTimerContent = 2131231056;
	/**
	 * The vaccine reminders (2131231052 and 2131231053) and the doctor visit reminder (2131231054)
	 * close the reminder block just before the max-timer titles.
	 */
	public static final int vaccinMoreReminder = 2131231052;
	public static final int vaccinReminder = 2131231053;
	public static final int doctorVisitReminder = 2131231054;




	/**
	 * The diaper template set is 2131231003 to 2131231006. Its footer is declared on its own at
	 * the end of the class.
	 */
	public static final int diaperContentRowHTML = 2131231005;
	public static final int diaperContentHeaderHTML = 2131231004;
	public static final int diaperHeaderHTML = 2131231003;
	/**
	 * The head size set is 2131230999 to 2131231002. Its page header is declared last of the four.
	 */
	public static final int headSizeContentFooterHTML = 2131231002;
	public static final int headSizeContentRowHTML = 2131231001;
	public static final int headSizeContentHeaderHTML = 2131231000;
	public static final int heightContentFooterHTML = 2131230998;
	public static final int heightContentRowHTML = 2131230997;
	public static final int heightContentHeaderHTML = 2131230996;
	public static final int headSizeHeaderHTML = 2131230999;
	/**
	 * The weight set fills 2131230991 to 2131230994, just above the add-baby purchase texts at
	 * 2131230988 to 2131230990.
	 */
	public static final int weightContentFooterHTML = 2131230994;
	public static final int weightContentRowHTML = 2131230993;
	public static final int weightContentHeaderHTML = 2131230992;
	public static final int weightHeaderHTML = 2131230991;
	/**
	 * The add-baby purchase dialog uses the title 2131230988 with two body parts, 2131230989 and
	 * 2131230990.
	 */
	public static final int stringAddBabyIabTextTwo = 2131230990;
	public static final int stringAddBabyIabTextOne = 2131230989;
	public static final int stringAddBabyIabTitle = 2131230988;
	public static final int stringMealsTotal = 2131230987;
	public static final int stringMealsAvg = 2131230986;
	public static final int stringPumps = 2131230985;
	/**
	 * Sharing, feedback and rating entries sit at 2131230981 to 2131230984. The feedback label
	 * (2131230981) is one below the store rating label (2131230982).
	 */
	public static final int stringCumulativeotal = 2131230984;
	public static final int stringShareThisApp = 2131230983;
	public static final int send_us_a_feedback = 2131230981;
	public static final int rate_us_on_the_app_store = 2131230982;
	/**
	 * msg_exportHTML (2131230980) is the HTML counterpart of msg_exportCSV (2131230931).
	 */
	public static final int stringDisplayReminder = 2131230979;
	public static final int msg_exportHTML = 2131230980;
	public static final int stringAtBirth = 2131230978;
	public static final int stringOverlapHeader = 2131230977;
	public static final int stringAccum = 2131230976;
    /**
     * The bottle template set is 2131231023 to 2131231026, declared here with the footer first.
     */
    public static final int bottleContentFooterHTML = 2131231026;

    public static final int bottleContentRowHTML = 2131231025;
    public static final int bottleContentHeaderHTML = 2131231024;
    public static final int bottleHeaderHTML = 2131231023;

    /**
     * The diary set mixes two spellings: the header (2131231027) and content header (2131231028)
     * are named diary, while the row (2131231029) and footer (2131231030) are named dairy. A
     * caller building this export must use both names as written.
     */
    public static final int diaryContentHeaderHTML = 2131231028;
    public static final int diaryHeaderHTML = 2131231027;
    public static final int diaryReminder = 2131231043;
    public static final int dairyContentFooterHTML = 2131231030;
    public static final int dairyContentRowHTML = 2131231029;

    /**
     * The doctor visit template set takes 2131231031 to 2131231034, following the diary set.
     */
    public static final int drVisitsHeaderHTML = 2131231031;
    public static final int drVisitsContentHeaderHTML = 2131231032;
    public static final int drVisitsContentRowHTML = 2131231033;
    public static final int drVisitsContentFooterHTML = 2131231034;

    /**
     * The bath time template set takes 2131231035 to 2131231038.
     */
    public static final int bathtimeHeaderHTML = 2131231035;
    public static final int bathtimeContentHeaderHTML = 2131231036;
    public static final int bathtimeContentRowHTML = 2131231037;
    public static final int bathtimeContentFooterHTML = 2131231038;

    /**
     * The vaccination set takes 2131231039 to 2131231042 and ends just below the diary reminder at
     * 2131231043.
     */
    public static final int vaccinationHeaderHTML = 2131231039;
    public static final int vaccinationContentHeaderHTML = 2131231040;
    public static final int vaccinationContentRowHTML = 2131231041;
    public static final int vaccinationContentFooterHTML = 2131231042;

    /**
     * The nursing template set is 2131231011 to 2131231014, declared footer first. The pumping set
     * follows it directly at 2131231015.
     */
    public static final int nursingContentFooterHTML = 2131231014;
    public static final int nursingContentRowHTML = 2131231013;
    public static final int nursingContentHeaderHTML = 2131231012;
    public static final int nursingHeaderHTML = 2131231011;

    /**
     * The solids set is 2131231007 to 2131231010, between the diaper and nursing sets.
     */
    public static final int solidsContentFooterHTML = 2131231010;
    public static final int solidsContentRowHTML = 2131231009;
    public static final int solidsContentHeaderHTML = 2131231008;
    public static final int solidsHeaderHTML = 2131231007;

    /**
     * The fourth member of the diaper template set, declared apart from its header, content header
     * and row.
     */
    public static final int diaperContentFooterHTML = 2131231006;
}
