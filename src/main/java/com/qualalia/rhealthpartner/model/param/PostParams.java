/*
 * Turns a request model into a flat map of string form fields, chosen by a request tag such as
 * "fragment_login" or "saveChat". The caller passes the tag and a PostParamModel subclass to
 * getMap. getMap finds the branch whose literal equals the tag, casts the model to the subclass
 * that branch expects, copies selected getter values under fixed wire-key constants, and returns
 * the new map. Besides its parameters, getMap reads only the private key constants and the current
 * time from CommonFunctions. A null model, an unknown tag or an exception all give back an empty
 * map, or the entries put so far.
 */
package com.qualalia.rhealthpartner.model.param;

import com.qualalia.rhealthpartner.utils.CommonFunctions;

import java.util.HashMap;

/**
 * Holds only static constants and one static method, so it is used without an instance. Each
 * constant's literal is the field name the server receives, and that literal, not the constant's
 * name, decides the wire key.
 */
public class PostParams {

    /**
     * START_TIME and END_TIME are filled only by the createnewAppointment and editAppointment
     * branches, from the model's start and end getters.
     */
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    /**
     * GROUPID and SITE_ID hold the same literal "bundleId", so either constant writes the same map
     * entry. Most branches send the group or site value through GROUPID; fragment_login and
     * savePatient use SITE_ID instead.
     */
    private static final String GROUPID = "bundleId";
    private static final String SITE_ID = "bundleId";

    /**
     * TYPE is filled by the fragment_login, save_password, forgotPassword and disconnectVideoCall
     * branches, each from its own model's type getter, never from the request tag passed to
     * getMap.
     */
    private static final String TYPE = "type";
    /**
     * "username" carries the login email in fragment_login and save_password, the user name in
     * forgotPassword, and the email address in updateProfile.
     */
    private static final String LOGIN_USERNAME = "username";
    private static final String LOGIN_PASSWORD = "password";
    private static final String EMAIL_ID = "emailId";
    /**
     * MESSAGE and EMAIL_MESSAGES both hold "message": saveChat fills it through MESSAGE and
     * emailreply through EMAIL_MESSAGES.
     */
    private static final String MESSAGE = "message";

    /**
     * These two keys go to the server exactly as spelled in the literals. The
     * createnewAppointment, editAppointment and deleteAppointment branches fill them, so any
     * change to a literal changes the field name for all three requests.
     */
    private static final String APPOINMENT_DATE= "appintment_date";
    private static final String APPOINMENT_TIME= "appointment_time";

    /**
     * USERID and USERS_ID both hold "userId", so the getemailinbox branch, which uses USERS_ID,
     * fills the same field that every other branch fills through USERID.
     */
    private static final String USERID = "userId";
    private static final String USERS_ID = "userId";
    private static final String EMAIL_MESSAGE_GROUP_ID = "messageGroupId";
    private static final String EMAIL_MESSAGES = "message";
    private static final String EMAIL_ATTACHMENTS = "attachments";
    private static final String EMAIL_MESSAGE_TIME = "messageTime";
    private static final String SELECTED_MONTH = "selectedMonth";
    private static final String SELECTED_YEAR = "selectedYear";
    private static final String HOSPITALID = "hospitalId";
    private static final String AMOUNT = "amount";
    private static final String PAYMENT_ID = "paymentId";
    private static final String CHAT_GROUP_ID = "chatGroupId";
    private static final String DOCTORID = "doctorId";
    /**
     * Both time keys are filled from CommonFunctions when getMap runs, not from the model. Each
     * request therefore carries the time its map was built, not the time the model was created.
     */
    private static final String CURRENT_DATE_TIME = "currentTime";
    private static final String CURRENT_DATE_TIME_MILLISECOND = "currentTimeMillsec";
    /**
     * REASON sends its value under "task" in the appointment create and edit branches, while
     * REASONS sends "reason" in saveChangeDoctor; the two are separate fields.
     */
    private static final String REASON = "task";
    private static final String REASONS = "reason";
    private static final String STATUS_ID = "statusId";
    private static final String PATIENT_ID = "patientId";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String MOBILE_NUMBER = "mobileNo";
    private static final String GENDER = "gender";
    private static final String APPOINTMENT_TYPE = "appointmentType";
    private static final String APPOINTMENT_ID = "appointmentId";
    private static final String KEYWORD = "keyword";
    private static final String NOTIFICATION_ID = "notificationId";
    private static final String DEVICE_TYPE_ID = "deviceTypeId";
    private static final String NOTIFICATION_TYPE_ID = "notificationTypeId";
    private static final String DEVICE_ID = "deviceId";
    private static final String DEVICE_TOKEN = "deviceToken";
    private static final String SOURCE = "source";
    private static final String PHONE_NUMBER = "phoneNumber";
    private static final String CURRENTPASSWORD = "currentPassword";
    private static final String NEWPASSWORD = "newPassword";
    private static final String OTP = "otp";
    private static final String BRANCH = "branch";
    private static final String MEMBERSHIP_NUMBER = "membershipNo";
    private static final String HOSPITAL_NAME = "hospitalName";
    private static final String DATE_OF_BIRTH = "dateOfBirth";
    private static final String DOCTOR_IMAGE = "doctorImage";
    private static final String CURRENT_STATUS = "currentStatus";
    private static final String DOCTOR_VIDEO_SCHEDULE_ID = "doctorVideoScheduleId";
    private static final String VIDEO_CHAT_ROOM_ID = "videoChatRoomId";
    private static final String SCHEDULE_TIMESLOT_ID = "scheduleTimeSlotId";
    private static final String BILLING_END_TIME = "billingEndTime";
    /**
     * MAX, OFFSET and SEARCH_KEYWORD are filled only by getPatientList, from the model's paging
     * and search getters, as plain strings.
     */
    private static final String MAX = "max";
    private static final String OFFSET = "offset";
    private static final String SEARCH_KEYWORD = "search";
    /**
     * HEALTH_FILE_ID sends the health file's id under the key "imageId"; only healthFileDelete
     * fills it.
     */
    private static final String HEALTH_FILE_ID = "imageId";
    private static final String DESCRIPTION = "description";
    private static final String DENTAL_TYPE = "dentalType";
    private static final String FOLDER_NAME = "folderName";
    private static final String IMAGE_NAME = "imageName";
    private static final String CLIENT_TIME_ZONE = "clientTimeZone";
    private static final String AGE = "age";

    /**
     * Builds a new HashMap on every call, so the caller owns the result and may change it. Tags
     * are compared exactly and are case-sensitive; "Payment" matches no branch and gives an empty
     * map. HashMap keeps null values, so a getter that returns null puts the key with a null
     * value. Only the month, year and source checks below leave a key out for null.
     */
    public static HashMap<String, String> getMap(String type, PostParamModel postParamModel) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The null check runs before the tag is read, so a null model returns an empty map even
        // when the tag is null as well.
        if (postParamModel == null) {
            return params;
        }
        // The try covers every branch. A null tag throws NullPointerException at the first equals
        // call, and a model of the wrong subclass throws ClassCastException at the cast. Both are
        // caught below, so getMap never throws.
        try
        {
            // The branches are tested in order, and the first literal that equals the tag decides
            // the map. Each literal appears only once, so moving a branch does not change which
            // one runs.
            if (type.equals("fragment_login"))
            {
                // The cast comes before any put, so a model of another subclass fails here and the
                // caught exception leaves the map empty.
                LoginParamModel loginParamModel = ((LoginParamModel) postParamModel);
                params.put(LOGIN_USERNAME, loginParamModel.getmEmail());
                params.put(LOGIN_PASSWORD, loginParamModel.getmPassword());
                params.put(TYPE, loginParamModel.getmType());
                // The site id is written under SITE_ID, "bundleId". save_password sends the same
                // key from getmGroupId instead.
                params.put(SITE_ID, loginParamModel.getmSiteId());
                return params;
            }
            else if (type.equals("getemailinbox"))
            {
                EmailInboxRecivedParamModel emailInboxRecivedParamModel = ((EmailInboxRecivedParamModel)postParamModel);
                // Written through USERS_ID, which puts the value under the same "userId" key that
                // other branches fill.
                params.put(USERS_ID, emailInboxRecivedParamModel.getmUsers_Id());
                params.put(GROUPID, emailInboxRecivedParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("emailViewDetails"))
            {
                EmailViewDetailsParamModel emailViewDetailsParamModel = ((EmailViewDetailsParamModel)postParamModel);
                params.put(USERID, emailViewDetailsParamModel.getUserId());
                params.put(EMAIL_MESSAGE_GROUP_ID, emailViewDetailsParamModel.getMessageGroupId());
                params.put(GROUPID, emailViewDetailsParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("emailreply"))
            {
                EmailReplyParamModel emailReplyParamModel = ((EmailReplyParamModel)postParamModel);
                params.put(USERID, emailReplyParamModel.getUserId());
                params.put(EMAIL_MESSAGE_GROUP_ID, emailReplyParamModel.getMessageGroupId());
                params.put(EMAIL_MESSAGES, emailReplyParamModel.getEmailMessages());
                params.put(EMAIL_ATTACHMENTS, emailReplyParamModel.getEmailAttachments());
                // The message time comes from the clock while the map is built, not from the reply
                // model, so building the map again gives a later time.
                params.put(EMAIL_MESSAGE_TIME, CommonFunctions.getCurrentDateTimeInMilliSecondFormattedString());
                params.put(GROUPID, emailReplyParamModel.getmGroupId());
                return params;
            }

            else if (type.equals("getallsvedappoinments"))
            {
                // The tag literal "getallsvedappoinments" must match the caller's string character
                // for character; a different spelling falls through to the empty map.
                GetAllSavedAppoinmentsParamModel getAllSavedAppoinmentsParamModel = ((GetAllSavedAppoinmentsParamModel) postParamModel);
                params.put(USERID, getAllSavedAppoinmentsParamModel.getmUsers_Id());
                // Month and year are optional. When a getter returns null the key is left out, so
                // the request carries no selectedMonth field at all rather than one with a null
                // value.
                if(getAllSavedAppoinmentsParamModel.getSelectedMonth()!= null)
                {
                    params.put(SELECTED_MONTH, getAllSavedAppoinmentsParamModel.getSelectedMonth());
                }
                if(getAllSavedAppoinmentsParamModel.getSelectedYear()!= null)
                {
                    params.put(SELECTED_YEAR, getAllSavedAppoinmentsParamModel.getSelectedYear());
                }

                // The group id is always put, after the optional fields, whatever the month and
                // year held.
                params.put(GROUPID, getAllSavedAppoinmentsParamModel.getmGroupId());

                return params;
            }
            else if (type.equals("payment"))
            {
                // The payment branch sends only the hospital id, with no group or user id. The
                // cast and the getter call share one expression here.
                params.put(HOSPITALID, ((PaymentParamModel) postParamModel).getHospitalId());
                return params;
            }
            else if (type.equals("saveChatPayment"))
            {
                // saveChatPayment copies four values straight from its model and adds no group id
                // or timestamp.
                SaveChatPaymentParamModel saveChatPaymentParamModel = ((SaveChatPaymentParamModel) postParamModel);
                params.put(HOSPITALID, saveChatPaymentParamModel.getHospitalId());
                params.put(USERID, saveChatPaymentParamModel.getUserId());
                params.put(AMOUNT, saveChatPaymentParamModel.getAmount());
                params.put(PAYMENT_ID, saveChatPaymentParamModel.getPaymentId());
                return params;
            }
            else if (type.equals("startChat"))
            {
                StartChatParamModel startChatParamModel = ((StartChatParamModel) postParamModel);
                params.put(HOSPITALID, startChatParamModel.getHospitalId());
                params.put(USERID, startChatParamModel.getUserId());
                params.put(PAYMENT_ID, startChatParamModel.getPaymentId());
                params.put(CHAT_GROUP_ID, startChatParamModel.getChatGroupId());
                params.put(DOCTORID, startChatParamModel.getDoctorId());
                // startChat stamps the request with the current time in the millisecond form,
                // taken here and not read from the model.
                params.put(CURRENT_DATE_TIME_MILLISECOND, CommonFunctions.getCurrentDateTimeInMilliSecondFormattedString());
                params.put(GROUPID, startChatParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("saveChat"))
            {
                SaveChatMessageParamModel saveChatMessageParamModel = ((SaveChatMessageParamModel) postParamModel);
                params.put(GROUPID, saveChatMessageParamModel.getmGroupId());
                params.put(USERID, saveChatMessageParamModel.getUserId());
                params.put(CHAT_GROUP_ID, saveChatMessageParamModel.getChatGroupId());
                params.put(MESSAGE, saveChatMessageParamModel.getMessage());
                // saveChat sends two timestamps built by two separate CommonFunctions calls. The
                // two calls run one after the other, so their readings of the clock may differ
                // slightly.
                params.put(CURRENT_DATE_TIME,  CommonFunctions.getCurrentDateTimeFormattedString());
                params.put(CURRENT_DATE_TIME_MILLISECOND,  CommonFunctions.getCurrentDateTimeInMilliSecondFormattedString());
                return params;
            }
            else if (type.equals("getChatQuestions"))
            {
                // getChatQuestions and getOldChatQuestions cast to the same model and put the same
                // three keys, so their maps are equal for the same model. Only the tag that
                // selects the branch differs.
                GetActiveChatQuestionsParamModel getActiveChatQuestionsParamModel = ((GetActiveChatQuestionsParamModel) postParamModel);
                params.put(USERID, getActiveChatQuestionsParamModel.getUserId());
                params.put(HOSPITALID,  getActiveChatQuestionsParamModel.getHospitalId());
                params.put(GROUPID,  getActiveChatQuestionsParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("getOldChatQuestions"))
            {
                GetActiveChatQuestionsParamModel getActiveChatQuestionsParamModel = ((GetActiveChatQuestionsParamModel) postParamModel);
                params.put(USERID, getActiveChatQuestionsParamModel.getUserId());
                params.put(HOSPITALID,  getActiveChatQuestionsParamModel.getHospitalId());
                params.put(GROUPID,  getActiveChatQuestionsParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("getPreviousChatMessages"))
            {
                GetOldChatMessagesParamModel getOldChatMessagesParamModel = ((GetOldChatMessagesParamModel) postParamModel);
                params.put(USERID, getOldChatMessagesParamModel.getUserId());
                params.put(HOSPITALID, getOldChatMessagesParamModel.getHospitalId());
                params.put(CHAT_GROUP_ID, getOldChatMessagesParamModel.getChatGroupId());
                params.put(GROUPID, getOldChatMessagesParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("updateChatIsRead"))
            {
                // This branch ends without its own return. Control leaves the if-chain and reaches
                // the final return with the same three entries, so the result matches the other
                // branches.
                UpdateChatReadParamModel updateChatReadParamModel = ((UpdateChatReadParamModel)postParamModel);
                params.put(USERID, updateChatReadParamModel.getmUserId());
                params.put(CHAT_GROUP_ID, updateChatReadParamModel.getmChatGroupId());
                params.put(GROUPID, updateChatReadParamModel.getmGroupId());
            }
            else if (type.equals("createnewAppointment"))
            {
                // createnewAppointment copies the full patient and appointment record. The reason
                // text goes out under "task", and the date and time go under the two appointment
                // keys.
                CreateNewAppointmentParamModel createNewAppointmentParamModel = ((CreateNewAppointmentParamModel) postParamModel);
                params.put(USERID, createNewAppointmentParamModel.getmUsers_Id());
                params.put(HOSPITALID, createNewAppointmentParamModel.getmHospital_Id());
                params.put(REASON, createNewAppointmentParamModel.getmTask());
                params.put(STATUS_ID, createNewAppointmentParamModel.getmStatus_Id());
                params.put(PATIENT_ID, createNewAppointmentParamModel.getmPatient_Id());
                params.put(FIRST_NAME, createNewAppointmentParamModel.getmFirstName());
                params.put(LAST_NAME, createNewAppointmentParamModel.getmLastName());
                params.put(MOBILE_NUMBER, createNewAppointmentParamModel.getmMobileNumber());
                params.put(EMAIL_ID, createNewAppointmentParamModel.getmEmail_Id());
                params.put(GENDER, createNewAppointmentParamModel.getmGender());
                params.put(APPOINTMENT_TYPE, createNewAppointmentParamModel.getmAppointmentType());
                params.put(START_TIME, createNewAppointmentParamModel.getmStartTime());
                params.put(END_TIME, createNewAppointmentParamModel.getmEndTime());
                // The group id is read through the PostParamModel reference, not the cast one.
                // Both refer to the same object, so the value is the same.
                params.put(GROUPID, postParamModel.getmGroupId());
                params.put(APPOINMENT_DATE,createNewAppointmentParamModel.getAppointmentDate());
                params.put(APPOINMENT_TIME,createNewAppointmentParamModel.getAppointmentTime());
                return params;

            }
            else if (type.equals("deleteAppointment"))
            {
                // deleteAppointment sends the appointment id with its date and time, together with
                // the user and group ids.
                DeleteAppointmentParamModel deleteAppointmentParamModel = ((DeleteAppointmentParamModel) postParamModel);
                params.put(USERID, deleteAppointmentParamModel.getUserId());
                params.put(APPOINTMENT_ID, deleteAppointmentParamModel.getAppointmentId());
                params.put(APPOINMENT_DATE,deleteAppointmentParamModel.getAppointmentDate());
                params.put(APPOINMENT_TIME,deleteAppointmentParamModel.getAppointmentTime());
                params.put(GROUPID, deleteAppointmentParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("getDropdownConfigurations"))
            {
                // No cast here: only base-class getters are used, so any PostParamModel subclass
                // is accepted and no ClassCastException can occur in this branch.
                params.put(USERID, postParamModel.getmUserId());
                params.put(GROUPID, postParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("editAppointment"))
            {
                // editAppointment reuses CreateNewAppointmentParamModel and sends the same fields
                // as creation plus APPOINTMENT_ID. The id is what separates an edit request from a
                // create request.
                CreateNewAppointmentParamModel editAppointmentParamModel = ((CreateNewAppointmentParamModel) postParamModel);
                params.put(USERID, editAppointmentParamModel.getmUsers_Id());
                params.put(HOSPITALID, editAppointmentParamModel.getmHospital_Id());
                params.put(REASON, editAppointmentParamModel.getmTask());
                params.put(STATUS_ID, editAppointmentParamModel.getmStatus_Id());
                params.put(FIRST_NAME, editAppointmentParamModel.getmFirstName());
                params.put(LAST_NAME, editAppointmentParamModel.getmLastName());
                params.put(MOBILE_NUMBER, editAppointmentParamModel.getmMobileNumber());
                params.put(EMAIL_ID, editAppointmentParamModel.getmEmail_Id());
                params.put(GENDER, editAppointmentParamModel.getmGender());
                params.put(APPOINTMENT_TYPE, editAppointmentParamModel.getmAppointmentType());
                params.put(START_TIME, editAppointmentParamModel.getmStartTime());
                params.put(END_TIME, editAppointmentParamModel.getmEndTime());
                params.put(APPOINTMENT_ID, editAppointmentParamModel.getmAppointmentId());
                params.put(PATIENT_ID, editAppointmentParamModel.getmPatient_Id());
                params.put(GROUPID, editAppointmentParamModel.getmGroupId());
                params.put(APPOINMENT_DATE,editAppointmentParamModel.getAppointmentDate());
                params.put(APPOINMENT_TIME,editAppointmentParamModel.getAppointmentTime());
                return params;
            }
            else if (type.equals("sendChatAsMail"))
            {
                SendChatAsMailParamModel sendChatAsMailParamModel = ((SendChatAsMailParamModel)postParamModel);
                params.put(USERID, sendChatAsMailParamModel.getUserId());
                params.put(CHAT_GROUP_ID, sendChatAsMailParamModel.getChatGroupId());
                params.put(GROUPID, sendChatAsMailParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("forgotPassword"))
            {   ForgotPasswordParamModel forgotPasswordParamModel = ((ForgotPasswordParamModel)postParamModel);
                params.put(LOGIN_USERNAME, forgotPasswordParamModel.getUserName());
                params.put(GROUPID, postParamModel.getmGroupId());
                params.put(TYPE, forgotPasswordParamModel.getmType());
                return params;
            }
            else if (type.equals("searchPatient"))
            {   SearchParamModel searchParamModel = ((SearchParamModel)postParamModel);
                // searchPatient sends the search text under "keyword". getPatientList uses
                // "search" for its text instead.
                params.put(HOSPITALID, searchParamModel.getHospitalId());
                params.put(KEYWORD, searchParamModel.getKeyword());
                params.put(GROUPID, searchParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("getAllNotifications"))
            {
                // getAllNotifications sends only the user and group ids, read from the model's
                // user-id getter.
                GetAllNotificationsParamModel getAllNotificationsParamModel = ((GetAllNotificationsParamModel) postParamModel);
                params.put(USERID, getAllNotificationsParamModel.getmUsers_Id());
                params.put(GROUPID, getAllNotificationsParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("markNotificationAsRead"))
            {
                MarkNotificationReadParamModel markNotificationReadParamModel = ((MarkNotificationReadParamModel)postParamModel);
                // markNotificationAsRead sends only the notification id and the group id.
                params.put(NOTIFICATION_ID, markNotificationReadParamModel.getmNotificationId());
                params.put(GROUPID, markNotificationReadParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("saveDeviceToken"))
            {
                SaveDeviceTokenParamModel saveDeviceTokenParamModel = ((SaveDeviceTokenParamModel)postParamModel);
                params.put(DEVICE_TYPE_ID, saveDeviceTokenParamModel.getmDeviceTypeId());
                params.put(USERID, saveDeviceTokenParamModel.getmUserId());
                params.put(NOTIFICATION_TYPE_ID, saveDeviceTokenParamModel.getmNotificationTypeId());
                // Here the model's bundle-id getter supplies the value written under GROUPID. Both
                // names lead to the single "bundleId" key.
                params.put(GROUPID, saveDeviceTokenParamModel.getmBundleId());
                params.put(DEVICE_ID, saveDeviceTokenParamModel.getmDeviceId());
                params.put(DEVICE_TOKEN, saveDeviceTokenParamModel.getmDeviceToken());

                return params;
            }
            else if (type.equals("unsubscribePush"))
            {
                UnsubscribePushParamModel unsubscribePushParamModel = ((UnsubscribePushParamModel)postParamModel);
                params.put(USERID, unsubscribePushParamModel.getmUserId());
                // unsubscribePush sends the same device id and token keys as saveDeviceToken, but
                // no device type or notification type.
                params.put(GROUPID, unsubscribePushParamModel.getmBundleId());
                params.put(DEVICE_ID, unsubscribePushParamModel.getmDeviceId());
                params.put(DEVICE_TOKEN, unsubscribePushParamModel.getmDeviceToken());

                return params;
            }
            else if (type.equals("getHomedata"))
            {
                HomeButtonParamModel homeButtonParamModel = ((HomeButtonParamModel) postParamModel);
                // getHomedata sends the doctor id and uses the model's site-id getter for
                // "bundleId".
                params.put(DOCTORID, homeButtonParamModel.getmStrDoctorId());
                params.put(GROUPID, homeButtonParamModel.getmStrSiteId());
                return params;
            }

            else if (type.equals("get_readings"))
            {
                // This cast has no extra parentheses around it, but it works the same as the casts
                // in the earlier branches.
                GetReadingParamModel getReadingParamModel = (GetReadingParamModel) postParamModel;
                params.put(USERID, getReadingParamModel.getUsers_Id());
                params.put(HOSPITALID, getReadingParamModel.getHospital_Id());
                params.put(GROUPID, getReadingParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("sendotp"))
            {
                // sendotp sends the source, the phone number and the group id. verifyotp below
                // reuses the PHONE_NUMBER and SOURCE keys.
                SendOtpParamModel sendOtpParamModel = (SendOtpParamModel) postParamModel;
                params.put(SOURCE, sendOtpParamModel.getmSource());
                params.put(PHONE_NUMBER, sendOtpParamModel.getmPhoneNumber());
                params.put(GROUPID, sendOtpParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("changePassword"))
            {
                ChangePasswordParamModel changePasswordParamModel = (ChangePasswordParamModel) postParamModel;
                params.put(USERID, changePasswordParamModel.getUserId());
                // The current and new passwords go out as separate fields, beside the user and
                // group ids.
                params.put(CURRENTPASSWORD, changePasswordParamModel.getCurrentPassword());
                params.put(NEWPASSWORD, changePasswordParamModel.getNewPassword());
                params.put(GROUPID, changePasswordParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("fragment_register"))
            {
                // fragment_register fills ten keys, including the OTP and membership number, and
                // writes the site id under GROUPID.
                RegistrationParamModel registrationParamModel = (RegistrationParamModel) postParamModel;
                params.put(FIRST_NAME, registrationParamModel.getmFirstName());
                params.put(LAST_NAME, registrationParamModel.getmLastName());
                params.put(EMAIL_ID, registrationParamModel.getmEmailID());
                params.put(PHONE_NUMBER, registrationParamModel.getmPhonenumber());
                params.put(OTP, registrationParamModel.getmOtp());
                params.put(BRANCH, registrationParamModel.getmBranch());
                params.put(MEMBERSHIP_NUMBER, registrationParamModel.getmMembershipNumber());
                params.put(HOSPITAL_NAME, registrationParamModel.getmHospitalName());
                params.put(GROUPID, registrationParamModel.getmSiteId());
                params.put(SOURCE, registrationParamModel.getmSource());
                return params;
            }
            else if (type.equals("updateProfile"))
            {
                UpdateProfileParamModel editProfileParamModel = (UpdateProfileParamModel) postParamModel;

                params.put(DOCTORID, editProfileParamModel.getmDoctorId());
                params.put(FIRST_NAME, editProfileParamModel.getmFirstName());
                params.put(LAST_NAME, editProfileParamModel.getmLastName());
                // updateProfile puts the email getter's value under "username", not "emailId",
                // which the registration branch uses for its email.
                params.put(LOGIN_USERNAME, editProfileParamModel.getmEmailID());
                params.put(PHONE_NUMBER, editProfileParamModel.getmPhonenumber());
                params.put(DATE_OF_BIRTH, editProfileParamModel.getmDob());
                params.put(GENDER, editProfileParamModel.getmGender());
                // The doctor image value is sent as a string taken from the model's getter.
                params.put(DOCTOR_IMAGE, editProfileParamModel.getmDoctorImage());
                params.put(GROUPID, editProfileParamModel.getmGroupId());
                return params;
            }

            else if (type.equals("getVideoCallHistory"))
            {
                // getVideoCallHistory and getVideoUpcomingAppointments each send only user and
                // group ids, read from different model classes.
                VideoCallHistoryParamModel videoCallHistoryParamModel = (VideoCallHistoryParamModel) postParamModel;
                params.put(USERID, videoCallHistoryParamModel.getUsers_Id());
                params.put(GROUPID, videoCallHistoryParamModel.getmGroupId());
                return params;
            }

            else if (type.equals("getVideoUpcomingAppointments"))
            {
                VideoAppointmentsParamModel videoAppointmentsParamModel = (VideoAppointmentsParamModel) postParamModel;
                params.put(USERID, videoAppointmentsParamModel.getUsers_Id());
                params.put(GROUPID, videoAppointmentsParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("enterVideoChat"))
            {
                // Like getDropdownConfigurations, enterVideoChat reads only base-class getters and
                // needs no cast, so any PostParamModel subclass works.
                params.put(USERID, postParamModel.getmUserId());
                params.put(HOSPITALID, postParamModel.getmHospitalId());
                params.put(GROUPID, postParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("updateDoctorAvailability"))
            {
                UpdateDoctorAvailabilityParamModel updateDoctorAvailabilityParamModel = (UpdateDoctorAvailabilityParamModel) postParamModel;
                // Sends the current status with the doctor's video schedule id and the group id.
                params.put(CURRENT_STATUS, updateDoctorAvailabilityParamModel.getCurrentStatus());
                params.put(DOCTOR_VIDEO_SCHEDULE_ID, updateDoctorAvailabilityParamModel.getDoctorVideoScheduleId());
                params.put(GROUPID, updateDoctorAvailabilityParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("acceptIncomingCall"))
            {
                // acceptIncomingCall sends the doctor, patient, hospital, schedule and room ids,
                // so the request names the call's participants and its room.
                AcceptIncomingCallParamModel acceptIncomingCallParamModel = (AcceptIncomingCallParamModel) postParamModel;
                params.put(DOCTORID, acceptIncomingCallParamModel.getDoctorId());
                params.put(PATIENT_ID, acceptIncomingCallParamModel.getPatientId());
                params.put(HOSPITALID, acceptIncomingCallParamModel.getHospitalId());
                params.put(DOCTOR_VIDEO_SCHEDULE_ID, acceptIncomingCallParamModel.getDoctorVideoScheduleId());
                params.put(VIDEO_CHAT_ROOM_ID, acceptIncomingCallParamModel.getVideoChatRoomId());
                params.put(GROUPID, acceptIncomingCallParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("startBilling"))
            {
                // startBilling sends the same ids as acceptIncomingCall except the room id.
                StartBillingParamModel startBillingParamModel = (StartBillingParamModel) postParamModel;
                params.put(DOCTORID, startBillingParamModel.getDoctorId());
                params.put(PATIENT_ID, startBillingParamModel.getPatientId());
                params.put(HOSPITALID, startBillingParamModel.getHospitalId());
                params.put(DOCTOR_VIDEO_SCHEDULE_ID, startBillingParamModel.getDoctorVideoScheduleId());
                params.put(GROUPID, startBillingParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("saveCallProgress"))
            {
                SaveCallProgressParamModel saveCallProgressParamModel = (SaveCallProgressParamModel) postParamModel;
                // saveCallProgress sends only the schedule time-slot id and the group id.
                params.put(SCHEDULE_TIMESLOT_ID, saveCallProgressParamModel.getScheduleTimeSlotId());
                params.put(GROUPID, saveCallProgressParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("disconnectVideoCall"))
            {
                // disconnectVideoCall is the widest branch and sends eight keys. TYPE here carries
                // the model's getType value.
                DisconnectVideoCallParamModel disconnectVideoCallParamModel = (DisconnectVideoCallParamModel) postParamModel;
                params.put(DOCTORID, disconnectVideoCallParamModel.getDoctorId());
                params.put(PATIENT_ID, disconnectVideoCallParamModel.getPatientId());
                params.put(HOSPITALID, disconnectVideoCallParamModel.getHospitalId());
                params.put(SCHEDULE_TIMESLOT_ID, disconnectVideoCallParamModel.getScheduleTimeSlotId());
                params.put(DOCTOR_VIDEO_SCHEDULE_ID, disconnectVideoCallParamModel.getDoctorVideoScheduleId());
                params.put(BILLING_END_TIME, disconnectVideoCallParamModel.getBillingEndTime());
                params.put(TYPE, disconnectVideoCallParamModel.getType());
                params.put(GROUPID, disconnectVideoCallParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("saveChangeDoctor"))
            {
                // saveChangeDoctor sends the chat group, the current and new doctor ids, and the
                // reason under "reason".
                ChangeDoctorParamModel changeDoctorParamModel = (ChangeDoctorParamModel) postParamModel;
                params.put(CHAT_GROUP_ID, changeDoctorParamModel.getChatGroupId());
                // These two keys are declared after getMap. As static final String constants with
                // literal values, they are compile-time constants and can be used here.
                params.put(CURRENT_DOCTOR_ID, changeDoctorParamModel.getCurrentDoctorId());
                params.put(NEW_DOCTOR_ID, changeDoctorParamModel.getNewDoctorId());
                params.put(REASONS, changeDoctorParamModel.getReason());
                params.put(GROUPID, changeDoctorParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("verifyotp"))
            {
                VerifyOtpParamModel verifyOtpParamModel = (VerifyOtpParamModel) postParamModel;
                params.put(HOSPITALID, verifyOtpParamModel.getmHospitalId());
                params.put(PHONE_NUMBER, verifyOtpParamModel.getmPhoneNumber());
                params.put(OTP, verifyOtpParamModel.getmOtp());
                params.put(GROUPID, verifyOtpParamModel.getmGroupId());
                // Source is optional for verifyotp: it is put only when not null. sendotp always
                // puts its source, even null.
                if(verifyOtpParamModel.getSource() !=null)
                {
                    params.put(SOURCE, verifyOtpParamModel.getSource());
                }

                return params;
            }
            else if (type.equals("save_password"))
            {
                // save_password reuses LoginParamModel but takes "bundleId" from getmGroupId,
                // while fragment_login takes it from getmSiteId. The two getters may return
                // different values for the same model.
                LoginParamModel loginParamModel = ((LoginParamModel) postParamModel);
                params.put(GROUPID, loginParamModel.getmGroupId());
                params.put(LOGIN_USERNAME, loginParamModel.getmEmail());
                params.put(LOGIN_PASSWORD, loginParamModel.getmPassword());
                params.put(TYPE, loginParamModel.getmType());

                return params;
            }
            else if (type.equals("getPatientList"))
            {
                // getPatientList sends paging (max, offset), the search text, the hospital, user
                // and group ids.
                PatientListParamModel patientListParamModel = (PatientListParamModel) postParamModel;
                params.put(HOSPITALID, patientListParamModel.getHospitalId());
                params.put(MAX, patientListParamModel.getMax());
                params.put(OFFSET, patientListParamModel.getOffset());
                params.put(SEARCH_KEYWORD, patientListParamModel.getSearch());
                params.put(USERID, patientListParamModel.getUserId());
                params.put(GROUPID, patientListParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("getHospitalList"))
            {
                // getHospitalList reuses PatientListParamModel but copies only the user and group
                // ids and leaves out the paging fields.
                PatientListParamModel patientListParamModel = (PatientListParamModel) postParamModel;
                params.put(USERID, patientListParamModel.getUserId());
                params.put(GROUPID, patientListParamModel.getmGroupId());
                return params;
            }
            else if (type.equals("healthFileDelete")) {
                // healthFileDelete sends the file id only, with no user or group id.
                HealthFileDeleteParamModel healthFileDeleteParamModel = ((HealthFileDeleteParamModel) postParamModel);
                params.put(HEALTH_FILE_ID, healthFileDeleteParamModel.getHealthFileId());

                return params;
            }
            else if (type.equals("healthFileList")) {
                // healthFileList sends the user, patient and hospital ids and no group id.
                HealthFilesParamModel healthFilesParamModel = ((HealthFilesParamModel) postParamModel);
                params.put(USERID, healthFilesParamModel.getUsers_Id());
                params.put(PATIENT_ID, healthFilesParamModel.getPatient_Id());
                params.put(HOSPITALID, healthFilesParamModel.getHospital_Id());

                return params;
            }
            else if (type.equals("saveFiles"))
            {
                // saveFiles sends file details such as the folder and image names together with
                // ids, and puts no group id.
                HealthRecordSaveParamModel healthRecordSaveParamModel = ((HealthRecordSaveParamModel) postParamModel);
                params.put(HOSPITALID, healthRecordSaveParamModel.getHospitalId());
                params.put(PATIENT_ID, healthRecordSaveParamModel.getPatientId());
                params.put(DESCRIPTION, healthRecordSaveParamModel.getDescription());
                params.put(DENTAL_TYPE, healthRecordSaveParamModel.getDentalType());
                params.put(FOLDER_NAME, healthRecordSaveParamModel.getFolderName());
                params.put(IMAGE_NAME, healthRecordSaveParamModel.getImageName());
                params.put(USERID, healthRecordSaveParamModel.getUserId());

                return params;
            }
            else if (type.equals("savePatient"))
            {
                // savePatient writes "bundleId" through SITE_ID from the model's bundle-id getter
                // and also sends the client time zone and age.
                AddPatientParamModel addPatientParamModel = ((AddPatientParamModel) postParamModel);
                params.put(USERID, addPatientParamModel.getUserId());
                params.put(MOBILE_NUMBER, addPatientParamModel.getMobileNo());
                params.put(LAST_NAME, addPatientParamModel.getLastName());
                params.put(FIRST_NAME, addPatientParamModel.getFirstName());
                params.put(PATIENT_ID, addPatientParamModel.getPatientId());
                params.put(CLIENT_TIME_ZONE, addPatientParamModel.getClientTimeZone());
                params.put(GENDER, addPatientParamModel.getGender());
                params.put(HOSPITALID, addPatientParamModel.getHospitalId());
                params.put(SITE_ID, addPatientParamModel.getBundleId());
                params.put(AGE, addPatientParamModel.getAge());

                return params;
            }
        }
        catch (Exception e)
        {
            // The stack trace is printed and the method goes on to the final return. A failed cast
            // throws before any put, so it gives an empty map; a getter that throws partway keeps
            // the entries put before it.
            e.printStackTrace();
        }
        // Reached for a tag that matches no branch, which gives an empty map; for
        // updateChatIsRead, which has no return of its own; and after a caught exception.
        return params;
    }

    /**
     * Used only by saveChangeDoctor, for the doctor being replaced and the doctor taking over the
     * chat group.
     */
    private static final String CURRENT_DOCTOR_ID = "currentDoctorId";
    private static final String NEW_DOCTOR_ID = "newDoctorId";
}
