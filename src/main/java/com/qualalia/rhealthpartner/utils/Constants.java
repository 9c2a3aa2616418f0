/*
 * Supplies shared string and integer constants, grouped by topic into nested holder classes, for
 * the rest of the program to compare against, pass as keys, or show as text. There are no methods
 * and no mutable state. Apart from the two Integer fields in NetworkConstants and one string built
 * by a method call in GeneralConstants, every field is a compile-time constant. Java copies a
 * compile-time constant into each class that uses it when that class is compiled, so after
 * changing such a value, every class that uses it must be recompiled to see the change.
 */
package com.qualalia.rhealthpartner.utils;

/**
 * Only a container: the outer class declares no fields of its own, and every value lives in a
 * nested class. Most nested classes are static, but IncomingChatMessageType, VideoCallStatus,
 * TimeOut and ActionbarTitle are inner classes. Their fields can still be read as
 * Constants.TimeOut.DEFAULT without creating an instance, because each is a static constant
 * expression. A new member added to one of those four that is not a constant expression would be
 * rejected by compilers before Java 16.
 */
public class Constants {

    /**
     * Each value is a bare relative name, with no scheme, host or leading slash, so on its own it
     * is not a complete address and must be combined with other text before use. Two entries can
     * hold the same text without the compiler noticing, so when adding one, check that its string
     * is not already listed under another name.
     */
    public static class UrlType {
        public static final String LOGIN = "fragment_login";
        public static final String REGISTER = "register_webview";
        /**
         * Unlike its neighbours, this value ends in a query key with an empty value. Appending a
         * user id of 42 directly, with no separator, gives home?userId=42. The key text userId
         * matches KeyValues.USER_ID and PreferenceConstants.USER_ID character for character.
         */
        public static final String HOME = "home?userId=";
        public static final String CALL_A_DOCTOR = "call";
        public static final String EMAIL_DOCTOR = "email";
        public static final String EMAIL_REPLY = "emailreply";
        public static final String SAVE_PROFILE = "userprofile";
        public static final String SAVE_PASSWORD = "save_password";
        public static final String MARK_NOTIFICATION_AS_READ = "markNotificationAsRead";
        public static final String UNSUBSCRIBE_PUSH = "unsubscribePush";
        public static final String GET_ALL_NOTIFICATION = "getAllNotifications";

        public static final String START_CHAT = "startChat";
        public static final String SAVE_CHAT_MESSAGE = "saveChat";
        public static final String UPDATE_CHAT_READ = "updateChatIsRead";

        public static final String HOMEBUTTON = "getHomedata";
        public static final String SAVE_DEVICE_TOKEN = "saveDeviceToken";
        public static final String GET_DOCTOR_LIST = "get_list_of_all_doctors";
        public static final String BOOK_APPOINTMENT = "book";
        public static final String GET_ALL_SAVED_APPOINMENTS = "getallsvedappoinments";
        public static final String EMAIL_VIEW_DETAILS = "emailViewDetails";
        public static final String REGISTER_NEW_DOCTOR = "fragment_register";
        public static final String FORGOT_PASSWORD = "forgotPassword";
        public static final String CHANGE_PASSWORD = "changePassword";
        public static final String ADD_TO_FAVOURITIES = "favourities";
        public static final String GET_PREVIOUS_CHAT_QUESTIONS = "getOldChatQuestions";
        public static final String GET_ACTIVE_CHAT_QUESTIONS = "getChatQuestions";
        public static final String GET_OLD_CHAT_MESSAGES = "getPreviousChatMessages";
        public static final String HEALTH_RECORD_SAVE_DETAILS = "saveFiles";
        public static final String HEALTH_FILES_LIST = "healthFileList";
        public static final String HEALTH_FILES_DELETE = "healthFileDelete";
        public static final String AWS_BUCKET_DETAILS = "imagePath";
        public static final String GET_READINGS = "get_readings";
        public static final String GET_HOSPITAL_LIST = "getHospitalList";
        public static final String GET_DROPDOWN_CONFIGURATIONS = "getDropdownConfigurations";
        public static final String UPDATE_PROFILE = "updateProfile";
        public static final String EDIT_APPOINTMENT = "editAppointment";
        public static final String SAVE_CHANGE_DOCTOR = "saveChangeDoctor";
        public static final String SENDOTP = "sendotp";
        public static final String VERIFYOTP = "verifyotp";
        public static final String GET_PAYMENT_OPTIONS = "payment";

        public static final String ADD_PATIENT = "savePatient";
        public static final String UPDATE_DOCTOR_AVAILABILITY = "updateDoctorAvailability";

        public static final String CREATE_NEW_APPOINTMENT = "createnewAppointment";
        public static final String GET_PATIENT_LIST ="getPatientList";
        public static final String SEARCH_PATIENT = "searchPatient";
        public static final String DELETE_APPOINTMENT = "deleteAppointment";
        public static final String GET_VIDEO_UPCOMING_APPOINTMENTS = "getVideoUpcomingAppointments";
        public static final String START_BILLING = "startBilling";

        public static final String ENTER_VIDEO_CHAT = "enterVideoChat";
        public static final String DISCONNECT_VIDEO_CALL = "disconnectVideoCall";
        public static final String SAVE_CALL_PROGRESS = "saveCallProgress";

        public static final String GET_VIDEO_CALL_HISTORY = "getVideoCallHistory";
        public static final String SAVE_CHAT_PAYMENT = "saveChatPayment";
        public static final String SEND_CHAT_AS_EMAIL = "sendChatAsMail";
        public static final String GET_EMAIL_INBOX = "getemailinbox";
        public static final String ACCEPT_INCOMING_CALL = "acceptIncomingCall";
    }

    /**
     * Lowercase run-together type names. Comparison with String.equals is case-sensitive, so an
     * incoming value such as NewIncomingCall would match none of these five.
     */
    public static class VOIPPushTypes {
        public static final String NEW_INCOMING_CALL = "newincomingcall";
        public static final String INCOMING_CALL_ACCEPTED = "incomingcallaccepted";
        public static final String INCOMING_CALL_REJECTED = "incomingcallrejected";
        public static final String INCOMING_CALL_COMPLETED = "incomingcallcompleted";
        public static final String OUTGOING_CALL_CANCELLED = "outgoingcallcancelled";
    }

    /**
     * Markers and fixed lines for chat text. Several hold HTML fragments, so they keep their
     * meaning only where the text is rendered as HTML rather than shown literally.
     */
    public class IncomingChatMessageType {
        /**
         * The HTML line-break tag, not a newline character: a check for "\n" will not find it, and
         * a check for this value will not find "\n".
         */
        public static final String LINE_BREAK = "<br>";
        /**
         * The sentence contains the literal tokens (name) and (reason). Calling String.replace for
         * each token fills them in: replacing (name) with Dr Lee and (reason) with leave gives a
         * red line reading "re-assigned to Dr Lee due to the reason leave".
         */
        public static final String CHANGE_DOCTOR = "<font color='red'>Your question has been re-assigned to (name) due to the reason (reason)</font>";
        /**
         * Tilde-delimited marker, distinct from END_CHAT_MESSAGE just below: this is a short token
         * to compare against, while the next value is display HTML.
         */
        public static final String END_CHAT = "~End~";
        public static final String END_CHAT_MESSAGE = "<font color='red'>Your chat has been ended.</font>";
        /**
         * Only the closing paragraph tag, so a test such as contains or endsWith with this value
         * matches any text that closes a paragraph, not one specific message.
         */
        public static final String QUESTION_ANSWERS = "</p>";
        /**
         * Uses the same tilde-wrapped form as END_CHAT. Matching is exact and case-sensitive, so
         * ~Image~ would not match.
         */
        public static final String CHAT_IMAGE = "~image~";

    }

    /**
     * Key names, not values, for reading fields out of a keyed structure. Their casing is mixed:
     * camelCase, snake_case and all-caps UUID. A reader must use the exact spelling here, because
     * videoChatRoomId and videochatroomid are different keys.
     */
    public static class VOIPPushConstants {

        public static final String VIDEOCHATROOMID = "videoChatRoomId";
        public static final String HANDLE = "handle";
        public static final String UUID = "UUID";
        public static final String HOSPITALID = "hospitalId";
        public static final String HASVIDEO = "hasVideo";
        public static final String PHOTO = "photo";
        public static final String ISFREE = "isFree";
        public static final String ISSESSIONBASED = "isSessionBased";
        public static final String TOKEN = "token";
        public static final String SOURCE = "source";
        public static final String CARDID = "cardId";
        public static final String APIKEY = "apiKey";
        public static final String SESSIONID = "sessionId";
        public static final String PATIENTID = "patientId";
        public static final String TYPE = "type";
        public static final String VIDEO_BUCKET = "video_bucket";
        public static final String VIDEO_CHATGROUPID = "video_chatgroupid";
        public static final String DOCTORVIDEOSCHEDULEID = "doctorVideoScheduleId";
        public static final String SCHEDULETIMESLOTID = "scheduleTimeSlotId";
        public static final String OPENTOK_API_KEY = "opentok_api_key";
        public static final String OPENTOK_SESSION_ID = "opentok_session_id";
        public static final String OPENTOK_TOKEN = "opentok_token";
        /**
         * These two hold values rather than key names. They differ from
         * VideoCallStatus.CALL_COMPLETED ("call_completed") and CALL_STATUS_REJECTED
         * ("callstatusrejected"), so a string matching one of these two will not equal those.
         */
        public static final String VIDEO_CALL_COMPLETED = "completed";
        public static final String VIDEO_CALL_REJECTED = "rejected";
    }

    /**
     * Type names for incoming messages. TYPE_DOCTOR_ONLINE has the same text as
     * DoctorOnlineStatus.DOCTOR_ONLINE, so String.equals cannot tell which of the two constants a
     * "doctoronline" string came from.
     */
    public static class FirebaseConstants{
        public static final String TYPE_NEW_TEXT_MESSAGE = "newtextmessage";
        public static final String TYPE_NEW_VIDEO_TEXT_MESSAGE = "newvideotextmessage";
        public static final String TYPE_DOCTOR_ONLINE = "doctoronline";
        public static final String TYPE_VIDEO_CHAT_STATUS_UPDATE = "videochatstatusupdate";
        public static final String TYPE_NEW_APPOINTMENT_REQUEST = "newappointmentrequest";
        public static final String TYPE_APPOINTMENT_STATUS_UPDATE = "appointmentstatusupdate";
        public static final String TYPE_APPOINTMENT_REMINDER = "appointmentreminder";
        public static final String TYPE_NEW_EMAIL_RECEIVED = "newemailreceived";
    }

    /**
     * The three statuses shared with VideoCallStatus (offline, rejected, accepted) have identical
     * text in both classes, so a value produced from one class compares equal to the matching
     * constant in the other.
     */
    public static class VoipCallStatus {
        public static final String CALL_STATUS_OFFLINE = "callstatusoffline";
        public static final String CALL_STATUS_REJECTED = "callstatusrejected";
        public static final String CALL_STATUS_ACCEPTED = "callstatusaccepted";
        public static final String CALL_STATUS_END_BY_SOMEONE_ELSE = "callstatusendbysomeoneelse";
    }

    /**
     * An inner class that holds two naming styles: underscore names such as stream_created and
     * run-together names starting with callstatus. CALL_STATUS_REJECTED_SOMEONE_ELSE ends in
     * rejectedbysomeoneelse, while VoipCallStatus.CALL_STATUS_END_BY_SOMEONE_ELSE ends in
     * endbysomeoneelse, so these two do not compare equal.
     */
    public class VideoCallStatus {
        public static final String STREAM_CREATED = "stream_created";
        public static final String CALL_COMPLETED = "call_completed";
        public static final String CALL_DISCONNECTED = "call_disconnected";
        public static final String CALL_STATUS_DIALLING = "callstatusdialling";
        public static final String CALL_STATUS_INCOMING = "callstatusincoming";
        public static final String CALL_STATUS_OFFLINE = "callstatusoffline";
        public static final String CALL_STATUS_ACCEPTED = "callstatusaccepted";
        public static final String CALL_STATUS_REJECTED = "callstatusrejected";
        public static final String CALL_STATUS_REJECTED_SOMEONE_ELSE = "callstatusrejectedbysomeoneelse";
    }

    /**
     * Three lowercase states. Any other string, including null or a differently cased form,
     * matches none of them under equals.
     */
    public static class DoctorOnlineStatus {
        public static final String DOCTOR_ONLINE = "doctoronline";
        public static final String DOCTOR_OFFLINE = "doctoroffline";
        public static final String DOCTOR_AWAY = "doctoraway";
    }

    public static class Types {
        public static final String Phone = "phone";
    }

    /**
     * Boxed Integer objects rather than int. They are not constant expressions, so they cannot
     * serve as switch case labels. Comparing one to another Integer with == tests identity, while
     * unboxing to int or calling equals compares the numbers 1 and 0.
     */
    public static class NetworkConstants {
        public static final Integer SUCCESS = 1;
        public static final Integer FAILURE = 0;

    }

    public static class GeneralConstants {
        /**
         * Built by calling CommonFunctions.newLine(), so this value is not a compile-time
         * constant. Callers read the field at run time instead of holding a copied literal, and it
         * is computed when GeneralConstants is first initialized.
         */
        public static final String HOME_BUTTON_DIABETIC = "DIABETIC" + CommonFunctions.newLine() + "MEASUREMENT";
        public static final String HOME_BUTTON_PROFILE = "PROFILE";
        public static final String HOME_BUTTON_CHAT = "SHARED FILES";
        public static final String HOME_BUTTON_APPOINTMENT = "APPOINTMENTS";
        public static final String HOME_BUTTON_VIDEO = "VIDEO CHAT";
        public static final String HOME_BUTTON_EMAIL = "EMAIL";
        public static final String HOME_BUTTON_CALL = "CALL A DOCTOR";

        /**
         * Mixed-case display words with spaces. An equality test against these must use the same
         * capitalization and spacing, for example "In Person", not "in person".
         */
        public static final String STATUS_VIDEO = "Video";
        public static final String STATUS_CALL_A_DOCTOR = "Call A Doctor";
        public static final String STATUS_IN_PERSON = "In Person";
        public static final String STATUS_WALK_IN = "Walk In";
        public static final String YES = "Yes";
        public static final String NO = "No";
        public static final String LOGIN_TYPE_DOCTOR = "doctor";
        /**
         * Each value has two spaces before the equals sign, which makes no difference to Java; the
         * strings themselves have no spaces. The two values differ only by the Video prefix, so a
         * startsWith or contains check for TextChat would match both.
         */
        public static final String SIGNAL_TYPE_TEXT_CHAT  = "TextChat";
        public static final String SIGNAL_TYPE_VIDEO_CALL_TEXT  = "VideoTextChat";


        public static final String OK = "OK";
        public static final String CANCEL = "CANCEL";
        public static final String BUTTON_TITLE_SAVE = "SAVE";
        public static final String BUTTON_TITLE_CREATE = "CREATE";


        public static final String SOURCE = "doctorregister";
        public static final String DEVICE_TYPE = "1";
        public static final String SELECT_STATUS = "Select Status";
        public static final String SELECT_APPOINTMENT = "Select Appointment";
        public static final String SELECT_HOSPITAL = "Select Hospital";


        /**
         * Same text as Boolean.toString gives for true and false, so Boolean.parseBoolean(TRUE)
         * returns true and Boolean.parseBoolean(FALSE) returns false.
         */
        public static final String TRUE = "true";
        public static final String FALSE = "false";
        public static final String TYPE = "type";
        public static final String UPDATION_WITHOUT_IMAGE = "updationWithoutImage";
        public static final String UPDATION_WITH_IMAGE = "updationWithimage";
        public static final String HOSPITAL_ID = "";
        public static final String NOTIFICATION_TYPE = "1";
        public static final String GROUP_ID = "com.qualalia.imapractitioner";
    }

    /**
     * Mostly camelCase key names mixed with a few plain values. The values MALE, FEMALE and
     * STATUS_OPEN are capitalized exactly as shown, and equals will not match other casings.
     */
    public static class KeyValues {
        public static final String FROM_ACTIVE_CHAT = "fromActiveChat";
        public static final String FROM_PREVIOUS_CHAT = "fromPreviousChat";
        public static final String USER_ID = "userId";
        public static final String MALE = "Male";
        public static final String FEMALE = "Female";
        public static final String STATUS_OPEN = "OPEN";
        public static final String ID = "id";
        public static final String FULL_SCREEN_IMAGE = "fullScreenImage";
        public static final String FULL_SCREEN_IMAGE_URL = "fullScreenImageURL";
        /**
         * Five lowercase time-of-day and meal-related words. BEFORE and AFTER hold whole words
         * (beforefood, afterfood) rather than the short forms their names suggest.
         */
        public static final String MORNING = "morning";
        public static final String BEFORE ="beforefood";
        public static final String NOON ="noon";
        public static final String AFTER ="afterfood";
        public static final String EVENING ="evening";
        public static final String FROM_UNKNOWN_SPECIALITY_MENU = "from_unknown_speciality_menu";
        public static final String FROM_VIDEO = "video";

    }

    /**
     * Plain int codes in the range 201 to 208. This range is apart from the 1 to 26 range of
     * FragmentInterfaceConstants, so a code from one class never equals a code from the other.
     */
    public static class DialogFragmentConstants {
        public static final int ACTION_LOGOUT = 201;
        public static final int LOGOUT_SUCCESSFULLY = 202;
        public static final int ACTION_APPOINTMENT_BOOK_SUCCESS = 203;
        public static final int ACTION_SEND_CHAT_AS_MAIL = 204;
        public static final int ACTION_SAVED_READING_SUCCESS = 205;
        public static final int ACTION_REGISTER_SUCCESS = 205;
        public static final int ACTION_EDITTEXT_FOCUS_SUCCESS = 206;
        public static final int ACTION_UPDATE_PROFILE = 207;
        public static final int ACTION_DELETE_HEALTH_FILE = 208;

    }

    /**
     * Consecutive int codes from 1 to 26 with no gaps. As int constant expressions they can be
     * switch case labels. A new action needs a number not already used here, because a repeated
     * label in one switch fails to compile.
     */
    public static class FragmentInterfaceConstants {
        public static final int ACTION_HOME = 1;
        public static final int ACTION_LOGIN = 2;
        public static final int ACTION_PROFILE = 3;
        public static final int ACTION_CHAT_OPTIONS_HOME = 4;
        public static final int ACTION_EMAIL_INBOX = 5;
        public static final int ACTION_EMAIL_VIEW_DETAILS = 6;
        public static final int ACTION_APPOINTMENT_CALENDAR = 7;
        public static final int ACTION_NEW_APPOINTMENT = 8;
        public static final int ACTION_PRIVACY_POLICY = 9;
        public static final int ACTION_TERMS_AND_CONDITIONS = 10;
        public static final int ACTION_GET_ALL_NOTIFICATIONS = 11;
        public static final int ACTION_GET_DIABETIC_PATIENTS_DETAILS = 12;
        public static final int ACTION_PERSONAL_INFO = 13;
        public static final int ACTION_VIDEOCALL_APPOINTMENTS = 14;
        public static final int ACTION_VIDEOCALL_HISTORY = 15;
        public static final int ACTION_VIDEOCALL_ENTERCHAT = 16;
        public static final int ACTION_VIDEOCALL_HISTORY_DETAILS = 17;
        public static final int ACTION_READING_EDIT = 18;
        public static final int ACTION_READINGDETAILS = 19;
        public static final int ACTION_INDIVIDUAL_READING = 20;
        public static final int ACTION_REGISTER = 21;
        public static final int ACTION_AUTO_START = 22;
        public static final int ACTION_PATIENT_LIST = 23;
        public static final int ACTION_CONTACT_US = 24;
        public static final int ACTION_PATIENT_PROFILE = 25;
        public static final int ACTION_ADD_PATIENT = 26;

    }



    /**
     * String names that mostly pair with the action codes above, for example FRAGMENT_HOME with
     * ACTION_HOME. ACTION_AUTO_START has no counterpart here. The spellings are not uniform, so
     * copy each string exactly rather than deriving it from its constant name.
     */
    public static class FragmentKeyNames {
        public static final String FRAGMENT_HOME = "homeFragment";
        public static final String FRAGMENT_LOGIN = "loginFragment";
        public static final String FRAGMENT_REGISTER = "registrationFragment";
        public static final String FRAGMENT_CHAT_OPTIONS_HOME = "chatOptionsHomeFragment";
        public static final String FRAGMENT_EMAIL_MY_INBOX = "emailmyinboxfragment";
        public static final String FRAGMENT_APPOINTMENT_CALENDAR = "appointmentCalendarFragment";
        public static final String FRAGMENT_TERMS_AND_CONDITIONS = "TermsAndConditions";
        public static final String FRAGMENT_PRIVACY_POLICY = "privacyPolicy";
        public static final String FRAGMENT_GET_ALL_NOTIFICATION = "getAllNotificationScreen";
        public static final String FRAGMENT_PERSONAL_INFO = "personalInfoFragment";
        public static final String FRAGMENT_VIDEOCALL_APPOINTMENTS = "videocallApoointmentsFragment";
        public static final String FRAGMENT_VIDEOCALL_HISTORY = "videocallHistory";
        public static final String FRAGMENT_VIDEOCALL_ENTERCHAT = "videocallEnterChat";
        public static final String FRAGMENT_INDIVIDUAL_READING = "individualReading";
        public static final String FRAGMENT_NEW_APPOINTMENT = "newAppointmentFragment";
        public static final String FRAGMENT_GET_DIABETIC_PATIENTS_DETAILS = "getdiabeticPatintdetails";
        public static final String FRAGMENT_PROFILE = "profileFragment";
        public static final String FRAGMENT_READING_EDIT = "readingEdit";
        public static final String FRAGMENT_EMAIL_VIEW_DETAILS = "emailviewDetailsframnt";
        public static final String FRAGMENT_VIDEOCALL_HISTORY_DETAILS = "videoCallhistorydetails";

        public static final String FRAGMENT_READING_DETAILS = "readingDetails";
        public static final String FRAGMENT_PATIENT_LIST = "Patientlist";
        public static final String FRAGMENT_CONTACT_US = "ContactusFragment";
        public static final String FRAGMENT_PATIENT_PROFILE = "PatientProfile";
        public static final String FRAGMENT_ADD_PATIENT = "addPatientFragment";

    }

    /**
     * An inner class holding two int codes, 0 and 1. Being int constant expressions, they can be
     * used as switch case labels.
     */
    public class TimeOut {
        public static final int DEFAULT = 0;
        public static final int RETRY = 1;

    }

    /**
     * Display titles, not keys. Two names can share text, as VIDEO_CALL_APPOINTMENTS and
     * SAVED_APPOINMENT_VIEW_DETAILS both read "Appointments", so a title string alone does not
     * tell which screen set it.
     */
    public class ActionbarTitle {
        public static final String LOGIN_SCREEN = "Login";
        public static final String REGISTER_SCREEN = "Register";
        public static final String VIDEO_CALL_APPOINTMENTS = "Appointments";
        public static final String VIDEO_CALL_HISTORY = "Call History";
        public static final String VIDEO_CALL_HISTORY_DETAILS = "Call Details";
        public static final String VIDEO_CALL_ENTER_CHAT = "Enter Chat";
        public static final String TEXT_CHATS = "Text Chats";
        public static final String CREATE_NEW_APPOINTMENT = "Create Appointment";
        public static final String EMAIL_INBOX_SCREEN = "Messages";
        public static final String EMAIL_VIEW_DETAILS = "Ask The Doctor";
        public static final String DIABETES_SCREEN = "Diabetes Measurement";
        public static final String PROFILE = "Profile";
        public static final String NOTIFICATION_SCREEN = "Notifications";
        public static final String EDIT_PROFILE = "Edit Profile";
        public static final String DETAILS_SCREEN = "Diabetes Reading Details";
        public static final String DIABETIC_MEASUREMENTS = "Diabetic Measurements";
        public static final String DONT_KNOW_SPECIALITY = "Don't Know Speciality";
        public static final String SAVED_APPOINMENT_VIEW_DETAILS = "Appointments";

    }


    /**
     * Key names for passing values between components. The writer and the reader must use the same
     * constant. Several keys look alike but differ, such as PATIENT_NAME (patient_name) and
     * PATIENTS_NAME (patientName), and a lookup under the wrong one finds nothing stored under the
     * other.
     */
    public static class BundleParameters {
        public static final String S3_BUCKET_NAME = "s3BucketName";
        public static final String CHAT_PAYABLE_AMOUNT = "chatPayableAmount";
        /**
         * Same text as VOIPPushConstants.PATIENTID and PreferenceConstants.PATIENT_ID. Likewise,
         * IS_SESSION_BASED matches VOIPPushConstants.ISSESSIONBASED, so either constant works as a
         * lookup key for the other's entry.
         */
        public static final String PATIENT_ID = "patientId";
        public static final String PATIENT_NAME = "patient_name";
        public static final String PATIENT_HOSPITAL_ID = "patientHospitalId";
        public static final String PATIENT_STATUS_ID = "patientStatusId";
        public static final String PATIENT_STATUS_NAME = "patientStatusName";
        public static final String PATIENT_HOSPITAL_NAME = "patientHospitalName";
        public static final String EMAIL_MESSAGE_COUNT = "emailmsgcount";
        public static final String DOCTOR_NAME = "doctor_name";
        public static final String NAVIGATION_FROM ="navigationFrom" ;
        public static final String FRAGMENT_NAME = "fragment_name";
        public static final String FREE_TIME = "freeTime";
        /**
         * The key strings here do not follow the constant names. ACTUAL_BILLED_TIME holds
         * Actualratepermin and ACTUAL_BILLED_AMOUNT holds ActualbilledAmt, so reading either entry
         * needs the constant itself, not a key text rebuilt from its name.
         */
        public static final String ACTUAL_BILLED_TIME = "Actualratepermin";
        public static final String ACTUAL_BILLED_AMOUNT = "ActualbilledAmt";
        public static final String PATIENT_APPOINTMENT_TYPE = "patientAppointmentType";
        public static final String MEASURED_SESSION = "measured_session";
        public static final String PATIENT_GENDER = "patient_gender";
        public static final String MEASURED_TIME = "measured_time";
        public static final String MEASURED_DATE = "measured_date";
        public static final String MEASURED_VALUE = "measured_values";
        public static final String BILLING_START_TIME = "billingStartTime";
        public static final String BILLING_END_TIME = "billingEndTime";
        public static final String DOCTOR_DOB = "drDob";
        public static final String DOCTOR_ADDRESS = "drAddress";
        public static final String DOCTOR_COUNTRY = "drcountry";
        public static final String DOCTOR_CITY = "drCity";
        public static final String DOCTOR_STATE = "drState";
        public static final String DOCTOR_PIN = "drPin";
        public static final String DOCTOR_USERNAME = "drUserName";
        public static final String DOCTOR_MOBILE = "drMobile";
        public static final String DOCTOR_LAST_NAME = "drLastName";
        public static final String DOCTOR_IMAGE = "drImage";
        public static final String DOCTOR_GENDER = "drGender";
        public static final String DOCTOR_FIRST_NAME = "drFirstName";
        public static final String CALL_DATE = "callDate";
        public static final String BILLED_TIME_IN_MINUTES = "billedTimeinMinutes";
        public static final String PATIENTS_IMAGE = "patientImage";
        public static final String PATIENTS_NAME = "patientName";
        public static final String PATIENT_APPOINTMENT_REASON = "patientreason";
        public static final String PATIENT_APPOINTMENT_END_TIME = "patientappointmentendtime";
        public static final String PATIENT_APPOINTMENT_START_TIME = "patientappointmentstarttime";
        public static final String PATIENT_APPOINTMENT_DATE = "patientappointmentdate";
        public static final String TEMPARRAYDETAILS = "tempArrayDetailsList";
        public static final String IS_SESSION_BASED = "isSessionBased";
        public static final String VIDEO_CALL_END_TIME = "videoCallEndTime";
        public static final String VIDEO_CALL_START_TIME = "videoCallStartTime";
        public static final String APPOINTMENT_ID = "appointmentId";
        public static final String APPOINTMENT_DATE = "appointmentDate";
        public static final String EMAIL_IS_ATTACHMENTS = "emailisAttachment";
        public static final String EMAIL_MESSAGE_GROUP_ID = "emailmsggroupid";
        public static final String HOSPITAL_NAME = "hospitalName";
        public static final String PATIENT_EMAIL_ID = "patientemailid";
        public static final String PATIENT_MOBILE = "patient_mobile";
        public static final String PATIENT_LASTNAME = "patient_lastname";
        public static final String PATIENT_FIRSTNAME = "patient_firstname";
        public static final String PATIENT_PHONE_NUMBER = "patient_phnnumber";
        public static final String PATIENT_MRNUMBER = "patient_mrnumber";
        public static final String CHARGE_PER_SESSION = "chargePerSession";
        public static final String CHARGE_PER_MIN = "chargePerMin";

        public static final String FROM_HOME = "fromHome";
        public static final String FROM_PATIENT_LIST = "fromPatientList";
        public static final String ADD_APPOINTMENT = "fromAddAppointment";

    }

    /**
     * Key strings in several styles: snake_case, camelCase and all-lowercase. Because lookups
     * match the exact text, renaming a value means any entry already stored under the old text is
     * no longer found under the new one.
     */
    public static class PreferenceConstants {
        public static final String SHARED_PREFERENCES_ID = "shared_preference_id";
        public static final String IS_USER_LOGGED_IN = "is_user_logged_in";
        public static final String IS_DONT_SHOW_CHECKED = "is_dont_show_checked";
        /**
         * Identical to KeyValues.USER_ID, and it matches the key inside UrlType.HOME. HOME_VIDEO
         * holds "video", the same text as KeyValues.FROM_VIDEO.
         */
        public static final String USER_ID = "userId";
        public static final String HOSPITAL_ID = "hospitalId";
        public static final String PATIENT_ID = "patientId";
        public static final String FIRST_NAME = "firstName";
        public static final String LAST_NAME = "lastname";
        public static final String NOTIFICATION_BADGE_COUNTER = "notificationBadgeCounter";
        public static final String UNREAD_CHAT_BADGE_COUNTER = "unreadChatBadgeCounter";
        public static final String DOCTOR_VIDEO_SCHEDULE_ID = "doctorVideoScheduleId";
        public static final String CHAT_GROUP_ID = "chatGroupId";
        public static final String HOME_CHAT = "chat";
        public static final String HOME_VIDEO = "video";
        public static final String HOME_APPOINTMENT = "appointment";
        public static final String FCM_TOKEN = "fcmRefreshedToken";
        public static final String HOME_EMAIL = "email";
        public static final String USER_PROFILE_PIC = "userpofilepic";
        public static final String USER_PIN = "userPin";
        public static final String USER_STATE = "userState";
        public static final String USER_ADDRESS = "userAddress";
        public static final String USER_COUNTRY = "usercountry";
        public static final String USER_CITY = "userCity";
        public static final String USER_DOB = "user_date_of _birth";
        public static final String USER_GENDER = "userGender";
        public static final String USER_MOBILE_NUMBER = "userMobile";
        public static final String USER_PASSWORD = "userPassword";
        public static final String USER_EMAIL_ID = "userEmailid";

    }
}
