/*
 * Maps short key strings to full server API endpoint URLs. A base URL is resolved once when the
 * class is initialized, and every endpoint constant is that base with a fixed path appended.
 * getUrl turns a caller's key into one of these constants through a string switch. Keys often
 * differ from the paths they stand for, so callers must pass the exact key from the switch; a key
 * with no match yields an empty string rather than an error. All values are fixed at class
 * initialization, so once this class is loaded the server choice stays the same for the rest of
 * the process.
 */
package com.qualalia.rhealthpartner.network_utils;

public class SubUrls {
    /**
     * Evaluated once during static initialization, so the clinic.server.url system property must
     * be set before SubUrls is first used; later changes to the property are not seen here. An
     * override value must end with "/" because the paths below are appended with no separator: a
     * base ending in "/v1" plus "login" would give "/v1login" instead of "/v1/login".
     */
    public static final String BASE_URL = BaseUrl.getBaseUrl();
    /**
     * Each constant below is plain concatenation of BASE_URL and a fixed path, e.g. the default
     * base followed by "home". The matching key in getUrl is "home?userId=", but the URL returned
     * for it has no query part; nothing in this class adds one.
     */
    private static final String HOME_URL=BASE_URL+"home";
    private static final String REGISTER_URL=BASE_URL+"doctor/createme";
    private static final String LOGIN_URL=BASE_URL+"login";
    private static final String GET_DOCTOR_LIST_URL=BASE_URL+"appointment/doctors/all";
    private static final String BOOK_APPOINTMENT_URL=BASE_URL+"doctors/appointment/book";
   private static final String SAVE_PROFILE_URL=BASE_URL+"userprofile";
    private static final String GET_PAYMENT_OPTIONS_URL=BASE_URL+"payment";
    private static final String SAVE_CHAT_PAYMENT_URL=BASE_URL+"chat/saveChatPayment";
    /**
     * The constants from here on are private and reachable only through getUrl, so a new endpoint
     * also needs a case in the switch.
     */
    private static final String START_CHAT_URL=BASE_URL+"chat/startChat"; //to initiate chat
    private static final String SAVE_CHAT_MESSAGE_URL=BASE_URL+"chat/saveChat";
    private static final String ADD_TO_FAVOURITIES_URL=BASE_URL+"add-to-favourite";
    private static final String GET_ACTIVE_CHAT_QUESTIONS_URL=BASE_URL+"chat/getChatQuestions";
    private static final String GET_PREVIOUS_CHAT_QUESTIONS_URL=BASE_URL+"chat/getOldChatQuestions";
    private static final String GET_OLD_CHAT_MESSAGES_URL=BASE_URL+"chat/getPreviousChatMessages";
    private static final String CALL_A_DOCTOR_URL=BASE_URL+"doctors/appointment/call";
    private static final String EMAIL_DOCTOR_URL=BASE_URL+"doctors/appointment/emailconsult";
   private static final String AWS_BUCKET_DETAILS_URL=BASE_URL+"imagePath";
   private static final String GET_EMAIL_INBOX_URL=BASE_URL+"messages/inbox/all";
   private static final String EMAIL_VIEW_DETAILS_URL=BASE_URL+"messages/view";
    private static final String EMAIL_REPLY_URL=BASE_URL+"messages/view/reply";
     private static final String UPDATE_CHAT_READ_URL=BASE_URL+"chat/updateChatIsRead";
      private static final String GET_ALL_SAVED_APPOINMENTS_URL=BASE_URL+"practicemanagement/getAppointments";
       private static final String CREATE_NEW_APPOINTMENT_URL=BASE_URL+"practicemanagement/saveAppointment";
private static final String DELETE_APPOINTMENT_URL=BASE_URL+"practicemanagement/deleteAppointment";
private static final String GET_CALENDAR_GENERIC_URL=BASE_URL+"practicemanagement/getCalendarGenerics";
private static final String EDIT_APPOINTMENT_URL=BASE_URL+"practicemanagement/editAppointment";
    private static final String SEND_CHAT_AS_EMAIL_URL=BASE_URL+"chat/sendChatAsMail";
private static final String FORGOT_PASSWORD_URL=BASE_URL+"forgotPassword";
private static final String SEARCH_PATIENT_URL=BASE_URL+"practicemanagement/searchPatient";
private static final String GET_ALL_NOTIFICATION_URL=BASE_URL+"notification/getAllNotifications";
private static final String MARK_NOTIFICATION_AS_READ_URL=BASE_URL+"notification/markNotificationAsRead";
    private static final String SAVE_DEVICE_TOKEN_URL=BASE_URL+"notification/saveDeviceToken";
    private static final String UNSUBSCRIBE_PUSH_URL=BASE_URL+"notification/unsubscribePush";
  private static final String HOMEBUTTON_URL=BASE_URL+"appDashboard/homeData";
 private static final String GET_READING_URL=BASE_URL+"diabeticmeasurement/getDiabeticMeasurement";
    /**
     * REGISTER_NEW_DOCTOR and VERIFYOTP_URL hold the same path, so the keys "fragment_register"
     * and "verifyotp" resolve to identical URLs. Changing one of these paths without the other
     * makes the two keys point to different endpoints.
     */
    private static final String REGISTER_NEW_DOCTOR=BASE_URL+"verifyOTP";
    private static final String SENDOTP_URL=BASE_URL+"sendOTP";
    private static final String CHANGE_PASSWORD=BASE_URL+"changePassword";
    private static final String UPDATE_PROFILE=BASE_URL+"updateDoctorProfile";
    /**
     * The video endpoints are looked up by keys equal to their last path segment, e.g. key
     * "startBilling" gives BASE_URL + "video/startBilling".
     */
    private static final String GET_VIDEO_CALL_HISTORY=BASE_URL+"video/getDoctorVideoChatHistory";
    private static final String GET_VIDEO_UPCOMING_APPOINTMENTS=BASE_URL+"video/getUpcomingVideoAppointments";
    private static final String ENTER_VIDEO_CHAT_URL=BASE_URL+"video/enterVideoChat";
    private static final String UPDATE_DOCTOR_AVAILABILITY_URL=BASE_URL+"video/updateDoctorAvailability";
    private static final String ACCEPT_INCOMING_CALL_URL=BASE_URL+"video/acceptIncomingCall";
    private static final String START_BILLING_URL=BASE_URL+"video/startBilling";
    private static final String SAVE_CALL_PROGRESS_URL=BASE_URL+"video/saveCallProgress";
    private static final String DISCONNECT_VIDEO_CALL_URL=BASE_URL+"video/disconnectVideoCall";
    private static final String SAVE_CHANGE_DOCTOR_URL=BASE_URL+"saveChangeDoctor";
    private static final String VERIFYOTP_URL=BASE_URL+"verifyOTP";
    private static final String SAVE_PASSWORD_URL=BASE_URL+"savePassword";
    private static final String GET_PATIENT_LIST_URL=BASE_URL+"patientList/allPatient";
    private static final String GET_HOSPITAL_LIST_URL=BASE_URL+"doctor/hospitalList";

    //Dental api
    private static final String HEALTH_FILES_DELETE_URL = BASE_URL + "dental/deleteImage";
    /**
     * The dental group is reached through the keys healthFileDelete, saveFiles and healthFileList;
     * ADD_PATIENT_URL sits in this group but uses the patient path and the key savePatient.
     */
    private static final String SAVE_FILE = BASE_URL +  "dental/saveFiles";
    private static final String ADD_PATIENT_URL = BASE_URL + "patient/savePatient" ;
    private static final String HEALTH_FILES_LIST_URL = BASE_URL + "dental/imageGallery";


    /**
     * A switch on a String compares with equals, so matching is exact and case-sensitive.
     * "fragment_login" returns BASE_URL + "login", while "login" or "Fragment_login" match no case
     * and return "". A null name throws NullPointerException at the switch before any case is
     * tested.
     */
    public static String getUrl(String name) {
        // The empty string is the result for any key not listed. It is returned unchanged, so an
        // unknown key is never reported as an error here.
        String url = "";

        // Every case assigns one constant and breaks, with no fall-through between cases. A new
        // key needs a label distinct from all the others, because duplicate case labels do not
        // compile.
        switch (name){
            case "home?userId=":
                url =  HOME_URL;
                break;

            case "register_webview":
                url =  REGISTER_URL;
                break;
            case "fragment_login":
                url =  LOGIN_URL;
                break;
            case "get_list_of_all_doctors":
                url =  GET_DOCTOR_LIST_URL;
                break;
            case "book":
                url =  BOOK_APPOINTMENT_URL;
                break;
            case "userprofile":
                url =  SAVE_PROFILE_URL;
                break;
            case "payment":
                url =  GET_PAYMENT_OPTIONS_URL;
                break;
            case "saveChatPayment":
                url =  SAVE_CHAT_PAYMENT_URL;
                break;
            case "startChat":
                url =  START_CHAT_URL;
                break;
            case "saveChat":
                url =  SAVE_CHAT_MESSAGE_URL;
                break;
            case "favourities":
                url =  ADD_TO_FAVOURITIES_URL;
                break;
            case "getChatQuestions":
                url =  GET_ACTIVE_CHAT_QUESTIONS_URL;
                break;
            case "getOldChatQuestions":
                url =  GET_PREVIOUS_CHAT_QUESTIONS_URL;
                break;
            case "getPreviousChatMessages":
                url =  GET_OLD_CHAT_MESSAGES_URL;
                break;
            case "call":
                url =  CALL_A_DOCTOR_URL;
                break;
            case "email":
                url =  EMAIL_DOCTOR_URL;
                break;
                case "imagePath":
                url =  AWS_BUCKET_DETAILS_URL;
                break;
            case "getemailinbox":
                url =  GET_EMAIL_INBOX_URL;
                break;
            case "emailViewDetails":
                url =  EMAIL_VIEW_DETAILS_URL;
                break;

            case "updateChatIsRead":
                url =  UPDATE_CHAT_READ_URL;
                break;

            case "emailreply":
                url =  EMAIL_REPLY_URL;
                break;
            case "getallsvedappoinments":
                url =  GET_ALL_SAVED_APPOINMENTS_URL;
                break;

            case "createnewAppointment":
                url =  CREATE_NEW_APPOINTMENT_URL;
                break;
            case "deleteAppointment":
                url =  DELETE_APPOINTMENT_URL;
                break;

            // The key names dropdown configurations while the URL is the calendar generics path.
            // Callers depend on this key text, so renaming it breaks lookups even though the URL
            // stays the same.
            case "getDropdownConfigurations":
                url =  GET_CALENDAR_GENERIC_URL;
                break;
            case "editAppointment":
                url =  EDIT_APPOINTMENT_URL;
                break;
            case "sendChatAsMail":
                url =  SEND_CHAT_AS_EMAIL_URL;
                break;
            case "forgotPassword":
                url =  FORGOT_PASSWORD_URL;
                break;
            case "searchPatient":
                url =  SEARCH_PATIENT_URL;
                break;
            case "getAllNotifications":
                url =  GET_ALL_NOTIFICATION_URL;
                break;

           case "markNotificationAsRead":
                url =  MARK_NOTIFICATION_AS_READ_URL;
                break;
            case "saveDeviceToken":
                url =  SAVE_DEVICE_TOKEN_URL;
                break;

           case "unsubscribePush":
                url =  UNSUBSCRIBE_PUSH_URL;
                break;

             case "getHomedata":
                url =  HOMEBUTTON_URL;
                break;
              case "get_readings":
                url =  GET_READING_URL;
                break;


            // Only the all-lowercase "sendotp" matches; "sendOTP", the text of the path itself,
            // returns "".
            case "sendotp":
                url =  SENDOTP_URL;
                break;


            // Resolves to the verifyOTP path, the same URL that "verifyotp" returns below.
            case "fragment_register":
                url =  REGISTER_NEW_DOCTOR;
                break;
            case "changePassword":
                url =  CHANGE_PASSWORD;
                break;
            case "updateProfile":
                url =  UPDATE_PROFILE;
                break;
            case "getVideoCallHistory":
                url =  GET_VIDEO_CALL_HISTORY;
                break;
            case "getVideoUpcomingAppointments":
                url =  GET_VIDEO_UPCOMING_APPOINTMENTS;
                break;
            case "enterVideoChat":
                url =  ENTER_VIDEO_CHAT_URL;
                break;
            case "updateDoctorAvailability":
                url =  UPDATE_DOCTOR_AVAILABILITY_URL;
                break;
            case "acceptIncomingCall":
                url =  ACCEPT_INCOMING_CALL_URL;
                break;
            case "startBilling":
                url =  START_BILLING_URL;
                break;
            case "saveCallProgress":
                url =  SAVE_CALL_PROGRESS_URL;
                break;
            case "disconnectVideoCall":
                url =  DISCONNECT_VIDEO_CALL_URL;
                break;
            case "saveChangeDoctor":
                url =  SAVE_CHANGE_DOCTOR_URL;
                break;
            // Returns the same URL as "fragment_register", through the separate constant
            // VERIFYOTP_URL.
            case "verifyotp":
                url = VERIFYOTP_URL;
                break;
            case "save_password":
                url = SAVE_PASSWORD_URL;
                break;

            case "getPatientList":
                url = GET_PATIENT_LIST_URL;
                break;
            case "getHospitalList":
                url = GET_HOSPITAL_LIST_URL;
                break;

            // The dental and patient keys map to the constants in the dental group declared above
            // the method.
            case "healthFileDelete":
                url = HEALTH_FILES_DELETE_URL;
                break;
            case "saveFiles":
                url = SAVE_FILE;
                break;
            case "savePatient":
                url = ADD_PATIENT_URL;
                break;
            case "healthFileList":
                url = HEALTH_FILES_LIST_URL;
                break;

        }

        // The result is always one of the constants above or "". Nothing is appended here, so no
        // id or query part ever appears in the returned string.
        return url;
    }
}
