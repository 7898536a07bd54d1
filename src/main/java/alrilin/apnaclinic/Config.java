/*
 * Holds the app-wide constants: server endpoint addresses and image folders, JSON keys for reading
 * replies, and names and ids for push notifications and the notification channel. Both
 * cancellation screens post to URL_CANCEL_APPOINTMENT through RequestHandler.
 */
package alrilin.apnaclinic;

public class Config {

    //URL
    public static final String URL_BOOK_APPOINTMENT = "https://www.clinic-backend.example/php/apnaclinic/BookAppointment.php";
    public static final String URL_CANCEL_APPOINTMENT = "https://www.clinic-backend.example/php/apnaclinic/CancelAppointment.php";
    public static final String URL_GET_YOUTUBEVIDEOS = "https://www.clinic-backend.example/php/apnaclinic/GetYouTubeVideos.php";
    public static final String URL_GET_ABOUT_DR="https://www.clinic-backend.example/php/apnaclinic/GetAboutDr.php";
    public static final String URL_GET_BLOG="https://www.clinic-backend.example/php/apnaclinic/GetBlog.php";
    /**
     * These image entries are folder addresses ending in a slash rather than scripts, ready for a
     * file name to be appended.
     */
    public static final String URL_GET_BLOGIMG="https://www.clinic-backend.example/acimg/blog/";
    public static final String URL_GET_IMG="https://www.clinic-backend.example/acimg/gallery/";
    public static final String URL_GET_BULLETINBOARD="https://www.clinic-backend.example/php/apnaclinic/GetBulletinBoard.php";
    public static final String URL_GET_CONTACT="https://www.clinic-backend.example/php/apnaclinic/GetContact.php";
    public static final String URL_GET_APPOINTMENT_DATA="https://www.clinic-backend.example/php/apnaclinic/getAppointmentData.php";
    public static final String URL_SAVE_CLIENT_PROFILE="https://www.clinic-backend.example/php/apnaclinic/SaveClientProfile.php";
    public static final String URL_GET_USER_APPOINTMENT="https://www.clinic-backend.example/php/apnaclinic/getUserAppointments.php";
    public static final String URL_GET_ABOUTDRIMG="https://www.clinic-backend.example/acimg/aboutdr/";
    public static final String URL_GET_SESSION="https://www.clinic-backend.example/php/apnaclinic/getSessionTime.php";
    public static final String URL_GET_UPCOMINGAPPOINTMENT="https://www.clinic-backend.example/php/apnaclinic/getUpcomingAppointment.php";

    //Keys for getting Contact
    public static final String TAG_JSON_ARRAY="result";
    public static final String TAG_EMAIL = "EMail";
    public static final String TAG_NAME = "ContactName";
    public static final String TAG_MOBILENO = "MobileNo";
    /**
     * CONTACT_SR_NO and TAG_SRNO both name the same SrNo field.
     */
    public static final String CONTACT_SR_NO="SrNo";
    public static final String TAG_SRNO = "SrNo";
    public static final String TAG_IMGSTR="ImgStr";


    /*=========================Push Notification Section=========================*/

    // global topic to receive app wide push notifications
    public static final String TOPIC_GLOBAL = "global";

    // broadcast receiver intent filters
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    // id to handle the notification in the notification tray
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Name of the shared preferences file used for the push-notification data.
     */
    public static final String SHARED_PREF = "ah_firebase";


    /*=========================Notification Channel==============================*/

    public static final String CHANNEL_ID = "apnaclinic_channel_01";
    public static final String CHANNEL_NAME = "Apna Clinic Notification";
    public static final String CHANNEL_DESCRIPTION = "ClinicAppVendor";

}
