/*
 * Robolectric tests of the doctor's email screens hosted in GeneralActivity, run against a server
 * that stores patient mail and S3 objects. Each test registers a new doctor, adds patient mail
 * with server.savePatientMail, stores that doctor as userId, and opens the inbox or a thread by
 * fragment name. Both fragments show their rows in a RecyclerView with the same id, which rows()
 * reads. Images for a reply are written as PNG files under the app's external Pictures directory
 * and returned as the picker's result. One test points clinic.server.url at a closed port for the
 * length of a single click.
 */
package com.qualalia.rhealthpartner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gun0912.tedpicker.ImagePickerActivity;
import com.qualalia.rhealthpartner.activities.GeneralActivity;
import com.qualalia.rhealthpartner.activities.MainActivity;
import com.qualalia.rhealthpartner.utils.CommonFunctions;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** Email: the inbox, a thread with its attachments, and replies with images, against the clinic and S3 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest extends AppTestBase {

    /**
     * The patient user id that every mail in these tests is sent from.
     */
    private static final String PATIENT = "101";  // Priya Nair
    /** A 2x2 PNG, the images the doctor attaches. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAFklEQVR4nGP4z8DAwMDAxMDAwMDAAAANHQEDasKb6QAAAABJRU5ErkJggg==");


    private static void signedInAs(String doctorId) {
        // loggedInAsDoctor runs first, and userId is overwritten after it so that inbox and thread
        // requests use the newly registered doctor.
        loggedInAsDoctor();
        SharedPreferenceUtils.setString(context(), "userId", doctorId);
    }

    private static GeneralActivity open(String fragmentName, String threadId) {
        // fragment_name chooses the fragment GeneralActivity shows, and emailmsggroupid is added
        // only when a thread is opened.
        Intent intent = new Intent(context(), GeneralActivity.class).putExtra("fragment_name", fragmentName);
        if (threadId != null) intent.putExtra("emailmsggroupid", threadId);
        return Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
    }

    /** The list (inbox or thread) shown by the activity's current fragment. */
    private static RecyclerView list(Activity activity) {
        settle();
        // The inbox and the thread both use this RecyclerView id, so whichever fragment is current
        // decides what rows() returns.
        return activity.findViewById(R.id.rv_recycler_view_email_doctor_inbox);
    }

    private static List<View> rows(Activity activity) {
        RecyclerView list = list(activity);
        List<View> rows = new ArrayList<>();
        // Only attached children are collected, which is enough for the one- and two-row lists
        // used here.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** An image file in the app's own storage, as the picker returns it. */
    private static Uri image(String name) throws IOException {
        // Writing under the app's own external files directory needs no storage permission; a
        // second call with the same name overwrites the file.
        File file = new File(context().getExternalFilesDir("Pictures"), name);
        Files.write(file.toPath(), PNG);
        // Uri.parse of a bare file path gives a Uri with that path and no scheme.
        return Uri.parse(file.getPath());
    }

    private static boolean isDownloadedImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        // An image still holding the ic_menu_gallery placeholder counts as not downloaded, as does
        // an ImageView with no drawable.
        return drawable != null && shadowOf(drawable).getCreatedFromResId() != android.R.drawable.ic_menu_gallery;
    }

    @Test
    public void replyWithImagesFromHomeShowsInTheThreadAndTheInboxShowsItAnswered() throws Exception {
        // Registers a doctor with first name Test and an empty second field, then looks up that
        // doctor's id, so the inbox starts with only the mail added next.
        String doctor = doctorId(registerDoctor("Test", ""));
        server.savePatientMail(PATIENT, doctor, "Sugar after dinner", "My sugar is 190 after dinner. What should I do?");
        signedInAs(doctor);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the Home buttons", () -> clickHomeButton(main, "EMAIL"));
        GeneralActivity general = next(main, GeneralActivity.class);

        waitUntil("the inbox", () -> rows(general).size() == 1);
        View thread = rows(general).get(0);
        assertEquals("Sugar after dinner", text(thread, R.id.mTxtviewSub));
        // A new patient mail shows the unread mark, and no attachment mark because none was
        // attached.
        assertTrue("unread mark", shown(thread, R.id.imageViewIsReadIndicator));
        assertFalse("no attachment mark", shown(thread, R.id.imageViewIsAttachmentIndicator));
        thread.findViewById(R.id.cardview_emailInbox).performClick();
        // The thread replaces the inbox in the same list, so the wait needs both one row and that
        // row's message text.
        waitUntil("the thread", () -> rows(general).size() == 1
                && text(rows(general).get(0), R.id.textViewEmailMessage).startsWith("My sugar is 190"));
        Object messages = general.getSupportFragmentManager().findFragmentById(R.id.general_fragment_container);
        // The fragment's mStrAwsAccessKey field is read by reflection. Waiting until it is
        // non-null means the S3 credentials have arrived before images are attached and sent.
        waitUntil("the S3 keys from imagePath", () -> ReflectionHelpers.getField(messages, "mStrAwsAccessKey") != null);

        // Granting the permissions up front makes the attachment click start the picker instead of
        // asking for permissions.
        shadowOf(general.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        general.findViewById(R.id.imageButtonAddAttachment).performClick();
        // getNextStartedActivityForResult also removes the intent from the queue, so a later check
        // sees only activities started after this point.
        Intent picker = shadowOf(general).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(image("t810_sugar_log.png"), image("t810_meal_plan.png")));
        // The image_uris extra carries the picked files; the thumbnail container must then show
        // one child per image.
        shadowOf(general).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("image_uris", images));
        assertEquals(2, ((ViewGroup) general.findViewById(R.id.selected_photos_container)).getChildCount());

        EditText reply = general.findViewById(R.id.edittextEmailMessageSub);
        reply.setText("Cut down on rice at dinner and walk for twenty minutes after meals.");
        general.findViewById(R.id.emailsendButton).performClick();
        // An empty reply field together with two rows marks a finished send; either condition
        // alone could hold before the reply was saved.
        waitUntil("the reply at the top of the thread", () -> rows(general).size() == 2 && reply.length() == 0);
        // The sent reply is expected at index 0, so the thread lists its newest message first.
        View sent = rows(general).get(0);
        assertEquals("Cut down on rice at dinner and walk for twenty minutes after meals.", text(sent, R.id.textViewEmailMessage));
        assertEquals(2, ((ViewGroup) sent.findViewById(R.id.linearLayoutEmailAttachments)).getChildCount());
        // Each uploaded object is stored under the email folder with the picked file's name, and
        // its bytes must equal those written to disk.
        assertArrayEquals(PNG, server.s3Object("/purplehealthfiles/email/t810_sugar_log.png"));
        assertArrayEquals(PNG, server.s3Object("/purplehealthfiles/email/t810_meal_plan.png"));

        // Going back shows the inbox again, and it must reload: its preview now starts with the
        // reply text.
        general.onBackPressed();
        waitUntil("the inbox again", () -> rows(general).size() == 1
                && text(rows(general).get(0), R.id.mtxtViewmsg).startsWith("Cut down on rice"));
        View answered = rows(general).get(0);
        // The doctor's reply clears the unread mark, and the reply's images set the thread's
        // attachment mark.
        assertFalse("answered: no unread mark", shown(answered, R.id.imageViewIsReadIndicator));
        assertTrue("the reply's images: attachment mark", shown(answered, R.id.imageViewIsAttachmentIndicator));
    }

    @Test
    public void threadDownloadsItsAttachmentsFromS3AndShowsThem() throws Exception {
        String doctor = doctorId(registerDoctor("Test", ""));
        // The last argument gives the mail an attachment by file name, which the server holds as
        // an S3 object.
        server.savePatientMail(PATIENT, doctor, "Scan report", "Here is my scan.", "t810_scan.png");
        signedInAs(doctor);
        GeneralActivity general = open("emailmyinboxfragment", null);
        waitUntil("the inbox", () -> rows(general).size() == 1);
        View thread = rows(general).get(0);
        assertTrue("attachment mark", shown(thread, R.id.imageViewIsAttachmentIndicator));
        thread.findViewById(R.id.cardview_emailInbox).performClick();

        // The download is expected in the app's file directory, under the same name as the S3
        // object.
        File local = new File(CommonFunctions.getAppFileDirectory(context()), "t810_scan.png");
        waitUntil("the attachment's download", () -> local.exists() && local.length() > 0);
        // The local copy must be byte-for-byte equal to the object the server holds.
        assertArrayEquals(server.s3Object("/purplehealthfiles/email/t810_scan.png"), Files.readAllBytes(local.toPath()));
        waitUntil("the attachment shown", () -> {
            List<View> rows = rows(general);
            // Shown means the attachment ImageView holds a drawable other than the gallery
            // placeholder.
            return rows.size() == 1 && isDownloadedImage(rows.get(0).findViewById(R.id.imageViewEmailAttachment));
        });
    }

    @Test
    public void emptyInboxShowsTheEmptyViewUntilARefreshBringsAMail() throws Exception {
        String doctor = doctorId(registerDoctor("Test", ""));
        signedInAs(doctor);
        GeneralActivity general = open("emailmyinboxfragment", null);
        View empty = general.findViewById(R.id.error_view_inbox);
        // The new doctor has no mail, so the empty view appears once the inbox reply has been
        // handled.
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        // screen(general) is the failure message, so a failed check prints what the screen showed.
        assertTrue(screen(general), texts(general).contains(context().getString(R.string.error_progress_no_data)));
        assertEquals(0, rows(general).size());
        server.savePatientMail(PATIENT, doctor, "Knee pain", "My knee hurts when I climb stairs.");
        SwipeRefreshLayout swipe = general.findViewById(R.id.swipeRefreshLayout);
        // The SwipeRefreshLayout's private mListener is read by reflection and called as a pull
        // gesture would call it, without simulating the gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitUntil("the mail", () -> rows(general).size() == 1);
        // The empty view must become GONE, not just be covered by the list.
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(screen(general), texts(general).contains(context().getString(R.string.error_progress_no_data)));
    }

    @Test
    public void sendWithAnImageOnAWeakConnectionLeavesSendWorking() throws Exception {
        String doctor = doctorId(registerDoctor("Test", ""));
        String threadId = server.savePatientMail(PATIENT, doctor, "Rash", "The rash on my arm is spreading.");
        signedInAs(doctor);
        GeneralActivity general = open("emailviewDetailsframnt", threadId);
        waitUntil("the thread", () -> rows(general).size() == 1);
        shadowOf(general.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        general.findViewById(R.id.imageButtonAddAttachment).performClick();
        Intent picker = shadowOf(general).getNextStartedActivityForResult().intent;
        shadowOf(general).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("image_uris", new ArrayList<>(Arrays.asList(image("t810_rash.png")))));
        ((EditText) general.findViewById(R.id.edittextEmailMessageSub)).setText("Please send a closer photo.");

        // the connection check finds the server unreachable
        String url = System.getProperty("clinic.server.url");
        // Binding a ServerSocket to port 0 gets a free port, and closing it leaves nothing
        // listening there, so connections to it are refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property points at the closed port only while the send click runs; the finally block
        // restores the old URL even if the click throws.
        System.setProperty("clinic.server.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            general.findViewById(R.id.emailsendButton).performClick();
        } finally {
            System.setProperty("clinic.server.url", url);
        }
        // The refused connection must show this toast text.
        assertEquals("Weak Internet Connection", ShadowToast.getTextOfLatestToast());
        // The send button stays clickable, so the doctor can try again.
        assertTrue(general.findViewById(R.id.emailsendButton).isClickable());
    }

    @Test
    public void emptyReplyIsRefused() throws Exception {
        String doctor = doctorId(registerDoctor("Test", ""));
        String threadId = server.savePatientMail(PATIENT, doctor, "Dizziness", "I feel dizzy in the mornings.");
        signedInAs(doctor);
        GeneralActivity general = open("emailviewDetailsframnt", threadId);
        waitUntil("the thread", () -> rows(general).size() == 1);
        // The click is made with the reply field left empty.
        general.findViewById(R.id.emailsendButton).performClick();
        assertEquals("Enter your message!!", ShadowToast.getTextOfLatestToast());

        // Reopening the thread in a new activity shows that nothing was saved: the thread still
        // has just the patient's message.
        GeneralActivity again = open("emailviewDetailsframnt", threadId);
        waitUntil("the thread again", () -> rows(again).size() == 1);
        assertEquals("I feel dizzy in the mornings.", text(rows(again).get(0), R.id.textViewEmailMessage));
    }
}
