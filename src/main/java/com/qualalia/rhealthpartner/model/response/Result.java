/*
 * Gson builds this object from the result key of a ResponseModel, matching each JSON key to a
 * field's SerializedName, so changing a SerializedName value stops that field from filling. Its
 * fields fall into storage credentials and paths, home screen content, chat and call session data,
 * and one list per screen. The chat values (tokenId, apiKey, sessionID) and the call values
 * (sessionId, token) line up with the token, api key and session id that OpenTokConfig's
 * constructor takes. A failed reply may carry no result at all, so ResponseModel.getResult can
 * return null; check CommonFunctions.isSuccess before reading it.
 */
package com.qualalia.rhealthpartner.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The result object of a reply. All endpoints share this one class, so each reply fills only
 * its own keys and leaves the rest null. Lists are absent (null) unless the server sends them.
 */
public class Result {
    /**
     * AWS credentials and bucket paths from imagePath.
     */
    @SerializedName("accessKey")
    @Expose
    private String accessKey;
    /**
     * Set only by a reply that carries this key, as accessKey is; any other reply leaves it null,
     * so test both before building storage credentials.
     */
    @SerializedName("secretKey")
    @Expose
    private String secretKey;
    /**
     * Bucket path for email attachments.
     */
    @SerializedName("path")
    @Expose
    private String path;
    /**
     * Bucket path for the doctor's profile photo.
     */
    @SerializedName("doctorImagePath")
    @Expose
    private String doctorImagePath;
    /**
     * A nested object rather than text; when the key is absent the whole object is null, not an
     * empty one, so check it before reading its fields.
     */
    @SerializedName("newUserDetails")
    @Expose
    private NewUserDetails newUserDetails;
    /**
     * Both buttons and tiles hold HomeButton items under different keys; the null initializer is
     * what remains when a reply omits the key, so test for null before calling size().
     */
    @SerializedName("buttons")
    @Expose
    private List<HomeButton> buttons = null;
    @SerializedName("tiles")
    @Expose
    private List<HomeButton> tiles = null;
    /**
     * Banner image URLs for the home carousel.
     */
    @SerializedName("banners")
    @Expose
    private List<String> banners = null;
    /**
     * Unread notification count as integer text.
     */
    @SerializedName("notificationCount")
    @Expose
    private String notificationCount;
    /**
     * Active and old chats arrive as two lists; since OldChat extends ActiveChat, each OldChat can
     * be handed to code written for ActiveChat.
     */
    @SerializedName("activeChats")
    @Expose
    private List<ActiveChat> activeChats = null;
    @SerializedName("oldChats")
    @Expose
    private List<OldChat> oldChats = null;
    /**
     * OpenTok token, api key and session id of a text chat (startChat). The
     * session id key is spelled sessionID here, unlike sessionId of a video call.
     */
    @SerializedName("tokenId")
    @Expose
    private String tokenId;
    /**
     * A reply that does not send this key leaves it null, and if that null reaches OpenTokConfig,
     * areHardCodedConfigsValid returns false.
     */
    @SerializedName("apiKey")
    @Expose
    private String apiKey;
    /**
     * Gson matches keys by exact case, so sessionID and sessionId below fill two different fields:
     * a chat reply leaves getSessionId null and a call reply leaves getSessionID null.
     */
    @SerializedName("sessionID")
    @Expose
    private String sessionID;
    /**
     * OpenTok session id, token, S3 bucket and chat group of an accepted video
     * call (acceptIncomingCall).
     */
    @SerializedName("sessionId")
    @Expose
    private String sessionId;
    /**
     * The call's token, kept apart from tokenId of a chat; read the field that belongs to the
     * reply at hand.
     */
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("bucket")
    @Expose
    private String bucket;
    /**
     * chatGroupId is plain text while chatGroup below is a nested ChatGroup object; they come from
     * different keys and neither is derived from the other.
     */
    @SerializedName("chatGroupId")
    @Expose
    private String chatGroupId;
    @SerializedName("chatGroup")
    @Expose
    private ChatGroup chatGroup;
    /**
     * Plain texts rather than objects, kept in the order the reply lists them.
     */
    @SerializedName("defaultQuestions")
    @Expose
    private List<String> defaultQuestions = null;
    @SerializedName("otherDoctors")
    @Expose
    private List<OtherDoctor> otherDoctors = null;
    /**
     * The key keeps the server's spelling.
     */
    @SerializedName("recieved")
    @Expose
    private List<Recieved> recieved = null;
    @SerializedName("details")
    @Expose
    private List<Detail> details = null;
    /**
     * A number; 0 when the key is missing.
     */
    @SerializedName("freeFollowUps")
    @Expose
    private int freeFollowUps;
    @SerializedName("appointments")
    @Expose
    private List<Appointment> appointments = null;
    /**
     * hospitals and hospitalList further down come from separate keys with separate item types,
     * Hospital and HospitalList; filling one leaves the other null.
     */
    @SerializedName("hospitals")
    @Expose
    private List<Hospital> hospitals = null;
    /**
     * A list despite the singular name, so the key must hold an array of AppointmentType objects;
     * a single object in the reply would make parsing fail.
     */
    @SerializedName("appointmentType")
    @Expose
    private List<AppointmentType> appointmentType = null;
    /**
     * Search results as Patient items with separate first and last names, unlike patientData
     * below, whose PatientDatum rows carry one patientName.
     */
    @SerializedName("patients")
    @Expose
    private List<Patient> patients = null;
    /**
     * This list and notificationCount come from separate keys, so a reply can carry the count
     * without the list.
     */
    @SerializedName("notifications")
    @Expose
    private List<GetAllNotification> notifications = null;
    @SerializedName("allMeasurements")
    @Expose
    private List<AllMeasurement> allMeasurements = null;
    @SerializedName("patientData")
    @Expose
    private List<PatientDatum> patientData = null;
    @SerializedName("hospitalList")
    @Expose
    private List<HospitalList> hospitalList = null;
    @SerializedName("imageDetails")
    @Expose
    private List<ImageDetail> imageDetails = null;
    @SerializedName("callHistory")
    @Expose
    private List<CallHistory> callHistory = null;
    /**
     * VideoAppointment entries, each with its start time as epoch milliseconds in text.
     */
    @SerializedName("videoAppointments")
    @Expose
    private List<VideoAppointment> videoAppointments = null;
    /**
     * doctoronline, doctoroffline or doctoraway.
     */
    @SerializedName("onlineStatus")
    @Expose
    private String onlineStatus;
    @SerializedName("doctorVideoScheduleId")
    @Expose
    private String doctorVideoScheduleId;
    @SerializedName("hospitalId")
    @Expose
    private String hospitalId;
    /**
     * Balance and minutes left in a running video call, as decimal text.
     */
    @SerializedName("balanceLeft")
    @Expose
    private String balanceLeft;
    /**
     * Like balanceLeft, decimal text such as "12.5"; Double.parseDouble turns it into 12.5 and
     * throws when the key was missing and the value is null.
     */
    @SerializedName("timeLeft")
    @Expose
    private String timeLeft;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDoctorImagePath() {
        return doctorImagePath;
    }

    public void setDoctorImagePath(String doctorImagePath) {
        this.doctorImagePath = doctorImagePath;
    }

    public NewUserDetails getNewUserDetails() {
        return newUserDetails;
    }

    public void setNewUserDetails(NewUserDetails newUserDetails) {
        this.newUserDetails = newUserDetails;
    }

    /**
     * Returns the list itself with no copy, so adding to or clearing it changes what this Result
     * holds; the same goes for every list getter here.
     */
    public List<HomeButton> getButtons() {
        return buttons;
    }

    public void setButtons(List<HomeButton> buttons) {
        this.buttons = buttons;
    }

    public List<HomeButton> getTiles() {
        return tiles;
    }

    public void setTiles(List<HomeButton> tiles) {
        this.tiles = tiles;
    }

    public List<String> getBanners() {
        return banners;
    }

    public void setBanners(List<String> banners) {
        this.banners = banners;
    }

    /**
     * Integer.parseInt("4") gives 4 for the badge; it throws NumberFormatException when the reply
     * left the key out and this is null.
     */
    public String getNotificationCount() {
        return notificationCount;
    }

    public void setNotificationCount(String notificationCount) {
        this.notificationCount = notificationCount;
    }

    public List<ActiveChat> getActiveChats() {
        return activeChats;
    }

    public void setActiveChats(List<ActiveChat> activeChats) {
        this.activeChats = activeChats;
    }

    public List<OldChat> getOldChats() {
        return oldChats;
    }

    public void setOldChats(List<OldChat> oldChats) {
        this.oldChats = oldChats;
    }

    /**
     * The chat's OpenTok token; pair it with getApiKey and getSessionID, not getSessionId, when
     * building an OpenTokConfig for a chat.
     */
    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getChatGroupId() {
        return chatGroupId;
    }

    public void setChatGroupId(String chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public ChatGroup getChatGroup() {
        return chatGroup;
    }

    public void setChatGroup(ChatGroup chatGroup) {
        this.chatGroup = chatGroup;
    }

    public List<String> getDefaultQuestions() {
        return defaultQuestions;
    }

    public void setDefaultQuestions(List<String> defaultQuestions) {
        this.defaultQuestions = defaultQuestions;
    }

    public List<OtherDoctor> getOtherDoctors() {
        return otherDoctors;
    }

    public void setOtherDoctors(List<OtherDoctor> otherDoctors) {
        this.otherDoctors = otherDoctors;
    }

    public List<Recieved> getRecieved() {
        return recieved;
    }

    public void setRecieved(List<Recieved> recieved) {
        this.recieved = recieved;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    /**
     * Returns 0 both when the reply sends 0 and when it omits the key, so the two cases look the
     * same here.
     */
    public int getFreeFollowUps() {
        return freeFollowUps;
    }

    public void setFreeFollowUps(int freeFollowUps) {
        this.freeFollowUps = freeFollowUps;
    }

    public List<Appointment> getAppointments() {
        return appointments;
    }

    public void setAppointments(List<Appointment> appointments) {
        this.appointments = appointments;
    }

    public List<Hospital> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<Hospital> hospitals) {
        this.hospitals = hospitals;
    }

    public List<AppointmentType> getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(List<AppointmentType> appointmentType) {
        this.appointmentType = appointmentType;
    }

    public List<Patient> getPatients() {
        return patients;
    }

    public void setPatients(List<Patient> patients) {
        this.patients = patients;
    }

    public List<GetAllNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<GetAllNotification> notifications) {
        this.notifications = notifications;
    }

    public List<AllMeasurement> getAllMeasurements() {
        return allMeasurements;
    }

    public void setAllMeasurements(List<AllMeasurement> allMeasurements) {
        this.allMeasurements = allMeasurements;
    }

    public List<PatientDatum> getPatientData() {
        return patientData;
    }

    public void setPatientData(List<PatientDatum> patientData) {
        this.patientData = patientData;
    }

    public List<HospitalList> getHospitalList() {
        return hospitalList;
    }

    public void setHospitalList(List<HospitalList> hospitalList) {
        this.hospitalList = hospitalList;
    }

    public List<ImageDetail> getImageDetails() {
        return imageDetails;
    }

    public void setImageDetails(List<ImageDetail> imageDetails) {
        this.imageDetails = imageDetails;
    }

    public List<CallHistory> getCallHistory() {
        return callHistory;
    }

    public void setCallHistory(List<CallHistory> callHistory) {
        this.callHistory = callHistory;
    }

    public List<VideoAppointment> getVideoAppointments() {
        return videoAppointments;
    }

    public void setVideoAppointments(List<VideoAppointment> videoAppointments) {
        this.videoAppointments = videoAppointments;
    }

    /**
     * Compare with "doctoronline".equals(...) and the like, so a null status from a reply without
     * the key matches none of the three.
     */
    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getDoctorVideoScheduleId() {
        return doctorVideoScheduleId;
    }

    public void setDoctorVideoScheduleId(String doctorVideoScheduleId) {
        this.doctorVideoScheduleId = doctorVideoScheduleId;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getBalanceLeft() {
        return balanceLeft;
    }

    public void setBalanceLeft(String balanceLeft) {
        this.balanceLeft = balanceLeft;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }
}
