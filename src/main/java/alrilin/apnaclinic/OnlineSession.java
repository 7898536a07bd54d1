package alrilin.apnaclinic;

/**
 * Third page of BookAppointment: the online session's slots, shown and booked as on the morning
 * page.
 */
public class OnlineSession extends MorningSession {

    public OnlineSession() {
        SESSION = "'online'";
    }
}
