package tb;

/**
 * Clears what a closed video timeline page would leave behind outside the page. The timeline keeps
 * nothing in static state: its controllers, players and feeds belong to the page, which lets them go
 * itself, so there is nothing more to clear.
 */
public class TimelineCleaner {

    public static void clean() {
    }
}
