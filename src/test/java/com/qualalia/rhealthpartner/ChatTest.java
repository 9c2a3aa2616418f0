/*
 * Robolectric tests drive the doctor's chat screens from end to end: the chat home with its Active
 * and Previous tabs, and the chat window. Each test starts logged in, builds activities through
 * Robolectric and polls with waitUntil until asynchronous loading has landed. A second OpenTok
 * session joined to the chat's session plays the patient and records signals as "type:data"
 * strings. The server's state is then read back with the same request models the app sends.
 * Assertions compare three things: what the screens show, what the patient session received and
 * what the server now holds.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.opentok.android.Session;
import com.qualalia.rhealthpartner.activities.ChatActivity;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.ImageFullScreenView;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.dialogfragments.DialogChangeDoctorFragment;
import com.qualalia.rhealthpartner.dialogfragments.DialogFragmentDefaultQuestions;
import com.qualalia.rhealthpartner.fragments.ActiveChatTabFragment;
import com.qualalia.rhealthpartner.fragments.ChatOptionsHomeFragment;
import com.qualalia.rhealthpartner.fragments.PreviousChatTabFragment;
import com.qualalia.rhealthpartner.model.param.GetActiveChatQuestionsParamModel;
import com.qualalia.rhealthpartner.model.param.GetOldChatMessagesParamModel;
import com.qualalia.rhealthpartner.model.response.ActiveChat;
import com.qualalia.rhealthpartner.model.response.ChatMessage;
import com.qualalia.rhealthpartner.opentok_utils.OpenTokConfig;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** Chat home (Active and Previous tabs) and the chat window, against the clinic and OpenTok stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestBase {

    @Before
    public void setUp() {
        // Runs before every test, so each screen opens with a logged-in doctor; the
        // pull-to-refresh test overrides the stored userId afterwards.
        loggedInAsDoctor();
    }

    // ---- helpers ----

    /** The chat home as the Home "chat" button opens it (that button is clicked in the first test). */
    private static GeneralActivity chatHome() {
        // The "fragment_name" extra selects which fragment GeneralActivity hosts; the
        // change-doctor test checks that the chat window returns with this same value.
        Intent intent = new Intent(context(), GeneralActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", "chatOptionsHomeFragment");
        intent.putExtras(bundle);
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached and have begun loading before it is returned.
        return Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
    }

    /** Taps the patient's row in the chat home and follows startChat into the chat window, loaded and connected. */
    private static ChatActivity openChat(GeneralActivity home, String patientName) {
        View root = home.getWindow().getDecorView();
        // Rows arrive asynchronously and may lie below the fold, so the test polls with scrolledTo
        // until the name is laid out; only then can clickRow find the row to tap.
        waitUntil(patientName + "'s chat in the list", () -> scrolledTo(root, patientName));
        clickRow(root, patientName);
        // Picks up the ChatActivity that the tap started, as the app would launch it.
        ChatActivity chat = next(home, ChatActivity.class);
        // A non-null adapter on the message list is the sign that the conversation has loaded;
        // before that the list has nothing to assert on.
        waitUntil("the conversation", () -> ((RecyclerView) chat.findViewById(R.id.message_list)).getAdapter() != null);
        // Lets remaining queued work run, such as menu visibility updates, before the caller
        // inspects the window.
        settle();
        return chat;
    }

    /**
     * Convenience form that opens the chat from a freshly built chat home.
     */
    private static ChatActivity openChat(String patientName) {
        return openChat(chatHome(), patientName);
    }

    private static Toolbar toolbar(ChatActivity chat) {
        return chat.findViewById(R.id.toolbarChat);
    }

    /** Plays the patient: its own session on the chat's OpenTok session id, recording what others signal. */
    private static Session patientSession(String chatGroupId, List<String> received) {
        // The session id comes from the chat group id, so the patient joins the same session that
        // the doctor's window connects to.
        Session session = new Session.Builder(context(), "46210001", server.chatSessionId(chatGroupId)).build();
        session.setSignalListener((s, type, data, connection) -> {
            // A session also receives the signals it sends itself, so only signals from other
            // connections are recorded; a doctor's text arrives as, for example, "TextChat:Please
            // check your blood pressure now.".
            if (!connection.equals(s.getConnection())) received.add(type + ":" + data);
        });
        // Connecting and settling before returning means the patient is already in the session
        // when a test sends its first signal.
        session.connect("patient-token");
        settle();
        return session;
    }

    /**
     * Fills the message box and taps send, the same path a user takes; the tests then expect the
     * box to be cleared.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_txt)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** The chat's messages as the stand-in now holds them. */
    private static List<ChatMessage> savedMessages(String chatGroupId) {
        // Builds the history request for user "1" with the given chat group, as the app does.
        GetOldChatMessagesParamModel model = new GetOldChatMessagesParamModel();
        model.setUserId("1");
        model.setChatGroupId(chatGroupId);
        model.setHospitalId("");
        model.setmGroupId("com.qualalia.imapractitioner");
        // Reads the messages under the result's chat group; a failed request would fail the
        // calling test here.
        return request("getPreviousChatMessages", model).getResult().getChatGroup().getChatMessage();
    }

    /**
     * Matches on both sender and text, so a patient message with the same words does not count as
     * the doctor's. It returns false until the message exists, which lets tests poll it inside
     * waitUntil.
     */
    private static boolean saved(String chatGroupId, String senderId, String message) {
        for (ChatMessage m : savedMessages(chatGroupId)) {
            if (senderId.equals(m.getSenderId()) && message.equals(m.getMessage())) return true;
        }
        return false;
    }

    /** The doctor's active chat with this id as the stand-in lists it (null if not listed). */
    private static ActiveChat activeChat(String doctorId, String chatGroupId) {
        // Asks for the doctor's active chats, the list the Active tab shows.
        GetActiveChatQuestionsParamModel model = new GetActiveChatQuestionsParamModel();
        model.setUserId(doctorId);
        model.setHospitalId("");
        model.setmGroupId("com.qualalia.imapractitioner");
        for (ActiveChat c : request("getChatQuestions", model).getResult().getActiveChats()) {
            // Returns the first chat with a matching id. The null result lets a test prove that a
            // chat no longer belongs to a doctor.
            if (c.getChatGroupId().equals(chatGroupId)) return c;
        }
        return null;
    }

    /** The chat window as startChat leaves it: OpenTok on the chat's session, the chat group id in the prefs. */
    private static ActivityController<ChatActivity> chatWindow(String chatGroupId, String sessionOfChat) {
        // The doctor's token and the session of sessionOfChat are set here in place of startChat.
        // The session argument is kept apart from chatGroupId so that a window can load a group
        // with no history ("none") while still joining a live session.
        new OpenTokConfig("doctor-token", "46210001", server.chatSessionId(sessionOfChat));
        // The chat window reads its group id from the shared preferences, not from the intent.
        SharedPreferenceUtils.setString(context(), "chatGroupId", chatGroupId);
        Intent intent = new Intent(context(), ChatActivity.class).putExtra("navigationFrom", "fromActiveChat")
                .putExtra("patient_name", "Patient");
        // Opens the window as if it came from an active chat, which is what shows the message box
        // and the change-doctor option.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    // ---- chat home ----

    @Test
    public void homeChatButtonListsActiveAndPreviousChatsAndOpensAChat() {
        // Starts from the app's home screen, as a user would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the home buttons", () -> shows(main, "SHARED FILES"));
        // The button labelled "SHARED FILES" is the one that leads to the chat home, as the cast
        // to ChatOptionsHomeFragment below requires.
        clickRow(main.getWindow().getDecorView(), "SHARED FILES");
        GeneralActivity home = next(main, GeneralActivity.class);
        ChatOptionsHomeFragment tabs = (ChatOptionsHomeFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.general_fragment_container);
        View active = null, previous = null;
        // The two tabs are child fragments of the chat home, so their views are found through its
        // child fragment manager.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof ActiveChatTabFragment) active = f.getView();
            if (f instanceof PreviousChatTabFragment) previous = f.getView();
        }
        // Effectively final copies, so the lambdas passed to waitUntil can use them.
        View activeTab = active, previousTab = previous;
        waitUntil("the active chats", () -> scrolledTo(activeTab, "Priya Nair") && scrolledTo(activeTab, "Arjun Reddy"));
        waitUntil("the previous chats", () -> scrolledTo(previousTab, "Kavya Iyer"));
        // Each chat appears in only one tab: the ended chat is not in Active, and an active chat
        // is not in Previous.
        assertFalse(shows(activeTab, "Kavya Iyer"));
        assertFalse(shows(previousTab, "Priya Nair"));

        ChatActivity chat = openChat(home, "Priya Nair");
        // Opening a chat finishes the chat home, so going back does not return to a stale list.
        assertTrue(home.isFinishing());
        assertEquals("Priya Nair", toolbar(chat).getTitle());
        assertTrue(shows(chat, "Should I change the dose?"));
        assertTrue(toolbar(chat).getMenu().findItem(R.id.menu_chat_send_mail).isVisible());
        // an active chat whose hospital has other doctors offers to change the doctor
        assertTrue(toolbar(chat).getMenu().findItem(R.id.menu_change_doctor).isVisible());
    }

    @Test
    public void previousChatOpensFromItsTabWithoutChangeDoctor() {
        GeneralActivity home = chatHome();
        TabLayout tabLayout = home.findViewById(R.id.homeTabLayout);
        // Tab index 1 is the Previous tab; selecting it makes its list the one the row tap
        // reaches.
        tabLayout.getTabAt(1).select();
        settle();
        ChatActivity chat = openChat(home, "Kavya Iyer");
        assertTrue(shows(chat, "I have a mild rash on my arm."));
        assertFalse(toolbar(chat).getMenu().findItem(R.id.menu_change_doctor).isVisible());
        assertTrue(toolbar(chat).getMenu().findItem(R.id.menu_chat_send_mail).isVisible());
        // the chat ended ("~End~"), so there is no message box to write in
        assertTrue(shows(chat, "Thank you, doctor."));
        // The message box exists but is not shown for an ended chat.
        assertFalse(chat.findViewById(R.id.message_txt).isShown());
    }

    @Test
    public void pullToRefreshWithNoActiveChatsStopsTheSpinner() {
        // Registers a new doctor with no chats and makes them the current user, so the Active tab
        // loads an empty list.
        SharedPreferenceUtils.setString(context(), "userId", doctorId(registerDoctor("Test", "")));
        GeneralActivity home = chatHome();
        ChatOptionsHomeFragment tabs = (ChatOptionsHomeFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.general_fragment_container);
        View active = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof ActiveChatTabFragment) active = f.getView();
        }
        View empty = active.findViewById(R.id.error_view_activechats);
        // Waiting for the empty view to appear ensures the first load has finished before the
        // refresh.
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        SwipeRefreshLayout swipe = active.findViewById(R.id.swipeRefreshLayout);
        // No swipe gesture is performed. The spinner is turned on by hand, and the listener
        // registered on the layout is read from its mListener field and called as a pull would
        // call it.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Checked at once with no waiting, so the spinner must be off by the time onRefresh
        // returns on the empty path.
        assertFalse(swipe.isRefreshing());
    }

    // ---- chat window ----

    @Test
    public void chatWindowOpenedOfflineOrWithoutItsHistoryStaysUsable() {
        // Opens a new chat for doctor "1" with the given first message and returns its chat group
        // id.
        String chatId = server.openChat("111", "1", "My fever is back.");
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        // The current network info is kept so it can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline while the window is created.
        network.setActiveNetworkInfo(null);
        ChatActivity offline = chatWindow(chatId, chatId).get();
        // The setup progress dialog, read from a private field, must not stay on screen when there
        // is no network.
        assertFalse("setup dialog", ((Dialog) ReflectionHelpers.getField(offline, "mProgressDialogChatConfig")).isShowing());
        // Back online for the rest of the test.
        network.setActiveNetworkInfo(online);

        // the history request fails, then the patient writes
        Session patient = patientSession(chatId, new ArrayList<>());
        // Group "none" makes the history request fail, while the window still joins the real
        // chat's session. The test then checks that a failed history shows a toast and live
        // messages still arrive.
        ChatActivity chat = chatWindow("none", chatId).get();
        waitUntil("the history's failure", () -> "Chat not found".equals(ShadowToast.getTextOfLatestToast()));
        patient.sendSignal("TextChat", "It is 101 degrees now.");
        waitUntil("the patient's message", () -> shows(chat, "It is 101 degrees now."));
    }

    @Test
    public void changeDoctorDialogOutlivesTheChatWindowBeingRecreated() {
        String chatId = server.openChat("112", "1", "Is my thyroid report normal?");
        ActivityController<ChatActivity> window = chatWindow(chatId, chatId);
        // The change-doctor item becomes visible only after the other doctors have been fetched,
        // so the test waits for it before tapping.
        waitUntil("the other doctors", () -> toolbar(window.get()).getMenu().findItem(R.id.menu_change_doctor).isVisible());
        toolbar(window.get()).getMenu().performIdentifierAction(R.id.menu_change_doctor, 0);
        settle();
        window.recreate(); // a rotation: the system makes the dialog again with its no-argument constructor
        settle();
        // The dialog is looked up by tag in the recreated activity, not held from before.
        DialogChangeDoctorFragment dialog = (DialogChangeDoctorFragment) window.get().getSupportFragmentManager()
                .findFragmentByTag(DialogChangeDoctorFragment.TAG);
        // After recreation the spinner must still have an adapter holding exactly one entry,
        // instead of failing for lack of one.
        assertEquals(1, ((Spinner) dialog.getView().findViewById(R.id.spinnerSelectDoctor)).getAdapter().getCount());
    }

    @Test
    public void patientsRowKeepsThePatientsPhotoAfterTheDoctorsRowIsLookedUp() {
        server.openChat("113", "1", "My ankle is still swollen.");
        // The chat opened just above is the one listed under this patient's name.
        ChatActivity chat = openChat("Divya Pillai");
        send(chat, "Keep it raised and put ice on it.");
        waitUntil("the doctor's message", () -> shows(chat, "Keep it raised and put ice on it."));
        RecyclerView list = chat.findViewById(R.id.message_list);
        // Position 0 is the patient's first message; position 1 is the doctor's reply sent above.
        RecyclerView.ViewHolder patientRow = list.findViewHolderForAdapterPosition(0);
        ImageView avatar = patientRow.itemView.findViewById(R.id.imageViewAvatar);
        // Waits until the avatar holds something other than the default placeholder, meaning the
        // patient's photo has loaded.
        waitUntil("the patient's photo", () -> {
            Drawable photo = avatar.getDrawable();
            return photo != null && shadowOf(photo).getCreatedFromResId() != R.drawable.chat_user_avatar;
        });
        // a prefetch looks up the doctor's row, then the patient's row is bound again
        list.getAdapter().getItemViewType(1);
        // Rebinding the patient's row after the type lookup for the doctor's row must keep the
        // patient's photo, not fall back to the placeholder.
        list.getAdapter().bindViewHolder(patientRow, 0);
        assertTrue(shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.chat_user_avatar);
    }

    @Test
    public void typedMessageReachesThePatientShowsAndIsSaved() {
        String chatId = server.openChat("105", "1", "Doctor, I feel dizzy after my morning walk.");
        List<String> patient = new ArrayList<>();
        // The patient joins before the chat opens, so it is connected when the doctor sends.
        patientSession(chatId, patient);
        ChatActivity chat = openChat("Sneha Kulkarni");
        assertTrue(shows(chat, "Doctor, I feel dizzy after my morning walk."));

        send(chat, "Please check your blood pressure now.");
        // Three effects are checked separately: the patient receives the signal, the list shows
        // the text, and the message is saved under sender "1".
        waitUntil("the patient to get it", () -> patient.contains("TextChat:Please check your blood pressure now."));
        waitUntil("the message in the list", () -> shows(chat, "Please check your blood pressure now."));
        // The box is cleared after sending, so the same text is not sent twice by accident.
        assertEquals("", ((EditText) chat.findViewById(R.id.message_txt)).getText().toString());
        waitUntil("the message saved", () -> saved(chatId, "1", "Please check your blood pressure now."));
    }

    @Test
    public void patientsMessageShowsAndMarksTheChatRead() {
        String chatId = server.openChat("106", "1", "Hello doctor.");
        List<String> received = new ArrayList<>();
        Session patient = patientSession(chatId, received);
        ChatActivity chat = openChat("Vikram Singh");

        // the patient's app saves the message and signals it
        server.savePatientChatMessage(chatId, "My knee is swollen since yesterday.");
        // The count is a string: the opening message plus the one just saved gives "2" unread.
        assertEquals("2", activeChat("1", chatId).getUnreadCount());
        patient.sendSignal("TextChat", "My knee is swollen since yesterday.");
        waitUntil("the patient's message in the list", () -> shows(chat, "My knee is swollen since yesterday."));
        // Displaying the patient's message in the open window marks the chat read, which brings
        // the count to "0".
        waitUntil("the chat marked read", () -> "0".equals(activeChat("1", chatId).getUnreadCount()));
        // the doctor's app does not save the patient's message again
        long copies = savedMessages(chatId).stream().filter(m -> m.getMessage().equals("My knee is swollen since yesterday.")).count();
        // Exactly one copy means the doctor's app did not save the received message a second time.
        assertEquals(1, copies);
    }

    @Test
    public void patientsLiveMessageAfterAHundredSavedShowsAsThePatients() {
        String chatId = server.openChat("110", "1", "Message 1");
        // With i running from 2 to 100 this saves 99 more, so 100 patient messages are in the
        // history before the live one.
        for (int i = 2; i <= 100; i++) server.savePatientChatMessage(chatId, "Message " + i);
        Session patient = patientSession(chatId, new ArrayList<>());
        ChatActivity chat = openChat("Farhan Qureshi");
        patient.sendSignal("TextChat", "Is my report ready?");
        waitUntil("the patient's message", () -> shows(chat, "Is my report ready?"));
        View bubble = (View) findText(chat.getWindow().getDecorView(), "Is my report ready?").getParent();
        // The bubble's background must be the remote drawable, so the live message after 100
        // history entries is still drawn as the patient's.
        assertEquals(R.drawable.chat_bubble_remote, shadowOf(bubble.getBackground()).getCreatedFromResId());
    }

    @Test
    public void defaultQuestionPickedIsSent() {
        String chatId = server.openChat("107", "1", "I missed my thyroid tablet today.");
        List<String> patient = new ArrayList<>();
        patientSession(chatId, patient);
        ChatActivity chat = openChat("Meera Joshi");

        // Opens the default-questions dialog from the icon beside the message box.
        chat.findViewById(R.id.imgViewDefaultQuestions).performClick();
        settle();
        DialogFragment questions = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(DialogFragmentDefaultQuestions.TAG);
        ListView list = questions.getView().findViewById(R.id.listViewDefaultQuestions);
        // The list holds 4 questions; tapping position 1 picks "How long have you had these
        // symptoms?".
        assertEquals(4, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        settle();
        // Picking a question dismisses the dialog as well as sending it.
        assertFalse(questions.isAdded());
        waitUntil("the patient to get the question", () -> patient.contains("TextChat:How long have you had these symptoms?"));
        waitUntil("the question saved", () -> saved(chatId, "1", "How long have you had these symptoms?"));
    }

    @Test
    public void pickedImageIsCompressedUploadedAndSentAsAnImageMessage() throws Exception {
        String chatId = server.openChat("108", "1", "Here is the rash I told you about.");
        List<String> patient = new ArrayList<>();
        patientSession(chatId, patient);
        ChatActivity chat = openChat("Aditya Rao");
        // The upload needs the storage keys that the window fetches after opening, so the test
        // waits for the private field to be set.
        waitUntil("the S3 keys from imagePath", () -> ReflectionHelpers.getField(chat, "mStrAwsAccessKey") != null);

        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/rash_photo.jpg");
        photo.getParentFile().mkdirs();
        // A 1200 by 900 image with an XOR pixel pattern varies from pixel to pixel. Compressing it
        // therefore changes the bytes, which the comparison below relies on.
        BufferedImage image = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 1200; x++) for (int y = 0; y < 900; y++) image.setRGB(x, y, (x * 7) ^ (y * 13));
        ImageIO.write(image, "jpg", photo);
        byte[] original = Files.readAllBytes(photo.toPath());

        // With the permissions granted, the attachment button goes straight to the picker instead
        // of asking for them.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        chat.findViewById(R.id.imgViewAddAttachment).performClick();
        // The started picker intent is answered with RESULT_OK and the photo's file URI, as if the
        // user had chosen it.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The storage key and the message both carry "chat" plus the id and the file name. For a
        // chat id of 7, the key is "/purplehealthfiles/chat7/rash_photo.jpg" and the patient gets
        // "TextChat:~image~chat7/rash_photo.jpg".
        String key = "/purplehealthfiles/chat" + chatId + "/rash_photo.jpg";
        waitUntil("the patient to get the image message", () -> patient.contains("TextChat:~image~chat" + chatId + "/rash_photo.jpg"));
        byte[] uploaded = server.s3Object(key);
        assertNotNull(uploaded);
        // The uploaded bytes must differ from the file on disk, showing the compressed copy was
        // sent.
        assertFalse("the upload is the compressed copy", Arrays.equals(original, uploaded));
        waitUntil("the image message saved", () -> saved(chatId, "1", "~image~chat" + chatId + "/rash_photo.jpg"));
    }

    @Test
    public void receivedImageIsDownloadedAndOpensFullScreen() throws Exception {
        ChatActivity chat = openChat("Arjun Reddy");
        // The downloaded image is expected under the app's file directory with its original name.
        File local = new File(CommonFunctions.getAppFileDirectory(chat), "xray_arjun.png");
        waitUntil("the image downloaded", () -> local.exists() && local.length() > 0);
        // This patient's seeded chat is group 13; the local file must match the stored object byte
        // for byte.
        assertTrue(Arrays.equals(server.s3Object("/purplehealthfiles/chat13/xray_arjun.png"), Files.readAllBytes(local.toPath())));

        // the patient's second message is the image
        RecyclerView list = chat.findViewById(R.id.message_list);
        View photo = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgViewPhotoChat);
        // settle runs inside the poll because the image view is shown only after load callbacks
        // that need the main looper.
        waitUntil("the image shown", () -> {
            settle();
            return photo.isShown();
        });
        photo.performClick();
        ImageFullScreenView full = next(chat, ImageFullScreenView.class);
        // The full-screen view receives the local file's URI as a string, not the remote key.
        assertEquals(Uri.fromFile(local).toString(), full.getIntent().getStringExtra("fullScreenImage"));
    }

    @Test
    public void sendAsMailAsksAndMailsTheChat() {
        ChatActivity chat = openChat("Priya Nair");
        toolbar(chat).getMenu().performIdentifierAction(R.id.menu_chat_send_mail, 0);
        settle();
        // The confirmation is a dialog fragment registered under the tag "Dialog"; its positive
        // button sends the request.
        AlertDialog ask = (AlertDialog) ((DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast text must match exactly, including its trailing space.
        waitUntil("the mail confirmation", () -> "Chat has been successfully send to your registered email ID "
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeDoctorHandsTheChatToTheChosenDoctor() {
        String chatId = server.openChat("109", "1", "Can someone look at my insulin dose?");
        List<String> patient = new ArrayList<>();
        patientSession(chatId, patient);
        ChatActivity chat = openChat("Lakshmi Menon");
        toolbar(chat).getMenu().performIdentifierAction(R.id.menu_change_doctor, 0);
        settle();
        DialogChangeDoctorFragment dialog = (DialogChangeDoctorFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(DialogChangeDoctorFragment.TAG);
        View form = dialog.getView();
        Spinner doctors = form.findViewById(R.id.spinnerSelectDoctor);
        // Entry 1 is the other doctor; with the spinner left at its first entry, Proceed is
        // rejected.
        assertEquals("Dr. Rahul Mehta", doctors.getAdapter().getItem(1));

        // Validation runs in order: a new doctor must be chosen first, then a reason entered; each
        // failure shows its own toast.
        form.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Select a New Doctor", ShadowToast.getTextOfLatestToast());
        doctors.setSelection(1);
        settle();
        form.findViewById(R.id.btnProceed).performClick();
        assertEquals("Please Enter the Reason", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.editTextReason)).setText("an endocrinologist should review the dose");
        form.findViewById(R.id.btnProceed).performClick();
        waitUntil("the change confirmed", () -> "Successfully changed!".equals(ShadowToast.getTextOfLatestToast()));
        // The patient is told in red text which doctor now has the question and why, with the
        // reason typed above.
        assertTrue(patient.contains("TextChat:<font color='red'>Your question has been re-assigned to Dr. Rahul Mehta"
                + " due to the reason an endocrinologist should review the dose</font>"));
        // After the change, the window starts the chat home again and finishes itself.
        Intent back = shadowOf(chat).getNextStartedActivity();
        assertEquals("chatOptionsHomeFragment", back.getStringExtra("fragment_name"));
        assertTrue(chat.isFinishing());
        // The chat now lists under doctor "2" and no longer under doctor "1".
        assertNotNull(activeChat("2", chatId));
        assertEquals(null, activeChat("1", chatId));
    }
}
