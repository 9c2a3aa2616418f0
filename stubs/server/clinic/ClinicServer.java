/*
 * Stand-in of the clinic's REST server and of S3, for running and testing the app on this machine.
 *
 * One loopback HTTP server answers both:
 *   - the REST API under /ads/api/v1/ (form-encoded POSTs, JSON replies
 *     {"success":1,"successMessage":..,"result":{..}} or {"success":0,"errorMessage":".."}, HTTP 200 either way);
 *   - S3 on every other path, path-style: /<bucket...>/<key> (the bucket may itself contain "/").
 * Its data lives in memory, seeded at start with a small clinic; what a request saves, a later request reads back.
 * Every OTP it makes is printed to its console.
 *
 * Plain Java 17, JDK only. Run it alone:   java stubs/server/clinic/ClinicServer.java [port]   (default port 8089)
 * or in-process from a test:               ClinicServer server = ClinicServer.start(0); ... server.stop();
 */
package clinic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's REST API and an S3-like object store from one loopback HttpServer. API handlers
 * run one at a time under a single lock and read and write the in-memory maps below. S3 requests
 * are served without that lock, from concurrent maps. Tests can also drive it directly through the
 * public methods, which take the same lock.
 */
public class ClinicServer {

    /**
     * Context path of the API. handleApi strips it, so a request for "/ads/api/v1/login/" reaches
     * the router as endpoint "login".
     */
    static final String API_PREFIX = "/ads/api/v1/";
    /**
     * Object keys in the store are full paths; a "bucket" here is just a path prefix, so these
     * sub-buckets hold a "/" and are never split out.
     */
    static final String ROOT_BUCKET = "purplehealthfiles";
    static final String EMAIL_BUCKET = ROOT_BUCKET + "/email";
    static final String DOCTOR_IMAGE_BUCKET = ROOT_BUCKET + "/doctorimages";
    /**
     * The imagePath endpoint returns these. handleS3 reads no credentials or signature headers.
     */
    static final String S3_ACCESS_KEY = "AKIACLINICSTANDIN001";
    static final String S3_SECRET_KEY = "clinicStandInSecretKey0000000000000000000";
    /**
     * Sent to the app next to each session token, in placeCall's push and in the startChat and
     * acceptIncomingCall replies.
     */
    static final String OPENTOK_API_KEY = "46210001";
    /**
     * Milliseconds, so DAY is 86,400,000; seeding and billing count in these units.
     */
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;

    /**
     * Sent as defaultQuestions by previousChatMessages, in this order.
     */
    static final String[] DEFAULT_QUESTIONS = {
            "Please share your latest reports.",
            "How long have you had these symptoms?",
            "Are you taking any medicines at present?",
            "Please book an in-person appointment for a check-up."
    };
    /**
     * Fixes the order of types in calendarGenerics. Every entry must also be a key of
     * TYPE_STATUSES, because calendarGenerics looks each one up there.
     */
    static final String[] APPOINTMENT_TYPES = {"In Person", "Walk In", "Video", "Call A Doctor"};
    /**
     * Status id to display name. Appointments store only the id; getAppointments and
     * calendarGenerics add the name from here.
     */
    static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();
    /**
     * Which status ids each appointment type allows. saveAppointment rejects any other, so a "Walk
     * In" sent with status "1" fails with "Please select a status".
     */
    static final Map<String, String[]> TYPE_STATUSES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put("1", "Pending");
        STATUS_NAMES.put("2", "Confirm");
        STATUS_NAMES.put("3", "Cancelled");
        STATUS_NAMES.put("4", "Completed");
        TYPE_STATUSES.put("In Person", new String[]{"1", "2", "3", "4"});
        // Walk-ins start confirmed, so they offer no pending or cancelled status.
        TYPE_STATUSES.put("Walk In", new String[]{"2", "4"});
        // Video and call-a-doctor types cannot be completed through the calendar.
        TYPE_STATUSES.put("Video", new String[]{"1", "2", "3"});
        TYPE_STATUSES.put("Call A Doctor", new String[]{"1", "2", "3"});
    }

    /** A 32x32 teal PNG, used for every seeded image object. */
    static final byte[] SEED_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAIAAAD8GO2jAAAAKElEQVR42u3NMQ0AAAgDsMlHAXqngoOkSf8mO7cEAoFAIBAIBALBl6ACeXg9jW1ElwAAAABJRU5ErkJggg==");

    // ------------------------------------------------------------------------------------------
    // Data
    // ------------------------------------------------------------------------------------------

    static class Doctor {
        /**
         * imageName holds a full URL built by s3Url, not a bare key. email and phone are the two
         * login names doctorByLogin matches.
         */
        String id, email, password, firstName, lastName, phone, dob, gender, imageName = "";
        String address = "", city = "", state = "", country = "", zip = "";
        /**
         * Defaults for doctors made by registerDoctor. messagingCost is a preformatted string
         * passed through unchanged.
         */
        String speciality = "General Physician", specialisationId = "1", messagingCost = "150.00";
        /**
         * Read by charge: each started minute past freeMinutes costs ratePerMinute.
         */
        double ratePerMinute = 10.0;
        int freeMinutes = 1;
        List<String> hospitalIds = new ArrayList<>();
        /**
         * videoStatus is "doctoroffline", "doctoronline" or "doctoraway". videoScheduleId stays ""
         * until enterVideoChat or placeCall sets it, and startBilling matches calls by it.
         */
        String videoStatus = "doctoroffline", videoScheduleId = "", videoHospitalId = "";
        /**
         * Push token by device id. Saving again for the same device id replaces the old token.
         */
        Map<String, String> deviceTokens = new HashMap<>();

        /**
         * Display name used in chat lists, mail views and reassignment messages.
         */
        String fullName() {
            return "Dr. " + firstName + " " + lastName;
        }
    }

    static class Hospital {
        String id, name;
    }

    /**
     * balance starts at 250. A completed, billed video call lowers it, and it may go below zero.
     */
    static class Patient {
        String id, hospitalId, firstName, lastName, gender, mobile, email, mrNumber, age, imageName = "";
        double balance = 250.0;

        /**
         * trim drops the trailing space when the last name is empty.
         */
        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    /**
     * statusId is a key of STATUS_NAMES. start and end are epoch milliseconds; seeded ones are 30
     * minutes apart.
     */
    static class Appointment {
        String id, doctorId, hospitalId, patientId, firstName, lastName, gender, emailId, mobileNo, reason,
                statusId, type, transactionId = "";
        long start, end;
    }

    /**
     * Groups made by acceptIncomingCall have video set and are left out of the chat lists and the
     * chat badge. active turns false once any message contains "~End~".
     */
    static class ChatGroup {
        String id, doctorId, patientId, hospitalId, sessionId;
        boolean active = true, video;
        long createdOn;
        List<ChatMsg> messages = new ArrayList<>();
    }

    /**
     * read is per message; unread messages from anyone but the group's doctor feed the badges.
     */
    static class ChatMsg {
        String senderId, message;
        long time;
        boolean read;
    }

    /**
     * readByDoctor covers the whole thread. viewMail sets it, and nothing here clears it,
     * including a new reply.
     */
    static class MailThread {
        String id, doctorId, patientId, subject;
        boolean readByDoctor;
        /**
         * Passed through only by viewMail.
         */
        int freeFollowUps;
        List<MailMsg> messages = new ArrayList<>();
    }

    /**
     * attachments are file names under the email bucket, as savePatientMail stores them.
     */
    static class MailMsg {
        String id, senderId, message;
        long time;
        List<String> attachments = new ArrayList<>();
    }

    /**
     * A null appointmentDate becomes a null customData in the notification list.
     */
    static class Notice {
        String id, doctorId, type, message, senderImage = "", appointmentDate;
        long time;
        boolean read;
    }

    /**
     * value is a decimal string. session is "beforefood" or "afterfood" and time is "morning",
     * "noon" or "evening".
     */
    static class Reading {
        String patientId, hospitalId, date, value, session, time, notes = "";
    }

    /**
     * The image URL is s3Url(folderName + "/" + imageName), so folderName holds the bucket path
     * without a leading slash.
     */
    static class HealthFile {
        String id, doctorId, patientId, hospitalId, description, dentalType, folderName, imageName;
        long createdOn;
    }

    /**
     * Keyed by slotId in calls. state goes "ringing" to "accepted" to "ended", and a billingStart
     * of 0 means billing never started.
     */
    static class Call {
        String slotId, roomId, scheduleId, doctorId, patientId, hospitalId, sessionId, chatGroupId = "";
        String state = "ringing", disconnectType = "";
        long placedAt, acceptedAt, billingStart;
    }

    /**
     * The history row is built as a finished JSON map when the call ends; later reads only sort
     * and return it.
     */
    static class CallRecord {
        String doctorId;
        long time;
        Map<String, Object> json;
    }

    /**
     * etag holds the hex MD5 wrapped in double quotes, as it goes into the ETag header.
     */
    static class S3Object {
        byte[] data;
        String etag, contentType;
        long modified;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    /**
     * Guards every map and list below except objects and buckets, and also random and
     * tokenCounter. handleApi holds it for the whole dispatch.
     */
    private final Object lock = new Object();
    /**
     * Makes OTPs and the passwords of registered doctors; it is used only under lock or during
     * seeding.
     */
    private final Random random = new Random();
    /**
     * Counts tokens so each one issued differs, even for the same role and session.
     */
    private int tokenCounter;

    /**
     * Insertion-ordered maps, so unsorted lists come back in creation order and placeCall's search
     * picks the earliest matching doctor.
     */
    private final Map<String, Doctor> doctors = new LinkedHashMap<>();
    private final Map<String, Hospital> hospitals = new LinkedHashMap<>();
    private final Map<String, Patient> patients = new LinkedHashMap<>();
    private final Map<String, Appointment> appointments = new LinkedHashMap<>();
    private final Map<String, ChatGroup> chats = new LinkedHashMap<>();
    private final Map<String, MailThread> mails = new LinkedHashMap<>();
    private final Map<String, Notice> notices = new LinkedHashMap<>();
    private final List<Reading> readings = new ArrayList<>();
    private final Map<String, HealthFile> healthFiles = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final List<CallRecord> callHistory = new ArrayList<>();
    /**
     * Identifier (phone or email string) to its latest OTP. A new OTP for the same identifier
     * replaces the old one, and a successful check removes it.
     */
    private final Map<String, String> otps = new HashMap<>();
    /**
     * Identifiers whose forgot-password OTP was verified; savePassword takes one use out of it.
     */
    private final Set<String> otpVerifiedForReset = new HashSet<>();
    /**
     * Last id handed out per kind; see nextId.
     */
    private final Map<String, Integer> counters = new HashMap<>();

    /**
     * Keys are paths beginning with "/", such as "/" + EMAIL_BUCKET + "/a.png". Concurrent maps,
     * because handleS3 and s3Object read and write them without the lock.
     */
    private final Map<String, S3Object> objects = new ConcurrentHashMap<>();
    /**
     * Buckets created by a bare PUT or at seeding; isBucket also counts any prefix that has
     * objects under it.
     */
    private final Set<String> buckets = ConcurrentHashMap.newKeySet();

    // ------------------------------------------------------------------------------------------
    // Start, stop and the API for tests
    // ------------------------------------------------------------------------------------------

    private ClinicServer(int port) throws IOException {
        // Binds to loopback only. HttpServer.create binds right away, so getPort and s3Url work
        // during seed, before start. A backlog of 0 asks for the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Daemon threads, so a test JVM can exit without calling stop.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "clinic-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        // HttpServer sends each request to the context with the longest matching path prefix, so
        // API paths reach handleApi and every other path falls to handleS3.
        http.createContext(API_PREFIX, this::handleApi);
        http.createContext("/", this::handleS3);
        // Seeds before start, so the first request already sees the sample clinic; seeded URLs
        // carry the bound port even when port 0 was asked.
        seed();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port), seeded. */
    public static ClinicServer start(int port) {
        // A port already in use surfaces here as an IOException and is rethrown unchecked with the
        // port in the message.
        try {
            ClinicServer server = new ClinicServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("clinic stand-in could not start on port " + port, e);
        }
    }

    public void stop() {
        // Stops at once without waiting for open exchanges; shutdownNow then interrupts the
        // handler threads.
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The real bound port, which differs from the argument when 0 was passed.
     */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/ads/api/v1/"; the app appends the endpoint paths to it. */
    public String apiBaseUrl() {
        // Built from getPort, so it is valid only while the server is bound.
        return "http://127.0.0.1:" + getPort() + API_PREFIX;
    }

    /** "http://127.0.0.1:<port>"; S3 requests arrive path-style. */
    public String s3Endpoint() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The last OTP made for a phone number or email (null if none). */
    public String lastOtp(String identifier) {
        // null both before any OTP and after verifyOtp consumes it.
        synchronized (lock) {
            return otps.get(identifier);
        }
    }

    /**
     * The patient calls: records a ringing call to the doctor who is online for video in the patient's hospital
     * (or else the first doctor of that hospital) and returns the FCM data payload of the "newincomingcall" push.
     */
    public Map<String, String> placeCall(String patientId) {
        // Two passes. First, the earliest doctor whose videoStatus is not "doctoroffline" and
        // whose video hospital is the patient's, so an away doctor counts. Otherwise, the earliest
        // doctor linked to that hospital even if offline. After seeding both doctors are offline,
        // so a hospital "1" patient rings doctor "1".
        synchronized (lock) {
            Patient patient = patients.get(patientId);
            if (patient == null) throw new IllegalArgumentException("no patient " + patientId);
            Doctor doctor = null;
            for (Doctor d : doctors.values()) {
                if (!"doctoroffline".equals(d.videoStatus) && patient.hospitalId.equals(d.videoHospitalId)) {
                    doctor = d;
                    break;
                }
            }
            if (doctor == null) {
                for (Doctor d : doctors.values()) {
                    if (d.hospitalIds.contains(patient.hospitalId)) {
                        doctor = d;
                        break;
                    }
                }
            }
            if (doctor == null) throw new IllegalStateException("no doctor in hospital " + patient.hospitalId);
            // A doctor who never entered video chat gets a schedule id here, so the scheduleId
            // check in startBilling can match this call; videoStatus is left unchanged.
            if (doctor.videoScheduleId.isEmpty()) {
                doctor.videoScheduleId = nextId("schedule");
                doctor.videoHospitalId = patient.hospitalId;
            }
            Call call = new Call();
            call.slotId = nextId("slot");
            call.roomId = nextId("room");
            call.scheduleId = doctor.videoScheduleId;
            call.doctorId = doctor.id;
            call.patientId = patient.id;
            call.hospitalId = patient.hospitalId;
            // Derived from roomId, so each call gets its own session; acceptIncomingCall reuses it
            // for the call's chat group.
            call.sessionId = "clinic-video-" + call.roomId;
            call.placedAt = System.currentTimeMillis();
            calls.put(call.slotId, call);

            // Every value is a string, as an FCM data payload needs, including the flag "0".
            Map<String, String> push = new LinkedHashMap<>();
            push.put("type", "newincomingcall");
            push.put("sessionId", call.sessionId);
            push.put("apiKey", OPENTOK_API_KEY);
            // The token the doctor's app uses to join the session; each call to token makes a new
            // one.
            push.put("token", token("doctor", call.sessionId));
            push.put("videoChatRoomId", call.roomId);
            push.put("doctorVideoScheduleId", call.scheduleId);
            push.put("patientId", patient.id);
            push.put("hospitalId", patient.hospitalId);
            push.put("photo", patient.imageName);
            push.put("handle", patient.name());
            push.put("scheduleTimeSlotId", call.slotId);
            push.put("isSessionBased", "0");
            return push;
        }
    }

    /** The patient writes in a text chat: stores the message as the patient's, unread by the doctor. */
    public void savePatientChatMessage(String chatGroupId, String message) {
        synchronized (lock) {
            ChatGroup chat = chats.get(chatGroupId);
            if (chat == null) throw new IllegalArgumentException("no chat " + chatGroupId);
            // The sender is the chat's patient and the message starts unread; a message containing
            // "~End~" also closes the chat.
            addChatMessage(chat, chat.patientId, message, System.currentTimeMillis());
        }
    }

    /**
     * The patient writes a new mail to the doctor: a thread unread by the doctor, its attachments (file names)
     * stored as images in the email bucket. Returns the thread's messageGroupId.
     */
    public String savePatientMail(String patientId, String doctorId, String subject, String message, String... attachments) {
        synchronized (lock) {
            if (!patients.containsKey(patientId) || !doctors.containsKey(doctorId)) {
                throw new IllegalArgumentException("no patient " + patientId + " or doctor " + doctorId);
            }
            // The thread starts unread by the doctor with one free follow-up, and its id comes
            // from the mailThread counter.
            MailThread m = mail(nextId("mailThread"), doctors.get(doctorId), patients.get(patientId), subject, false, 1);
            mailMessage(m, patientId, message, System.currentTimeMillis(), attachments);
            // Each attachment name is stored as the sample PNG, so the app can download it from
            // the email bucket.
            for (String a : attachments) putObject("/" + EMAIL_BUCKET + "/" + a, SEED_PNG, "image/png");
            return m.id;
        }
    }

    /** The patient opens a new text chat with the doctor, its first message unread; returns its chatGroupId. */
    public String openChat(String patientId, String doctorId, String message) {
        synchronized (lock) {
            if (!patients.containsKey(patientId) || !doctors.containsKey(doctorId)) {
                throw new IllegalArgumentException("no patient " + patientId + " or doctor " + doctorId);
            }
            // The chat is active, and its createdOn matches the first message's time.
            ChatGroup chat = chat(nextId("chat"), doctors.get(doctorId), patients.get(patientId), System.currentTimeMillis(), true);
            addChatMessage(chat, patientId, message, chat.createdOn);
            return chat.id;
        }
    }

    /** The OpenTok session id of a chat group (the patient connects its own session to it). */
    public String chatSessionId(String chatGroupId) {
        synchronized (lock) {
            ChatGroup chat = chats.get(chatGroupId);
            // The text chat's session is "clinic-chat-<id>"; a video chat group carries its call's
            // session.
            return chat == null ? null : chat.sessionId;
        }
    }

    public void setPatientBalance(String patientId, String balance) {
        synchronized (lock) {
            // The patient id must exist, and the string must parse as a double; "80" sets 80.0.
            patients.get(patientId).balance = Double.parseDouble(balance);
        }
    }

    public String patientBalance(String patientId) {
        synchronized (lock) {
            // Two decimals, so a balance of 250.0 reads "250.00".
            return money(patients.get(patientId).balance);
        }
    }

    /** The current password of the doctor with this email or phone number (null if none). */
    public String doctorPassword(String emailOrPhone) {
        synchronized (lock) {
            // Same matching as login: email ignoring case, or exact phone.
            Doctor d = doctorByLogin(emailOrPhone);
            return d == null ? null : d.password;
        }
    }

    /** The push tokens (by device id) saved for the doctor with this email or phone number (null if none). */
    public Map<String, String> deviceTokens(String emailOrPhone) {
        synchronized (lock) {
            Doctor d = doctorByLogin(emailOrPhone);
            // A copy, so changes by the caller do not reach the doctor's map.
            return d == null ? null : new HashMap<>(d.deviceTokens);
        }
    }

    /** The type the app sent to disconnectVideoCall for this call ("" while the call is open). */
    public String callDisconnectType(String scheduleTimeSlotId) {
        synchronized (lock) {
            Call call = calls.get(scheduleTimeSlotId);
            // null for an unknown slot id, as opposed to "" for a call that is still open.
            return call == null ? null : call.disconnectType;
        }
    }

    /** The bytes stored in the S3 stand-in at "/<bucket...>/<key>" (null if none). */
    public byte[] s3Object(String path) {
        // A leading "/" is optional; the bytes come back as a copy.
        S3Object o = objects.get(path.startsWith("/") ? path : "/" + path);
        return o == null ? null : o.data.clone();
    }

    public static void main(String[] args) throws InterruptedException {
        // Port 8089 unless the first argument gives another.
        ClinicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Clinic stand-in (REST + S3) listening");
        System.out.println("  API base URL: " + server.apiBaseUrl());
        System.out.println("  S3 endpoint : " + server.s3Endpoint());
        System.out.println("  doctor login: doctor@clinic.test / doctor123  (also rahul.mehta@clinic.test / rahul123)");
        // The server threads are daemons, so the main thread waits on itself forever to keep the
        // process alive.
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------
    // REST API
    // ------------------------------------------------------------------------------------------

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            // Trailing slashes are dropped, so "login/" and "login" route the same way.
            String endpoint = ex.getRequestURI().getPath().substring(API_PREFIX.length());
            while (endpoint.endsWith("/")) endpoint = endpoint.substring(0, endpoint.length() - 1);
            Map<String, String> params = new HashMap<>();
            // Query values go in first and body values second; a key in both keeps the body's
            // value.
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            Map<String, Object> reply;
            // Each endpoint runs alone under lock, so the read-then-write steps in handlers never
            // interleave.
            synchronized (lock) {
                reply = api(endpoint, new Params(params));
            }
            // api returns null only for an unknown endpoint, which gets a 404 with a failure body;
            // known endpoints answer 200 even when success is 0.
            if (reply == null) {
                sendJson(ex, 404, fail("Unknown endpoint " + endpoint));
            } else {
                sendJson(ex, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, fail("Server error: " + e));
        } finally {
            // Runs on every path, so the exchange is closed even when sending failed.
            ex.close();
        }
    }

    /** Form values by key; a missing key reads as "". */
    static class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        /**
         * Missing keys read as "", so handlers can call equals and trim without null checks; an
         * absent id simply finds no record.
         */
        String get(String key) {
            String v = map.get(key);
            return v == null ? "" : v;
        }

        /**
         * Blank and whitespace-only values count as absent.
         */
        boolean has(String key) {
            return !get(key).trim().isEmpty();
        }
    }

    /**
     * Exact match on the endpoint after slash trimming; anything else gives null.
     */
    private Map<String, Object> api(String endpoint, Params p) {
        switch (endpoint) {
            case "login": return login(p);
            case "forgotPassword": return forgotPassword(p);
            case "verifyOTP": return verifyOtp(p);
            case "savePassword": return savePassword(p);
            case "sendOTP": return sendOtp(p);
            case "changePassword": return changePassword(p);
            case "updateDoctorProfile": return updateDoctorProfile(p);
            // Hands the app the S3 keys and bucket paths it uploads with.
            case "imagePath": return ok("", obj("accessKey", S3_ACCESS_KEY, "secretKey", S3_SECRET_KEY,
                    "path", EMAIL_BUCKET, "doctorImagePath", DOCTOR_IMAGE_BUCKET));
            case "appDashboard/homeData": return homeData(p);
            case "notification/saveDeviceToken": return saveDeviceToken(p);
            case "notification/unsubscribePush": return unsubscribePush(p);
            case "notification/getAllNotifications": return getAllNotifications(p);
            case "notification/markNotificationAsRead": return markNotificationAsRead(p);
            case "chat/getChatQuestions": return chatList(p, true);
            case "chat/getOldChatQuestions": return chatList(p, false);
            case "chat/startChat": return startChat(p);
            case "chat/getPreviousChatMessages": return previousChatMessages(p);
            case "chat/saveChat": return saveChat(p);
            case "chat/updateChatIsRead": return updateChatIsRead(p);
            case "chat/sendChatAsMail": return sendChatAsMail(p);
            case "saveChangeDoctor": return saveChangeDoctor(p);
            case "messages/inbox/all": return inbox(p);
            case "messages/view": return viewMail(p);
            case "messages/view/reply": return replyMail(p);
            case "practicemanagement/getAppointments": return getAppointments(p);
            case "practicemanagement/deleteAppointment": return deleteAppointment(p);
            case "practicemanagement/getCalendarGenerics": return calendarGenerics(p);
            case "practicemanagement/searchPatient": return searchPatient(p);
            case "practicemanagement/saveAppointment": return saveAppointment(p, false);
            case "practicemanagement/editAppointment": return saveAppointment(p, true);
            case "diabeticmeasurement/getDiabeticMeasurement": return diabeticMeasurements(p);
            case "doctor/hospitalList": return hospitalList(p);
            case "patientList/allPatient": return allPatients(p);
            case "patient/savePatient": return savePatient(p);
            case "dental/imageGallery": return imageGallery(p);
            case "dental/saveFiles": return saveFiles(p);
            case "dental/deleteImage": return deleteImage(p);
            case "video/getUpcomingVideoAppointments": return upcomingVideoAppointments(p);
            case "video/enterVideoChat": return enterVideoChat(p);
            case "video/updateDoctorAvailability": return updateDoctorAvailability(p);
            case "video/acceptIncomingCall": return acceptIncomingCall(p);
            case "video/startBilling": return startBilling(p);
            case "video/saveCallProgress": return saveCallProgress(p);
            case "video/disconnectVideoCall": return disconnectVideoCall(p);
            case "video/getDoctorVideoChatHistory": return videoChatHistory(p);
            default: return null;
        }
    }

    // --- account ---

    private Map<String, Object> login(Params p) {
        // The type must be "doctor" in any case. The username is matched as email ignoring case or
        // as exact phone, and the password exactly.
        if (!"doctor".equalsIgnoreCase(p.get("type"))) return fail("This app is for doctors only");
        Doctor d = doctorByLogin(p.get("username"));
        if (d == null || !d.password.equals(p.get("password"))) return fail("Invalid username or password");
        return ok("Login successful", obj("newUserDetails", userDetails(d)));
    }

    private Map<String, Object> forgotPassword(Params p) {
        String username = p.get("username").trim();
        // Only known doctors get an OTP, and it is made for the username string exactly as sent,
        // after trimming.
        if (doctorByLogin(username) == null) return fail("No doctor account is registered with " + username);
        makeOtp(username);
        // A fresh OTP cancels an earlier verification, so the new one has to be verified again.
        otpVerifiedForReset.remove(username);
        return ok("An OTP has been sent to " + username, obj());
    }

    private Map<String, Object> sendOtp(Params p) {
        String phone = p.get("phoneNumber").trim();
        if (phone.isEmpty()) return fail("Please enter your mobile number");
        // The already-registered check runs only for the registration source; any other source
        // gets an OTP for any number.
        if ("doctorregister".equals(p.get("source")) && doctorByLogin(phone) != null) {
            return fail("This mobile number is already registered");
        }
        makeOtp(phone);
        return ok("An OTP has been sent to " + phone, obj());
    }

    /** verifyOTP serves both the forgot-password step (source forgotPassword) and registration (source doctorregister). */
    private Map<String, Object> verifyOtp(Params p) {
        // The identifier always comes from phoneNumber, so the forgot-password flow must send the
        // email or phone it requested the OTP with in that field.
        String identifier = p.get("phoneNumber").trim();
        String expected = otps.get(identifier);
        if (expected == null || !expected.equals(p.get("otp").trim())) return fail("Invalid OTP");
        // Registration runs when the source is doctorregister and a firstName key is present, even
        // if empty. The OTP is removed only when registration succeeds, so a failed attempt can
        // retry with the same code.
        if ("doctorregister".equals(p.get("source")) && p.map.containsKey("firstName")) {
            Map<String, Object> registered = registerDoctor(p, identifier);
            if (Integer.valueOf(1).equals(registered.get("success"))) otps.remove(identifier);
            return registered;
        }
        // On every other path a matching OTP is used up, but only the forgotPassword source marks
        // the identifier for savePassword.
        otps.remove(identifier);
        if ("forgotPassword".equals(p.get("source"))) otpVerifiedForReset.add(identifier);
        return ok("OTP verified", obj());
    }

    private Map<String, Object> registerDoctor(Params p, String phone) {
        String email = p.get("emailId").trim();
        // A blank first name or email fails before any duplicate check.
        if (!p.has("firstName") || email.isEmpty()) return fail("Please fill in your name and email");
        if (doctorByLogin(email) != null) return fail("This email is already registered");
        if (doctorByLogin(phone) != null) return fail("This mobile number is already registered");
        Doctor d = new Doctor();
        d.id = nextId("doctor");
        d.email = email;
        d.firstName = p.get("firstName").trim();
        d.lastName = p.get("lastName").trim();
        d.phone = phone;
        d.dob = "";
        d.gender = "";
        // Six random digits, zero-padded; a draw of 4821 gives "004821". It is printed below for
        // local use.
        d.password = String.format("%06d", random.nextInt(1_000_000));
        String hospitalName = p.get("hospitalName").trim();
        // Matches an existing hospital name ignoring case, and the last match wins. An unknown
        // name creates a hospital with the next id, "3" after seeding.
        if (!hospitalName.isEmpty()) {
            Hospital hospital = null;
            for (Hospital h : hospitals.values()) {
                if (h.name.equalsIgnoreCase(hospitalName)) hospital = h;
            }
            if (hospital == null) hospital = hospital(nextId("hospital"), hospitalName);
            d.hospitalIds.add(hospital.id);
        }
        doctors.put(d.id, d);
        System.out.println("[clinic] registered doctor " + d.email + " (id " + d.id + "), password: " + d.password);
        return ok("Registration successful. Your login details have been sent to " + email, obj());
    }

    private Map<String, Object> savePassword(Params p) {
        String username = p.get("username").trim();
        Doctor d = doctorByLogin(username);
        if (d == null) return fail("No doctor account is registered with " + username);
        // The set is checked by exact string, so the username must equal, after trimming, the
        // phoneNumber that verifyOtp received, case included.
        if (!otpVerifiedForReset.contains(username)) return fail("Please verify the OTP first");
        if (!p.has("password")) return fail("Please enter a password");
        d.password = p.get("password");
        // One verification allows one reset.
        otpVerifiedForReset.remove(username);
        return ok("Your password has been reset", obj());
    }

    private Map<String, Object> changePassword(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        // The current password is compared exactly, untrimmed.
        if (!d.password.equals(p.get("currentPassword"))) return fail("Current password is incorrect");
        if (!p.has("newPassword")) return fail("Please enter a new password");
        d.password = p.get("newPassword");
        return ok("Password changed successfully", obj());
    }

    private Map<String, Object> updateDoctorProfile(Params p) {
        Doctor d = doctors.get(p.get("doctorId"));
        if (d == null) return fail("User not found");
        // Blank values leave a field unchanged, except lastName, which is set whenever its key is
        // sent, so it can be cleared.
        if (p.has("firstName")) d.firstName = p.get("firstName").trim();
        if (p.map.containsKey("lastName")) d.lastName = p.get("lastName").trim();
        if (p.has("phoneNumber")) d.phone = p.get("phoneNumber").trim();
        if (p.has("dateOfBirth")) d.dob = p.get("dateOfBirth").trim();
        if (p.has("gender")) d.gender = p.get("gender").trim();
        // Stores a full URL under the doctor image bucket, not just the file name.
        if (p.has("doctorImage")) d.imageName = s3Url(DOCTOR_IMAGE_BUCKET + "/" + p.get("doctorImage").trim());
        return ok("Profile updated", obj("newUserDetails", userDetails(d)));
    }

    /**
     * The key spelling "emailID" is what the replies carry.
     */
    private Map<String, Object> userDetails(Doctor d) {
        return obj("id", d.id, "emailID", d.email, "firstName", d.firstName, "lastName", d.lastName,
                "dateOfBirth", d.dob, "gender", d.gender, "phoneNumber", d.phone, "imageName", d.imageName,
                "address", d.address, "city", d.city, "state", d.state, "country", d.country, "zip", d.zip);
    }

    /**
     * Returns the earliest doctor in insertion order whose email matches ignoring case or whose
     * phone matches exactly; null counts as "".
     */
    private Doctor doctorByLogin(String username) {
        String u = username == null ? "" : username.trim();
        for (Doctor d : doctors.values()) {
            if (d.email.equalsIgnoreCase(u) || d.phone.equals(u)) return d;
        }
        return null;
    }

    private void makeOtp(String identifier) {
        // Six digits, zero-padded, stored under the identifier and printed to the console.
        String otp = String.format("%06d", random.nextInt(1_000_000));
        otps.put(identifier, otp);
        System.out.println("[clinic] OTP for " + identifier + ": " + otp);
    }

    // --- dashboard and push registration ---

    private Map<String, Object> homeData(Params p) {
        // Badges for the home screen. Today's count compares MM/dd/yyyy strings in the JVM's
        // default time zone. With seed data, doctor "1" sees chat 2 (the two unread patient
        // messages in chat 12), email 2 (threads 301 and 303) and notifications 2.
        Doctor d = doctors.get(p.get("doctorId"));
        if (d == null) return fail("User not found");
        long now = System.currentTimeMillis();
        String today = fmt("MM/dd/yyyy", now);
        int todaysAppointments = 0;
        for (Appointment a : appointments.values()) {
            if (a.doctorId.equals(d.id) && fmt("MM/dd/yyyy", a.start).equals(today)) todaysAppointments++;
        }
        int unreadChat = 0;
        for (ChatGroup c : chats.values()) {
            // Only active text chats count; video groups and closed chats add nothing.
            if (c.doctorId.equals(d.id) && c.active && !c.video) unreadChat += unreadCount(c);
        }
        int unreadMail = 0;
        for (MailThread m : mails.values()) {
            if (m.doctorId.equals(d.id) && !m.readByDoctor) unreadMail++;
        }
        int unreadNotices = 0;
        for (Notice n : notices.values()) {
            if (n.doctorId.equals(d.id) && !n.read) unreadNotices++;
        }
        // The diabetic badge is fixed at "0", and the video badge counts upcomingVideo.
        List<Object> buttons = list(
                obj("id", "appointment", "badgeCount", String.valueOf(todaysAppointments)),
                obj("id", "chat", "badgeCount", String.valueOf(unreadChat)),
                obj("id", "email", "badgeCount", String.valueOf(unreadMail)),
                obj("id", "diabetic", "badgeCount", "0"),
                obj("id", "video", "badgeCount", String.valueOf(upcomingVideo(d.id).size())));
        return ok("", obj("buttons", buttons,
                "tiles", list(obj("id", "patients"), obj("id", "calendar")),
                "notificationCount", String.valueOf(unreadNotices),
                "banners", list(s3Url(ROOT_BUCKET + "/banners/banner1.png"), s3Url(ROOT_BUCKET + "/banners/banner2.png"))));
    }

    private Map<String, Object> saveDeviceToken(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        // put replaces any token already saved for that device id.
        d.deviceTokens.put(p.get("deviceId"), p.get("deviceToken"));
        return ok("Device registered", obj());
    }

    private Map<String, Object> unsubscribePush(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        d.deviceTokens.remove(p.get("deviceId"));
        return ok("Unsubscribed", obj());
    }

    // --- notifications ---

    private Map<String, Object> getAllNotifications(Params p) {
        // Newest first. Only the doctor's own notices are listed.
        if (!doctors.containsKey(p.get("userId"))) return fail("User not found");
        List<Notice> mine = new ArrayList<>();
        for (Notice n : notices.values()) {
            if (n.doctorId.equals(p.get("userId"))) mine.add(n);
        }
        mine.sort(Comparator.comparingLong((Notice n) -> n.time).reversed());
        List<Object> out = new ArrayList<>();
        for (Notice n : mine) {
            out.add(obj("id", n.id, "type", n.type, "message", n.message,
                    "dateTime", fmt("dd MMM yyyy hh:mm a", n.time), "isRead", n.read ? "1" : "0",
                    "senderImage", n.senderImage,
                    "customData", n.appointmentDate == null ? null : obj("appointmentDate", n.appointmentDate)));
        }
        return ok("", obj("notifications", out));
    }

    private Map<String, Object> markNotificationAsRead(Params p) {
        // Any id is accepted, with no check of which doctor owns the notice.
        Notice n = notices.get(p.get("notificationId"));
        if (n == null) return fail("Notification not found");
        n.read = true;
        return ok("Marked as read", obj());
    }

    // --- text chats ---

    private Map<String, Object> chatList(Params p, boolean active) {
        // true lists active chats with unread counts under activeChats; false lists closed ones
        // under oldChats without counts. Video groups are skipped in both.
        if (!doctors.containsKey(p.get("userId"))) return fail("User not found");
        List<Object> out = new ArrayList<>();
        for (ChatGroup c : chats.values()) {
            if (!c.doctorId.equals(p.get("userId")) || c.video || c.active != active) continue;
            Patient patient = patients.get(c.patientId);
            // A chat without messages gives "" for modifiedOn and message.
            ChatMsg last = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
            Map<String, Object> row = obj("chatGroupId", c.id, "doctorName", doctors.get(c.doctorId).fullName(),
                    "memberName", patient.name(), "memberId", patient.id,
                    "modifiedOn", last == null ? "" : fmt("dd MMM yyyy hh:mm a", last.time),
                    "createdOn", fmt("dd MMM yyyy hh:mm a", c.createdOn),
                    "message", last == null ? "" : last.message, "spImagename", patient.imageName);
            if (active) row.put("unreadCount", String.valueOf(unreadCount(c)));
            out.add(row);
        }
        return ok("", obj(active ? "activeChats" : "oldChats", out));
    }

    private Map<String, Object> startChat(Params p) {
        ChatGroup c = chats.get(p.get("chatGroupId"));
        if (c == null) return fail("Chat not found");
        if (!c.doctorId.equals(p.get("doctorId"))) return fail("This chat is not assigned to you");
        // A new token on each call; the app gets the chat's own session and upload bucket.
        return ok("", obj("tokenId", token("doctor", c.sessionId), "apiKey", OPENTOK_API_KEY, "sessionID", c.sessionId,
                "chatGroup", obj("s3bucketName", chatBucket(c), "messagingCost", doctors.get(c.doctorId).messagingCost)));
    }

    private Map<String, Object> previousChatMessages(Params p) {
        ChatGroup c = chats.get(p.get("chatGroupId"));
        if (c == null) return fail("Chat not found");
        List<Object> messages = new ArrayList<>();
        for (ChatMsg m : c.messages) {
            // The patient's image for patient messages, the sender doctor's image for doctor
            // messages, and "" for any other sender id.
            String senderImage = m.senderId.equals(c.patientId)
                    ? patients.get(c.patientId).imageName
                    : (doctors.containsKey(m.senderId) ? doctors.get(m.senderId).imageName : "");
            // Messages holding "~image~" are typed as images; imageAddressPath is the root bucket
            // URL with a trailing "/", to which the app appends the path after the marker.
            messages.add(obj("message", m.message, "createdOnMillSec", String.valueOf(m.time), "senderId", m.senderId,
                    "senderImage", senderImage, "imageAddressPath", s3Url(ROOT_BUCKET) + "/",
                    "messageType", m.message.contains("~image~") ? "image" : "text"));
        }
        // Other doctors linked to the chat's hospital, offered for reassignment. The key spellings
        // "hopsitalName" and "slug" stand as the app reads them.
        List<Object> otherDoctors = new ArrayList<>();
        for (Doctor d : doctors.values()) {
            if (d.id.equals(c.doctorId) || !d.hospitalIds.contains(c.hospitalId)) continue;
            otherDoctors.add(obj("daysOfExpiry", "7", "doctorId", d.id, "doctorName", d.fullName(),
                    "hopsitalName", hospitals.get(c.hospitalId).name, "hospitalId", c.hospitalId,
                    "messagingCost", d.messagingCost, "slug", (d.firstName + "-" + d.lastName).toLowerCase(Locale.US),
                    "specialisationId", d.specialisationId, "speciality", d.speciality));
        }
        return ok("", obj("chatGroup", obj("chatMessage", messages, "s3bucketName", chatBucket(c)),
                "defaultQuestions", list((Object[]) DEFAULT_QUESTIONS), "otherDoctors", otherDoctors));
    }

    private Map<String, Object> saveChat(Params p) {
        ChatGroup c = chats.get(p.get("chatGroupId"));
        if (c == null) return fail("Chat not found");
        if (p.get("message").isEmpty()) return fail("Empty message");
        // The app's timestamp when it parses, otherwise the server clock.
        long time = parseLong(p.get("currentTimeMillsec"), System.currentTimeMillis());
        // The sender id is taken from userId as given, so a "~End~" message from either side
        // closes the chat.
        addChatMessage(c, p.get("userId"), p.get("message"), time);
        return ok("Message saved", obj());
    }

    private Map<String, Object> updateChatIsRead(Params p) {
        ChatGroup c = chats.get(p.get("chatGroupId"));
        if (c == null) return fail("Chat not found");
        for (ChatMsg m : c.messages) {
            // Marks read every message not sent by this user, whoever is asking.
            if (!m.senderId.equals(p.get("userId"))) m.read = true;
        }
        return ok("", obj());
    }

    private Map<String, Object> sendChatAsMail(Params p) {
        ChatGroup c = chats.get(p.get("chatGroupId"));
        Doctor d = doctors.get(p.get("userId"));
        if (c == null || d == null) return fail("Chat not found");
        // Only logged to the console; no mail is sent.
        System.out.println("[clinic] chat " + c.id + " (" + c.messages.size() + " messages) mailed to " + d.email);
        return ok("Chat has been sent to " + d.email, obj());
    }

    private Map<String, Object> saveChangeDoctor(Params p) {
        ChatGroup c = chats.get(p.get("chatGroupId"));
        if (c == null) return fail("Chat not found");
        // Only the chat's current doctor can hand it on, and the new doctor must exist.
        if (!c.doctorId.equals(p.get("currentDoctorId"))) return fail("This chat is not assigned to you");
        Doctor next = doctors.get(p.get("newDoctorId"));
        if (next == null) return fail("Please select a doctor");
        c.doctorId = next.id;
        return ok("The chat has been re-assigned to " + next.fullName(), obj());
    }

    private void addChatMessage(ChatGroup c, String senderId, String message, long time) {
        ChatMsg m = new ChatMsg();
        m.senderId = senderId;
        m.message = message;
        m.time = time;
        c.messages.add(m);
        // Closing happens as the message is stored; a closed chat moves from the active list to
        // the old list.
        if (message.contains("~End~")) c.active = false;
    }

    private int unreadCount(ChatGroup c) {
        int n = 0;
        for (ChatMsg m : c.messages) {
            // Messages from the chat's doctor never count, even if unread.
            if (!m.read && !m.senderId.equals(c.doctorId)) n++;
        }
        return n;
    }

    private String chatBucket(ChatGroup c) {
        // The root bucket plus "/chat" and the id, so chat "12" uploads under ROOT_BUCKET +
        // "/chat12".
        return ROOT_BUCKET + "/chat" + c.id;
    }

    // --- email consultations ---

    private Map<String, Object> inbox(Params p) {
        if (!doctors.containsKey(p.get("userId"))) return fail("User not found");
        List<MailThread> mine = new ArrayList<>();
        for (MailThread m : mails.values()) {
            if (m.doctorId.equals(p.get("userId"))) mine.add(m);
        }
        // Newest thread first, by its last message. Every thread must hold at least one message;
        // seeded threads and savePatientMail threads do.
        mine.sort(Comparator.comparingLong((MailThread m) -> last(m).time).reversed());
        List<Object> out = new ArrayList<>();
        for (MailThread m : mine) {
            Patient patient = patients.get(m.patientId);
            MailMsg last = last(m);
            boolean attachment = false;
            // Flags the thread if any message has an attachment.
            for (MailMsg msg : m.messages) attachment |= !msg.attachments.isEmpty();
            out.add(obj("messageGroupId", m.id, "messageCount", String.valueOf(m.messages.size()),
                    "isAttachment", String.valueOf(attachment), "dateTime", String.valueOf(last.time),
                    "isRead", String.valueOf(m.readByDoctor), "senderId", last.senderId, "image", patient.imageName,
                    "name", patient.name(), "subject", m.subject, "message", last.message));
        }
        // The key "recieved" is spelled as the app reads it.
        return ok("", obj("recieved", out));
    }

    private Map<String, Object> viewMail(Params p) {
        MailThread m = mails.get(p.get("messageGroupId"));
        // A thread of another doctor reads as not found.
        if (m == null || !m.doctorId.equals(p.get("userId"))) return fail("Message not found");
        m.readByDoctor = true;
        List<Object> details = new ArrayList<>();
        // Messages newest first, the reverse of storage order.
        for (int i = m.messages.size() - 1; i >= 0; i--) {
            MailMsg msg = m.messages.get(i);
            String name, image;
            if (msg.senderId.equals(m.patientId)) {
                name = patients.get(m.patientId).name();
                image = patients.get(m.patientId).imageName;
            } else {
                Doctor d = doctors.get(msg.senderId);
                name = d == null ? "" : d.fullName();
                image = d == null ? "" : d.imageName;
            }
            List<Object> attachments = new ArrayList<>();
            for (String a : msg.attachments) attachments.add(obj("attachment", a));
            details.add(obj("id", msg.id, "senderId", msg.senderId, "name", name, "image", image,
                    "message", msg.message, "dateTime", String.valueOf(msg.time),
                    "isAttachment", String.valueOf(!msg.attachments.isEmpty()), "attachments", attachments));
        }
        Map<String, Object> result = obj("details", details);
        // Added as an Integer, so the JSON carries a number, 2 rather than "2".
        result.put("freeFollowUps", m.freeFollowUps);
        return ok("", result);
    }

    private Map<String, Object> replyMail(Params p) {
        MailThread m = mails.get(p.get("messageGroupId"));
        if (m == null || !m.doctorId.equals(p.get("userId"))) return fail("Message not found");
        if (p.get("message").trim().isEmpty()) return fail("Please enter your message");
        MailMsg msg = new MailMsg();
        msg.id = nextId("mailMessage");
        msg.senderId = p.get("userId");
        msg.message = p.get("message");
        // The app's timestamp when it parses, else the server clock.
        msg.time = parseLong(p.get("messageTime"), System.currentTimeMillis());
        // Names come pipe-separated; "a.png| b.png" gives two trimmed names, and an empty value
        // gives none.
        for (String a : p.get("attachments").split("\\|")) {
            if (!a.trim().isEmpty()) msg.attachments.add(a.trim());
        }
        // The thread's read flag is left as it is.
        m.messages.add(msg);
        return ok("Your reply has been sent", obj());
    }

    private static MailMsg last(MailThread m) {
        return m.messages.get(m.messages.size() - 1);
    }

    // --- appointments ---

    private Map<String, Object> getAppointments(Params p) {
        if (!doctors.containsKey(p.get("userId"))) return fail("User not found");
        int month = (int) parseLong(p.get("selectedMonth"), -1);
        int year = (int) parseLong(p.get("selectedYear"), -1);
        List<Appointment> mine = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        for (Appointment a : appointments.values()) {
            if (!a.doctorId.equals(p.get("userId"))) continue;
            cal.setTimeInMillis(a.start);
            // Calendar months count from 0, hence the +1: selectedMonth 3 keeps appointments
            // starting in March, in the JVM's time zone.
            if (month != -1 && cal.get(Calendar.MONTH) + 1 != month) continue;
            if (year != -1 && cal.get(Calendar.YEAR) != year) continue;
            mine.add(a);
        }
        // Earliest start first, across the whole month.
        mine.sort(Comparator.comparingLong(a -> a.start));
        List<Object> out = new ArrayList<>();
        for (Appointment a : mine) {
            Patient patient = patients.get(a.patientId);
            out.add(obj("doctorId", a.doctorId, "appointmentId", a.id,
                    "startTimeMillSec", String.valueOf(a.start), "endTimeMillSec", String.valueOf(a.end),
                    "appointmentDateTimeMillSec", String.valueOf(a.start),
                    "patientName", (a.firstName + " " + a.lastName).trim(), "firstName", a.firstName,
                    "lastName", a.lastName, "gender", a.gender, "emailId", a.emailId, "mobileNo", a.mobileNo,
                    "reason", a.reason, "mrNumber", patient == null ? "" : patient.mrNumber,
                    "statusId", a.statusId, "statusName", STATUS_NAMES.get(a.statusId),
                    "hospitalId", a.hospitalId, "hospitalName", hospitals.get(a.hospitalId).name,
                    "appointmentType", a.type, "patientId", a.patientId, "transactionId", a.transactionId));
        }
        return ok("", obj("appointments", out));
    }

    private Map<String, Object> deleteAppointment(Params p) {
        Appointment a = appointments.get(p.get("appointmentId"));
        // Appointments of another doctor read as not found.
        if (a == null || !a.doctorId.equals(p.get("userId"))) return fail("Appointment not found");
        appointments.remove(a.id);
        return ok("Appointment deleted", obj());
    }

    private Map<String, Object> calendarGenerics(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        List<Object> hospitalRows = new ArrayList<>();
        for (String id : d.hospitalIds) hospitalRows.add(obj("id", id, "name", hospitals.get(id).name));
        List<Object> types = new ArrayList<>();
        for (String type : APPOINTMENT_TYPES) {
            List<Object> statuses = new ArrayList<>();
            // Status names come from STATUS_NAMES in the order TYPE_STATUSES lists them.
            for (String s : TYPE_STATUSES.get(type)) statuses.add(obj("id", s, "name", STATUS_NAMES.get(s)));
            types.add(obj("name", type, "status", statuses));
        }
        return ok("", obj("hospitals", hospitalRows, "appointmentType", types));
    }

    private Map<String, Object> searchPatient(Params p) {
        // Lower-cased once here. matches lower-cases the fields it compares, apart from the mobile
        // number.
        String keyword = p.get("keyword").trim().toLowerCase(Locale.US);
        List<Object> out = new ArrayList<>();
        for (Patient pt : patients.values()) {
            // A blank hospitalId searches every hospital.
            if (p.has("hospitalId") && !pt.hospitalId.equals(p.get("hospitalId"))) continue;
            if (!matches(pt, keyword)) continue;
            out.add(obj("searchresult", pt.name() + " - " + pt.mobile + " (" + pt.mrNumber + ")",
                    "emailID", pt.email, "firstName", pt.firstName, "lastName", pt.lastName, "gender", pt.gender,
                    "mobileNo", pt.mobile, "patientId", pt.id, "mrNumber", pt.mrNumber));
        }
        return ok("", obj("patients", out));
    }

    /**
     * Every check runs before any field is written, so a failed edit leaves the appointment as it
     * was. For an edit the appointment must belong to the caller.
     */
    private Map<String, Object> saveAppointment(Params p, boolean edit) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        Appointment a;
        if (edit) {
            a = appointments.get(p.get("appointmentId"));
            if (a == null || !a.doctorId.equals(d.id)) return fail("Appointment not found");
        } else {
            a = new Appointment();
        }
        if (!hospitals.containsKey(p.get("hospitalId"))) return fail("Please select a hospital");
        String type = p.get("appointmentType");
        if (!TYPE_STATUSES.containsKey(type)) return fail("Please select an appointment type");
        if (!List.of(TYPE_STATUSES.get(type)).contains(p.get("statusId"))) return fail("Please select a status");
        // An unparsable time becomes -1, so it fails the next check. Equal start and end, such as
        // 1000 and 1000, also fail.
        long start = parseLong(p.get("startTime"), -1), end = parseLong(p.get("endTime"), -1);
        if (start <= 0 || end <= start) return fail("The end time must be after the start time");
        if (!p.has("firstName") || !p.has("mobileNo")) return fail("Please enter the patient's name and mobile number");

        String patientId = p.get("patientId").trim();
        // A blank or unknown patientId creates a new patient first, for edits too, with an empty
        // age.
        if (patientId.isEmpty() || !patients.containsKey(patientId)) {
            patientId = addPatient(p.get("hospitalId"), p.get("firstName").trim(), p.get("lastName").trim(),
                    p.get("gender"), p.get("mobileNo").trim(), p.get("emailId").trim(), "").id;
        }
        a.doctorId = d.id;
        a.hospitalId = p.get("hospitalId");
        a.patientId = patientId;
        a.firstName = p.get("firstName").trim();
        a.lastName = p.get("lastName").trim();
        a.gender = p.get("gender");
        a.emailId = p.get("emailId").trim();
        a.mobileNo = p.get("mobileNo").trim();
        a.reason = p.get("task");
        a.statusId = p.get("statusId");
        a.type = type;
        a.start = start;
        a.end = end;
        // Only new appointments get an id and a place in the map; an edit changes the stored
        // object in place.
        if (!edit) {
            a.id = nextId("appointment");
            appointments.put(a.id, a);
        }
        return ok(edit ? "Appointment updated" : "Appointment booked", obj());
    }

    // --- patients, readings, health files ---

    private Map<String, Object> diabeticMeasurements(Params p) {
        // Here userId names the patient whose readings are listed, in seeding order.
        if (!patients.containsKey(p.get("userId"))) return fail("Patient not found");
        List<Object> out = new ArrayList<>();
        for (Reading r : readings) {
            if (!r.patientId.equals(p.get("userId"))) continue;
            out.add(obj("measuredDate", r.date, "measuredValue", r.value, "measuredSession", r.session,
                    "measuredTime", r.time, "notes", r.notes));
        }
        return ok("", obj("allMeasurements", out));
    }

    private Map<String, Object> hospitalList(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        List<Object> out = new ArrayList<>();
        // The hospital names come from the doctor's hospitalIds, in the order they were added.
        for (String id : d.hospitalIds) out.add(obj("hospitalId", id, "hospitalName", hospitals.get(id).name));
        return ok("", obj("hospitalList", out));
    }

    private Map<String, Object> allPatients(Params p) {
        if (!hospitals.containsKey(p.get("hospitalId"))) return fail("Hospital not found");
        // max defaults to 10 and offset to 0. With the 14 seeded hospital "1" patients, offset 10
        // and max 10 return the last 4.
        int max = (int) parseLong(p.get("max"), 10);
        int offset = (int) parseLong(p.get("offset"), 0);
        String search = p.get("search").trim().toLowerCase(Locale.US);
        List<Patient> found = new ArrayList<>();
        for (Patient pt : patients.values()) {
            if (pt.hospitalId.equals(p.get("hospitalId")) && matches(pt, search)) found.add(pt);
        }
        // Sorted by display name ignoring case, before paging.
        found.sort(Comparator.comparing(Patient::name, String.CASE_INSENSITIVE_ORDER));
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < found.size() && i < offset + max; i++) {
            Patient pt = found.get(i);
            page.add(obj("patientId", pt.id, "patientName", pt.name(), "mobileNo", pt.mobile,
                    "mrNumber", pt.mrNumber, "gender", pt.gender, "emailId", pt.email, "imageName", pt.imageName));
        }
        return ok("", obj("patientData", page));
    }

    private Map<String, Object> savePatient(Params p) {
        if (!hospitals.containsKey(p.get("hospitalId"))) return fail("Hospital not found");
        if (!p.has("firstName") || !p.has("mobileNo")) return fail("Please enter the patient's name and mobile number");
        for (Patient pt : patients.values()) {
            // A mobile number may appear only once per hospital; the same number in another
            // hospital is allowed.
            if (pt.hospitalId.equals(p.get("hospitalId")) && pt.mobile.equals(p.get("mobileNo").trim())) {
                return fail("A patient with this mobile number already exists");
            }
        }
        // The email is left empty, and age is stored as sent.
        addPatient(p.get("hospitalId"), p.get("firstName").trim(), p.get("lastName").trim(), p.get("gender"),
                p.get("mobileNo").trim(), "", p.get("age"));
        return ok("Patient added", obj());
    }

    private static boolean matches(Patient pt, String keyword) {
        // An empty keyword matches every patient.
        if (keyword.isEmpty()) return true;
        return pt.name().toLowerCase(Locale.US).contains(keyword) || pt.mobile.contains(keyword)
                || pt.mrNumber.toLowerCase(Locale.US).contains(keyword) || pt.email.toLowerCase(Locale.US).contains(keyword);
    }

    private Map<String, Object> imageGallery(Params p) {
        List<Object> out = new ArrayList<>();
        for (HealthFile f : healthFiles.values()) {
            if (!f.patientId.equals(p.get("patientId"))) continue;
            // A blank hospitalId lists files from all hospitals.
            if (p.has("hospitalId") && !f.hospitalId.equals(p.get("hospitalId"))) continue;
            out.add(obj("id", f.id, "image", s3Url(f.folderName + "/" + f.imageName), "description", f.description,
                    "dentalType", f.dentalType, "folderName", f.folderName, "imageName", f.imageName,
                    "createdOn", fmt("MM/dd/yyyy", f.createdOn)));
        }
        return ok("", obj("imageDetails", out));
    }

    private Map<String, Object> saveFiles(Params p) {
        if (!patients.containsKey(p.get("patientId"))) return fail("Patient not found");
        // Saves only the record; it does not check that the object exists in the store.
        if (!p.has("imageName")) return fail("No file");
        HealthFile f = new HealthFile();
        f.id = nextId("healthFile");
        f.doctorId = p.get("userId");
        f.patientId = p.get("patientId");
        f.hospitalId = p.has("hospitalId") ? p.get("hospitalId") : patients.get(f.patientId).hospitalId;
        f.description = p.get("description");
        f.dentalType = p.get("dentalType");
        // Without a folderName the file goes under ROOT_BUCKET + "/dental/" + the patient id, as
        // the seeded files do.
        f.folderName = p.has("folderName") ? p.get("folderName").trim() : ROOT_BUCKET + "/dental/" + f.patientId;
        f.imageName = p.get("imageName").trim();
        f.createdOn = System.currentTimeMillis();
        healthFiles.put(f.id, f);
        return ok("File saved", obj());
    }

    private Map<String, Object> deleteImage(Params p) {
        // Removes the record only; the stored object stays.
        if (healthFiles.remove(p.get("imageId")) == null) return fail("File not found");
        return ok("File deleted", obj());
    }

    // --- video consultations ---

    private Map<String, Object> upcomingVideoAppointments(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        List<Object> out = new ArrayList<>();
        for (Appointment a : upcomingVideo(d.id)) {
            out.add(obj("firstName", a.firstName, "lastName", a.lastName, "hospitalName", hospitals.get(a.hospitalId).name,
                    "startTime", String.valueOf(a.start), "isSessionBased", "0",
                    "image", patients.containsKey(a.patientId) ? patients.get(a.patientId).imageName : ""));
        }
        // Also returns the doctor's status and current schedule id, which the app sends back to
        // updateDoctorAvailability.
        return ok("", obj("onlineStatus", d.videoStatus, "doctorVideoScheduleId", d.videoScheduleId,
                "videoAppointments", out));
    }

    private List<Appointment> upcomingVideo(String doctorId) {
        long now = System.currentTimeMillis();
        List<Appointment> out = new ArrayList<>();
        for (Appointment a : appointments.values()) {
            // Video type, not yet ended (an ongoing one counts), and not cancelled ("3"); sorted
            // by start.
            if (a.doctorId.equals(doctorId) && "Video".equals(a.type) && a.end >= now && !"3".equals(a.statusId)) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparingLong(a -> a.start));
        return out;
    }

    /** The doctor goes online for video calls in a hospital; a new schedule id is opened. */
    private Map<String, Object> enterVideoChat(Params p) {
        Doctor d = doctors.get(p.get("userId"));
        if (d == null) return fail("User not found");
        if (!d.hospitalIds.contains(p.get("hospitalId"))) return fail("Please select a hospital");
        // Each entry opens a new schedule id, so calls placed under the old id no longer match
        // startBilling.
        d.videoScheduleId = nextId("schedule");
        d.videoHospitalId = p.get("hospitalId");
        d.videoStatus = "doctoronline";
        return ok("You are now online for video consultations",
                obj("doctorVideoScheduleId", d.videoScheduleId, "hospitalId", d.videoHospitalId));
    }

    /** The app sends the current status; online turns to away (a break) and away back to online. */
    private Map<String, Object> updateDoctorAvailability(Params p) {
        Doctor d = null;
        for (Doctor x : doctors.values()) {
            // Matches the schedule id the app holds; an empty id never matches.
            if (!x.videoScheduleId.isEmpty() && x.videoScheduleId.equals(p.get("doctorVideoScheduleId"))) d = x;
        }
        if (d == null) return fail("Video schedule not found");
        // The status sent is the current one, so "doctoronline" turns away and "doctoraway" turns
        // online; offline or unknown fails.
        switch (p.get("currentStatus")) {
            case "doctoronline": d.videoStatus = "doctoraway"; break;
            case "doctoraway": d.videoStatus = "doctoronline"; break;
            default: return fail("Please enter the video chat first");
        }
        return ok("Status updated", obj("onlineStatus", d.videoStatus, "doctorVideoScheduleId", d.videoScheduleId,
                "hospitalId", d.videoHospitalId));
    }

    private Map<String, Object> acceptIncomingCall(Params p) {
        Call call = null;
        for (Call c : calls.values()) {
            // Found by room id, the last match winning. The caller must be the call's doctor and
            // the call still ringing.
            if (c.roomId.equals(p.get("videoChatRoomId"))) call = c;
        }
        if (call == null) return fail("Call not found");
        if (!call.doctorId.equals(p.get("doctorId"))) return fail("This call is not for you");
        if (!"ringing".equals(call.state)) return fail("The call has ended");
        call.state = "accepted";
        call.acceptedAt = System.currentTimeMillis();
        // A chat group marked video and sharing the call's session, so any chat during the call is
        // kept out of the text chat lists and badges.
        ChatGroup chat = new ChatGroup();
        chat.id = nextId("chat");
        chat.doctorId = call.doctorId;
        chat.patientId = call.patientId;
        chat.hospitalId = call.hospitalId;
        chat.sessionId = call.sessionId;
        chat.video = true;
        chat.createdOn = call.acceptedAt;
        chats.put(chat.id, chat);
        call.chatGroupId = chat.id;
        return ok("Call accepted", obj("sessionId", call.sessionId, "token", token("doctor", call.sessionId),
                "apiKey", OPENTOK_API_KEY, "bucket", chatBucket(chat), "chatGroupId", chat.id));
    }

    private Map<String, Object> startBilling(Params p) {
        Call call = null;
        for (Call c : calls.values()) {
            // The call must match doctor, patient and schedule id and be accepted; the last match
            // wins.
            if (c.doctorId.equals(p.get("doctorId")) && c.patientId.equals(p.get("patientId"))
                    && c.scheduleId.equals(p.get("doctorVideoScheduleId")) && "accepted".equals(c.state)) {
                call = c;
            }
        }
        if (call == null) return fail("No call in progress with this patient");
        // Billing starts once; a second request fails rather than moving the start.
        if (call.billingStart != 0) return fail("Billing has already started");
        // A zero balance, like the seeded patient at index 9, blocks billing.
        if (patients.get(call.patientId).balance <= 0) return fail("The patient has no balance left");
        call.billingStart = System.currentTimeMillis();
        return ok("Billing started", obj());
    }

    /** Balance left and minutes left at the doctor's rate, counted from the billing start. */
    private Map<String, Object> saveCallProgress(Params p) {
        Call call = calls.get(p.get("scheduleTimeSlotId"));
        if (call == null) return fail("Call not found");
        Doctor d = doctors.get(call.doctorId);
        // After the call ends, until is set to billingStart, so charge is 0 and the reply is the
        // balance already debited by disconnectVideoCall.
        long until = "ended".equals(call.state) ? call.billingStart : System.currentTimeMillis();
        double left = patients.get(call.patientId).balance - charge(d, call.billingStart, until);
        // A balance at or below zero reports 0 minutes left rather than a negative count.
        long minutesLeft = left <= 0 ? 0 : (long) Math.floor(left / d.ratePerMinute);
        return ok("", obj("balanceLeft", money(left), "timeLeft", String.valueOf(minutesLeft)));
    }

    private Map<String, Object> disconnectVideoCall(Params p) {
        Call call = calls.get(p.get("scheduleTimeSlotId"));
        if (call == null) return fail("Call not found");
        // A second disconnect succeeds without changing the stored type or charging again.
        if ("ended".equals(call.state)) return ok("Call already ended", obj());
        call.disconnectType = p.get("type");
        // Only a "completed" disconnect of an accepted call is charged and recorded; other types,
        // or a call that was never accepted, just end it.
        boolean completed = "completed".equals(call.disconnectType) && call.acceptedAt != 0;
        call.state = "ended";
        if (!completed) return ok("Call ended", obj());

        long end = System.currentTimeMillis();
        try {
            // Expects the form Date.toString uses, for example "Tue Mar 05 14:30:00 +0530 2024".
            // An empty or unparsable value keeps the server's time.
            end = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US).parse(p.get("billingEndTime")).getTime();
        } catch (ParseException ignored) {
            // keep the server's clock
        }
        Doctor d = doctors.get(call.doctorId);
        Patient patient = patients.get(call.patientId);
        // Free minutes are taken off the charge. billedMinutes below counts every started minute,
        // so a 4-minute billed call at 10 per minute records 4 minutes and 30.00.
        double charged = charge(d, call.billingStart, end);
        long billedMinutes = call.billingStart == 0 ? 0 : minutesStarted(call.billingStart, end);
        patient.balance -= charged;
        CallRecord record = new CallRecord();
        record.doctorId = d.id;
        // History is ordered by when the call was accepted.
        record.time = call.acceptedAt;
        record.json = obj("actualBilledAmount", money(charged), "actualRatePerMinute", money(d.ratePerMinute),
                "billedAmount", money(charged), "billedTimeInMinutes", String.valueOf(billedMinutes),
                "billingEndTime", call.billingStart == 0 ? "" : fmt("hh:mm a", end),
                "billingStartTime", call.billingStart == 0 ? "" : fmt("hh:mm a", call.billingStart),
                "callDate", fmt("MM/dd/yyyy", call.acceptedAt), "chargePerMinute", money(d.ratePerMinute),
                "chargePerSession", "", "endTime", fmt("hh:mm a", end), "freeTime", d.freeMinutes + " min",
                "hospitalName", hospitals.get(call.hospitalId).name, "isSessionBased", "0",
                "patientImage", patient.imageName, "patientName", patient.name(),
                "startTime", fmt("hh:mm a", call.acceptedAt));
        callHistory.add(record);
        return ok("Call ended", obj());
    }

    private Map<String, Object> videoChatHistory(Params p) {
        if (!doctors.containsKey(p.get("userId"))) return fail("User not found");
        List<CallRecord> mine = new ArrayList<>();
        for (CallRecord r : callHistory) {
            if (r.doctorId.equals(p.get("userId"))) mine.add(r);
        }
        // Newest call first; the rows are the maps built when each call ended.
        mine.sort(Comparator.comparingLong((CallRecord r) -> r.time).reversed());
        List<Object> out = new ArrayList<>();
        for (CallRecord r : mine) out.add(r.json);
        return ok("", obj("callHistory", out));
    }

    /** Minutes started since the billing start, less the doctor's free minutes, at the doctor's rate. */
    private static double charge(Doctor d, long billingStart, long until) {
        if (billingStart == 0 || until <= billingStart) return 0;
        return Math.max(0, minutesStarted(billingStart, until) - d.freeMinutes) * d.ratePerMinute;
    }

    private static long minutesStarted(long from, long to) {
        // Rounds up to whole minutes: 1 ms gives 1, exactly 60,000 ms gives 1, and 60,001 ms gives
        // 2.
        return (to - from + MINUTE - 1) / MINUTE;
    }

    // ------------------------------------------------------------------------------------------
    // S3 (path-style: /<bucket...>/<key>; the bucket may contain "/")
    // ------------------------------------------------------------------------------------------

    private void handleS3(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            // Leading and trailing slashes are stripped; "/b/email/a.png/" becomes
            // "b/email/a.png", stored under "/b/email/a.png".
            String bare = path.replaceAll("^/+|/+$", "");
            if (method.equals("PUT")) {
                byte[] body = ex.getRequestBody().readAllBytes();
                // A PUT to a single segment creates a bucket and stores no object.
                if (!bare.contains("/")) {
                    buckets.add(bare);
                    send(ex, 200, new byte[0], null);
                    return;
                }
                String sha = ex.getRequestHeaders().getFirst("x-amz-content-sha256");
                String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
                // Streaming-signed uploads arrive in aws-chunked framing. Decoding it first makes
                // the stored bytes and ETag those of the payload.
                if ((sha != null && sha.startsWith("STREAMING-")) || (encoding != null && encoding.contains("aws-chunked"))) {
                    body = decodeAwsChunked(body);
                }
                S3Object o = putObject("/" + bare, body, ex.getRequestHeaders().getFirst("Content-Type"));
                ex.getResponseHeaders().set("ETag", o.etag);
                send(ex, 200, new byte[0], null);
                return;
            }
            if (method.equals("GET") || method.equals("HEAD")) {
                // An object at the exact path is served first. Failing that, a bucket path gets a
                // listing result with no entries, even when objects exist under it.
                S3Object o = objects.get("/" + bare);
                if (o != null) {
                    sendObject(ex, o, method.equals("HEAD"));
                    return;
                }
                if (isBucket(bare)) {
                    String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>" + bare
                            + "</Name><Prefix></Prefix><IsTruncated>false</IsTruncated></ListBucketResult>";
                    send(ex, 200, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
                    return;
                }
            }
            // Misses, and methods other than PUT, GET and HEAD, get a NoSuchKey 404. The key is
            // put into the XML as it came.
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + bare + "</Key></Error>";
            send(ex, 404, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], null);
        } finally {
            ex.close();
        }
    }

    /**
     * Replaces any object already at the path; the ETag is the quoted MD5 of the bytes.
     */
    private S3Object putObject(String path, byte[] data, String contentType) {
        S3Object o = new S3Object();
        o.data = data;
        o.etag = "\"" + md5Hex(data) + "\"";
        o.contentType = contentType == null ? "application/octet-stream" : contentType;
        o.modified = System.currentTimeMillis();
        objects.put(path, o);
        return o;
    }

    /**
     * A path is a bucket if it was registered or any object key starts with it plus "/", so the
     * email bucket counts once an attachment is stored.
     */
    private boolean isBucket(String bare) {
        if (bare.isEmpty()) return false;
        if (buckets.contains(bare)) return true;
        String prefix = "/" + bare + "/";
        for (String key : objects.keySet()) {
            if (key.startsWith(prefix)) return true;
        }
        return false;
    }

    private void sendObject(HttpExchange ex, S3Object o, boolean head) throws IOException {
        ex.getResponseHeaders().set("ETag", o.etag);
        ex.getResponseHeaders().set("Content-Type", o.contentType);
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        ex.getResponseHeaders().set("Last-Modified", http.format(new Date(o.modified)));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (head) {
            // The size is set by hand, because sendResponseHeaders(-1) sends no body.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(o.data.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only "bytes=N-" and "bytes=N-M" are honoured. A suffix range, or a start at or past the
        // end, gets the whole object with 200.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches() && Long.parseLong(m.group(1)) < o.data.length) {
            int from = Integer.parseInt(m.group(1));
            // The end is clamped to the last byte: "bytes=2-100" on a 10-byte object gives "bytes
            // 2-9/10" and 8 bytes.
            int to = m.group(2).isEmpty() ? o.data.length - 1 : Math.min(Integer.parseInt(m.group(2)), o.data.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + o.data.length);
            byte[] part = java.util.Arrays.copyOfRange(o.data, from, to + 1);
            send(ex, 206, part, o.contentType);
            return;
        }
        send(ex, 200, o.data, o.contentType);
    }

    /** Decodes an "aws-chunked" body: "<hex size>;chunk-signature=...\r\n<bytes>\r\n" ... "0;...\r\n\r\n". */
    static byte[] decodeAwsChunked(byte[] body) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) lineEnd++;
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon < 0 ? header : header.substring(0, semicolon)).trim(), 16);
            if (size == 0) break;
            out.write(body, lineEnd + 2, size);
            // Skips the data and the CRLF after it, to the next chunk header.
            pos = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // Seed data: a small clinic, dated around today
    // ------------------------------------------------------------------------------------------

    private void seed() {
        // Counters start at fixed values, and nextId returns the counter plus one, so the first
        // seeded patient is "101" and the first seeded appointment "501". The chat counter sits
        // above the hand-set chat ids 9 to 14.
        long now = System.currentTimeMillis();
        counters.put("doctor", 2);
        counters.put("hospital", 2);
        counters.put("patient", 100);
        counters.put("appointment", 500);
        counters.put("chat", 20);
        counters.put("mailThread", 300);
        counters.put("mailMessage", 3000);
        counters.put("notice", 700);
        counters.put("healthFile", 800);
        counters.put("schedule", 900);
        counters.put("slot", 1000);
        counters.put("room", 5000);

        // The dashboard banner images that homeData links to.
        for (String bucket : new String[]{"banners/banner1.png", "banners/banner2.png"}) {
            putObject("/" + ROOT_BUCKET + "/" + bucket, SEED_PNG, "image/png");
        }
        buckets.add(ROOT_BUCKET);

        // Ids "1" and "2" match the hospital counter, so a new hospital gets "3".
        hospital("1", "City Care Hospital");
        hospital("2", "Green Valley Clinic");

        // Doctor "1" works at both hospitals with the default rates; doctor "2" works only at
        // hospital "1", at 15.00 per minute.
        Doctor d1 = new Doctor();
        d1.id = "1";
        d1.email = "doctor@clinic.test";
        d1.password = "doctor123";
        d1.firstName = "Anita";
        d1.lastName = "Sharma";
        d1.phone = "9876543210";
        d1.dob = "04/12/1980";
        d1.gender = "Female";
        d1.address = "12 MG Road";
        d1.city = "Bengaluru";
        d1.state = "Karnataka";
        d1.country = "India";
        d1.zip = "560001";
        // s3Url uses the bound port, so seeded URLs point at this server.
        d1.imageName = s3Url(DOCTOR_IMAGE_BUCKET + "/anita_sharma.png");
        putObject("/" + DOCTOR_IMAGE_BUCKET + "/anita_sharma.png", SEED_PNG, "image/png");
        d1.hospitalIds.add("1");
        d1.hospitalIds.add("2");
        doctors.put(d1.id, d1);

        Doctor d2 = new Doctor();
        d2.id = "2";
        d2.email = "rahul.mehta@clinic.test";
        d2.password = "rahul123";
        d2.firstName = "Rahul";
        d2.lastName = "Mehta";
        d2.phone = "9876501234";
        d2.dob = "09/23/1976";
        d2.gender = "Male";
        d2.address = "45 Residency Road";
        d2.city = "Bengaluru";
        d2.state = "Karnataka";
        d2.country = "India";
        d2.zip = "560025";
        d2.speciality = "Endocrinologist";
        d2.specialisationId = "3";
        d2.messagingCost = "200.00";
        d2.ratePerMinute = 15.0;
        d2.hospitalIds.add("1");
        doctors.put(d2.id, d2);

        // Each row is hospital id, first name, last name and gender: 14 patients for hospital "1"
        // and 6 for hospital "2", seeded as ids 101 to 120.
        String[][] people = {
                {"1", "Priya", "Nair", "Female"}, {"1", "Arjun", "Reddy", "Male"}, {"1", "Kavya", "Iyer", "Female"},
                {"1", "Rohan", "Gupta", "Male"}, {"1", "Sneha", "Kulkarni", "Female"}, {"1", "Vikram", "Singh", "Male"},
                {"1", "Meera", "Joshi", "Female"}, {"1", "Aditya", "Rao", "Male"}, {"1", "Lakshmi", "Menon", "Female"},
                {"1", "Farhan", "Qureshi", "Male"}, {"1", "Neha", "Verma", "Female"}, {"1", "Suresh", "Babu", "Male"},
                {"1", "Divya", "Pillai", "Female"}, {"1", "Karan", "Malhotra", "Male"},
                {"2", "Ananya", "Das", "Female"}, {"2", "Manoj", "Kumar", "Male"}, {"2", "Pooja", "Hegde", "Female"},
                {"2", "Ravi", "Shankar", "Male"}, {"2", "Sunita", "Patil", "Female"}, {"2", "Imran", "Khan", "Male"}};
        List<Patient> pts = new ArrayList<>();
        for (String[] row : people) {
            // Made with an empty mobile number, which is derived from the id just below.
            Patient pt = addPatient(row[0], row[1], row[2], row[3], "",
                    (row[1] + "." + row[2]).toLowerCase(Locale.US) + "@mail.test", "");
            int n = Integer.parseInt(pt.id);
            // Id 101 gives "9845010101".
            pt.mobile = "98450" + (10000 + n);
            // Ages fall between 24 and 71; id 101 gives 24 + 707 % 48 = 59.
            pt.age = String.valueOf(24 + (n * 7) % 48);
            pt.imageName = s3Url(ROOT_BUCKET + "/patients/" + pt.id + ".png");
            putObject("/" + ROOT_BUCKET + "/patients/" + pt.id + ".png", SEED_PNG, "image/png");
            pts.add(pt);
        }
        // startBilling refuses calls for this patient, and one of the upcoming video appointments
        // below is with this patient.
        pts.get(9).balance = 0;  // Farhan Qureshi has no balance left

        // appointments: spread over the current month, today, upcoming video calls, one next month
        Object[][] monthPlan = {
                {3, 10, 0, 0, "In Person", "2", "Routine check-up"},
                {6, 11, 30, 1, "Walk In", "4", "Fever and cough"},
                {9, 15, 0, 2, "In Person", "1", "Blood sugar review"},
                {12, 9, 30, 3, "Call A Doctor", "2", "Medication query"},
                {15, 16, 0, 4, "In Person", "3", "Knee pain"},
                {18, 10, 30, 5, "Walk In", "2", "Blood pressure check"},
                {22, 12, 0, 6, "In Person", "2", "Thyroid follow-up"},
                {26, 17, 0, 7, "Call A Doctor", "1", "Diet consultation"}};
        // Each plan row is day of the current month, hour, minute, patient index, type, status id
        // and reason. No day is above 26, so every row fits in any month.
        Map<String, Appointment> byReason = new HashMap<>();
        for (Object[] row : monthPlan) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, (Integer) row[0]);
            Appointment a = appointment(d1, pts.get((Integer) row[3]), at(c, (Integer) row[1], (Integer) row[2]),
                    (String) row[4], (String) row[5], (String) row[6]);
            // Two notices below look up their appointments here by reason.
            byReason.put(a.reason, a);
        }
        // Today at 18:00, so the appointment badge is at least 1.
        appointment(d1, pts.get(8), at(Calendar.getInstance(), 18, 0), "In Person", "2", "Vaccination");
        // Three video appointments in the coming days fill the upcoming list and the video badge.
        Appointment video1 = appointment(d1, pts.get(0), at(daysFromNow(1), 11, 0), "Video", "2", "Sugar levels discussion");
        appointment(d1, pts.get(9), at(daysFromNow(2), 16, 30), "Video", "1", "Follow-up on prescription");
        appointment(d1, pts.get(14), at(daysFromNow(4), 10, 0), "Video", "2", "Report review");
        Calendar nextMonth = Calendar.getInstance();
        // Day 1 is set before adding the month so a late day cannot overflow; on the 31st, adding
        // a month straight away would lose a day, and this way the result is always the 5th of
        // next month.
        nextMonth.set(Calendar.DAY_OF_MONTH, 1);
        nextMonth.add(Calendar.MONTH, 1);
        nextMonth.set(Calendar.DAY_OF_MONTH, 5);
        appointment(d1, pts.get(10), at(nextMonth, 10, 0), "In Person", "1", "Annual health check");
        Calendar c10 = Calendar.getInstance();
        c10.set(Calendar.DAY_OF_MONTH, 10);
        // Doctor "2"'s appointments, on the 10th and 20th of this month.
        appointment(d2, pts.get(11), at(c10, 11, 0), "In Person", "2", "Insulin dose review");
        Calendar c20 = Calendar.getInstance();
        c20.set(Calendar.DAY_OF_MONTH, 20);
        appointment(d2, pts.get(12), at(c20, 14, 0), "Walk In", "4", "HbA1c test");

        // text chats
        ChatGroup chat12 = chat("12", d1, pts.get(0), now - 2 * DAY, true);
        // Chat 12 holds two read messages, then two unread patient messages; these are what the
        // chat badge counts.
        chatMessage(chat12, pts.get(0).id, "Hello doctor, my fasting sugar was 145 this morning.", now - 2 * DAY, true);
        chatMessage(chat12, d1.id, "Please share your readings for the last three days.", now - 2 * DAY + 10 * MINUTE, true);
        chatMessage(chat12, pts.get(0).id, "Sure, I have added them in the app.", now - 60 * MINUTE, false);
        chatMessage(chat12, pts.get(0).id, "Should I change the dose?", now - 50 * MINUTE, false);
        ChatGroup chat13 = chat("13", d1, pts.get(1), now - DAY, true);
        chatMessage(chat13, pts.get(1).id, "Doctor, here is my X-ray.", now - DAY, true);
        // Image messages read "~image~" plus a path under the root bucket, and the object is
        // stored at that path.
        chatMessage(chat13, pts.get(1).id, "~image~chat13/xray_arjun.png", now - DAY + MINUTE, true);
        putObject("/" + ROOT_BUCKET + "/chat13/xray_arjun.png", SEED_PNG, "image/png");
        chatMessage(chat13, d1.id, "Thanks, I will review it today.", now - DAY + 30 * MINUTE, true);
        // Chat 9 is closed and is listed only among old chats.
        ChatGroup chat9 = chat("9", d1, pts.get(2), now - 10 * DAY, false);
        chatMessage(chat9, pts.get(2).id, "I have a mild rash on my arm.", now - 10 * DAY, true);
        chatMessage(chat9, d1.id, "Apply the cream twice a day and keep me posted.", now - 10 * DAY + 20 * MINUTE, true);
        chatMessage(chat9, pts.get(2).id, "Thank you, doctor.~End~", now - 9 * DAY, true);
        // Already false from the "~End~" message above, and set again here.
        chat9.active = false;
        // Doctor "2"'s only chat, with one unread message.
        ChatGroup chat14 = chat("14", d2, pts.get(3), now - 3 * 60 * MINUTE, true);
        chatMessage(chat14, pts.get(3).id, "My insulin pen is not working properly.", now - 3 * 60 * MINUTE, false);

        // email consultations
        MailThread m301 = mail("301", d1, pts.get(0), "Blood sugar report", false, 2);
        // Thread 301 is unread, carries an attachment stored below, and allows 2 free follow-ups.
        mailMessage(m301, pts.get(0).id, "Please find my latest blood sugar report attached.", now - 5 * 60 * MINUTE,
                "report_priya.png");
        putObject("/" + EMAIL_BUCKET + "/report_priya.png", SEED_PNG, "image/png");
        // Thread 302 is read and already holds the doctor's reply.
        MailThread m302 = mail("302", d1, pts.get(4), "Diet plan", true, 1);
        mailMessage(m302, pts.get(4).id, "Could you suggest a diet plan for gestational diabetes?", now - 3 * DAY);
        mailMessage(m302, d1.id, "Avoid refined sugar and eat small, frequent meals. We will go through the details at your visit.",
                now - 2 * DAY);
        MailThread m303 = mail("303", d1, pts.get(6), "Thyroid medication", false, 3);
        mailMessage(m303, pts.get(6).id, "Should I take my thyroid tablet before or after breakfast?", now - DAY);
        MailThread m304 = mail("304", d2, pts.get(3), "Insulin dose", false, 1);
        mailMessage(m304, pts.get(3).id, "Can I reduce my night insulin dose?", now - 2 * DAY);

        // notifications
        notice(d1, "newappointmentrequest", pts.get(0), pts.get(0).name() + " requested a video consultation on "
                + fmt("dd MMM yyyy hh:mm a", video1.start), now - 2 * 60 * MINUTE, false, fmt("MM/dd/yyyy", video1.start));
        // The reminder shows the thread's appointment date, taken from this month's plan.
        Appointment thyroid = byReason.get("Thyroid follow-up");
        notice(d1, "appointmentreminder", pts.get(6), "Reminder: thyroid follow-up with " + pts.get(6).name() + " on "
                + fmt("dd MMM yyyy", thyroid.start), now - DAY, false, fmt("MM/dd/yyyy", thyroid.start));
        notice(d1, "newemailreceived", pts.get(6), pts.get(6).name() + " sent you a message", now - DAY, true, null);
        notice(d1, "newtextmessage", pts.get(1), pts.get(1).name() + " sent you a chat message", now - DAY, true, null);
        Appointment medication = byReason.get("Medication query");
        notice(d1, "appointmentstatusupdate", pts.get(3), pts.get(3).name() + " confirmed the appointment on "
                + fmt("dd MMM yyyy", medication.start), now - 5 * DAY, true, fmt("MM/dd/yyyy", medication.start));
        notice(d2, "newtextmessage", pts.get(3), pts.get(3).name() + " sent you a chat message", now - 3 * 60 * MINUTE, false, null);

        // diabetic readings: five days, before and after food, morning, noon and evening
        String[] times = {"morning", "noon", "evening"};
        // Each patient's Random is seeded with its id, so the values repeat on every start. That
        // is 5 days, 3 times and 2 sessions, or 30 readings per patient: 85 to 134 before food and
        // 125 to 194 after.
        for (Patient pt : pts) {
            Random r = new Random(Long.parseLong(pt.id));
            for (int day = 4; day >= 0; day--) {
                String date = fmt("MM/dd/yyyy", now - day * DAY);
                for (String time : times) {
                    // One note, on the morning before food two days back.
                    reading(pt, date, "beforefood", time, 85 + r.nextInt(50), day == 2 && time.equals("morning") ? "Skipped walk" : "");
                    reading(pt, date, "afterfood", time, 125 + r.nextInt(70), "");
                }
            }
        }

        // health files
        healthFile(d1, pts.get(0), "Dental X-ray", "xray", "xray_" + pts.get(0).id + ".png", now - 6 * DAY);
        // Both files go under the patient's dental folder, and healthFile stores the object too.
        healthFile(d1, pts.get(0), "Prescription", "prescription", "prescription_" + pts.get(0).id + ".png", now - 2 * DAY);

        // video call history
        callRecord(d1, pts.get(0), now - DAY, 12, 1, "0");
        // This call ran 4 minutes with billedFrom 0, so it is recorded as unbilled with no billing
        // times.
        callRecord(d1, pts.get(5), now - 4 * DAY, 4, 0, "0");
        // This one is session based: a flat 150.00 whatever its 20 minutes.
        callRecord(d1, pts.get(9), now - 8 * DAY, 20, 0, "1");
    }

    private Hospital hospital(String id, String name) {
        Hospital h = new Hospital();
        h.id = id;
        h.name = name;
        hospitals.put(id, h);
        return h;
    }

    /**
     * Fixed at 30 minutes, with the patient's contact details copied in.
     */
    private Appointment appointment(Doctor d, Patient pt, long start, String type, String statusId, String reason) {
        Appointment a = new Appointment();
        a.id = nextId("appointment");
        a.doctorId = d.id;
        a.hospitalId = pt.hospitalId;
        a.patientId = pt.id;
        a.firstName = pt.firstName;
        a.lastName = pt.lastName;
        a.gender = pt.gender;
        a.emailId = pt.email;
        a.mobileNo = pt.mobile;
        a.reason = reason;
        a.statusId = statusId;
        a.type = type;
        a.start = start;
        a.end = start + 30 * MINUTE;
        appointments.put(a.id, a);
        return a;
    }

    private ChatGroup chat(String id, Doctor d, Patient pt, long createdOn, boolean active) {
        ChatGroup c = new ChatGroup();
        c.id = id;
        c.doctorId = d.id;
        c.patientId = pt.id;
        c.hospitalId = pt.hospitalId;
        // Text chats get session "clinic-chat-<id>", and startChat hands it out.
        c.sessionId = "clinic-chat-" + id;
        c.createdOn = createdOn;
        c.active = active;
        chats.put(id, c);
        return c;
    }

    private void chatMessage(ChatGroup c, String senderId, String message, long time, boolean read) {
        addChatMessage(c, senderId, message, time);
        // addChatMessage leaves a message unread, so the seeded read flag is set afterwards.
        c.messages.get(c.messages.size() - 1).read = read;
    }

    private MailThread mail(String id, Doctor d, Patient pt, String subject, boolean read, int freeFollowUps) {
        MailThread m = new MailThread();
        m.id = id;
        m.doctorId = d.id;
        m.patientId = pt.id;
        m.subject = subject;
        m.readByDoctor = read;
        m.freeFollowUps = freeFollowUps;
        mails.put(id, m);
        return m;
    }

    private void mailMessage(MailThread m, String senderId, String message, long time, String... attachments) {
        MailMsg msg = new MailMsg();
        // Message ids come from the mailMessage counter, starting at 3001.
        msg.id = nextId("mailMessage");
        msg.senderId = senderId;
        msg.message = message;
        msg.time = time;
        msg.attachments.addAll(List.of(attachments));
        m.messages.add(msg);
    }

    private void notice(Doctor d, String type, Patient from, String message, long time, boolean read, String appointmentDate) {
        Notice n = new Notice();
        n.id = nextId("notice");
        n.doctorId = d.id;
        n.type = type;
        n.message = message;
        // The notice shows the patient's image.
        n.senderImage = from.imageName;
        n.time = time;
        n.read = read;
        n.appointmentDate = appointmentDate;
        notices.put(n.id, n);
    }

    private void reading(Patient pt, String date, String session, String time, int value, String notes) {
        Reading r = new Reading();
        r.patientId = pt.id;
        r.hospitalId = pt.hospitalId;
        r.date = date;
        r.session = session;
        r.time = time;
        r.value = String.valueOf(value);
        r.notes = notes;
        readings.add(r);
    }

    private void healthFile(Doctor d, Patient pt, String description, String type, String imageName, long createdOn) {
        HealthFile f = new HealthFile();
        f.id = nextId("healthFile");
        f.doctorId = d.id;
        f.patientId = pt.id;
        f.hospitalId = pt.hospitalId;
        f.description = description;
        f.dentalType = type;
        f.folderName = ROOT_BUCKET + "/dental/" + pt.id;
        f.imageName = imageName;
        f.createdOn = createdOn;
        // Stores the sample image so the gallery URL resolves.
        putObject("/" + f.folderName + "/" + imageName, SEED_PNG, "image/png");
        healthFiles.put(f.id, f);
    }

    /**
     * billedFrom is the minute billing began, and 0 means unbilled. The 12-minute call billed from
     * minute 1 at 10 per minute has 11 started minutes, less 1 free, charged at 100.00, with 11
     * billed minutes recorded.
     */
    private void callRecord(Doctor d, Patient pt, long start, int minutes, int billedFrom, String sessionBased) {
        long end = start + minutes * MINUTE;
        long billingStart = start + billedFrom * MINUTE;
        // Session based calls cost a flat 150.00, unbilled calls nothing, and others go through
        // charge.
        double amount = "1".equals(sessionBased) ? 150.0 : (billedFrom == 0 ? 0 : charge(d, billingStart, end));
        CallRecord r = new CallRecord();
        r.doctorId = d.id;
        r.time = start;
        r.json = obj("actualBilledAmount", money(amount), "actualRatePerMinute", money(d.ratePerMinute),
                "billedAmount", money(amount), "billedTimeInMinutes", String.valueOf(billedFrom == 0 ? 0 : minutesStarted(billingStart, end)),
                "billingEndTime", billedFrom == 0 ? "" : fmt("hh:mm a", end),
                "billingStartTime", billedFrom == 0 ? "" : fmt("hh:mm a", billingStart),
                "callDate", fmt("MM/dd/yyyy", start), "chargePerMinute", "1".equals(sessionBased) ? "" : money(d.ratePerMinute),
                "chargePerSession", "1".equals(sessionBased) ? money(150.0) : "", "endTime", fmt("hh:mm a", end),
                "freeTime", d.freeMinutes + " min", "hospitalName", hospitals.get(pt.hospitalId).name,
                "isSessionBased", sessionBased, "patientImage", pt.imageName, "patientName", pt.name(),
                "startTime", fmt("hh:mm a", start));
        callHistory.add(r);
    }

    private static Calendar daysFromNow(int days) {
        Calendar c = Calendar.getInstance();
        // Adding days rolls over into the next month or year as needed.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    private static long at(Calendar day, int hour, int minute) {
        // Works on a clone, so the caller's Calendar keeps its time, and seconds and milliseconds
        // are zeroed.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // ------------------------------------------------------------------------------------------
    // Helpers: ids, formats, JSON, HTTP
    // ------------------------------------------------------------------------------------------

    /** A new patient of the hospital, with the next id and its MR number. */
    private Patient addPatient(String hospitalId, String firstName, String lastName, String gender, String mobile,
                               String email, String age) {
        Patient pt = new Patient();
        pt.id = nextId("patient");
        pt.hospitalId = hospitalId;
        pt.firstName = firstName;
        pt.lastName = lastName;
        pt.gender = gender;
        pt.mobile = mobile;
        pt.email = email;
        pt.age = age;
        pt.mrNumber = "MR" + (2000 + Integer.parseInt(pt.id));
        patients.put(pt.id, pt);
        return pt;
    }

    private String nextId(String kind) {
        // An unknown kind starts at 1. Callers hold the lock or run during seeding, which keeps
        // the read and the increment together.
        int next = counters.getOrDefault(kind, 0) + 1;
        counters.put(kind, next);
        return String.valueOf(next);
    }

    private String token(String role, String sessionId) {
        // The role, session and a running count, Base64-encoded behind a fixed prefix, so no two
        // tokens match.
        String raw = role + ":" + sessionId + ":" + (++tokenCounter);
        return "T1==" + Base64.getEncoder().encodeToString(raw.getBytes(StandardCharsets.UTF_8));
    }

    private String s3Url(String path) {
        // An absolute URL on this server; the path must not start with "/".
        return s3Endpoint() + "/" + path;
    }

    static String fmt(String pattern, long millis) {
        // A new formatter for each call, in the JVM's default time zone.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    static String money(double amount) {
        // Always two decimals with a dot, whatever the default locale: 12.5 gives "12.50".
        return String.format(Locale.US, "%.2f", amount);
    }

    static long parseLong(String s, long fallback) {
        try {
            // Trims first; empty or non-numeric input gives the fallback.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            // Two lower-case hex digits per byte, 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        // A pair without "=" maps its key to "". A later duplicate key overwrites an earlier one,
        // and URLDecoder turns "+" into a space.
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    static Map<String, Object> ok(String message, Map<String, Object> result) {
        // success is the Integer 1 or 0; verifyOtp relies on that when it checks a registration
        // reply.
        return obj("success", 1, "successMessage", message, "result", result);
    }

    static Map<String, Object> fail(String message) {
        return obj("success", 0, "errorMessage", message);
    }

    /**
     * Arguments alternate key, value; keys must be Strings. Values may be null, which JSON writes
     * as null.
     */
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static List<Object> list(Object... items) {
        // List.of rejects null items; the copy into an ArrayList makes the result mutable.
        return new ArrayList<>(List.of(items));
    }

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    /**
     * Strings are quoted and escaped; Numbers and Booleans are written bare; maps and collections
     * recurse; anything else is written as its toString, quoted.
     */
    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            String s = (String) v;
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            writeJson(sb, v.toString());
        }
    }

    private static void sendJson(HttpExchange ex, int status, Map<String, Object> body) throws IOException {
        send(ex, status, json(body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
        // A HEAD reply sends the status and headers with no body.
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        // With HttpServer a length of 0 means a chunked body, so an empty body is sent as -1,
        // meaning none.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
